/*
 * A full-screen translucent dialog hosts a web page that drives a two-step sign-in through native
 * code. The page calls the "auth" JavaScript bridge to log in with a mobile number and SMS code.
 * Login posts JSON, stores the returned user id and tokens in preferences, then loads the
 * authorization page. The authorization step sends a GET with PKCE parameters and that user id,
 * and reads code and state from a 302 redirect before reporting to the listener. Network callbacks
 * run off the main thread, so every view change is posted through mHandler, and errors appear
 * through the page's toast function.
 */
package com.quavador.dui.oauth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavador.dui.oauth.utils.CommonUtil;
import com.quavador.dui.oauth.utils.OauthPreferenceUtil;
import com.quavador.dui.oauth.webview.BaseWebView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QuavaDorOauthDialog extends Dialog {

    private static final String TAG = "QuavaDorOauthDialog";
    /**
     * One shared match-parent params instance, applied to the web view and to its container.
     */
    private static final FrameLayout.LayoutParams MATCH = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private final AuthorizationListener mListener;
    private ProgressDialog mSpinner;
    private final String mUrl;
    /**
     * Bound to the main looper because OkHttp callbacks and JavascriptInterface calls arrive on
     * background threads, and views may only be touched from the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseWebView mWebView;
    private FrameLayout mContent;
    private AuthorizeRequest mAuthRequest;
    /**
     * Set only by a successful login and read later by onRequestAuthCode, so login must complete
     * before an authorization request carries a real user id.
     */
    private String mOpenId;

    private RelativeLayout webViewContainer;

    /**
     * One in-flight call per kind: starting a new login or code request cancels the previous one
     * of the same kind.
     */
    private Call mCall, mLoginCall;

    public QuavaDorOauthDialog(Context context, String url, AuthorizationListener listener, AuthorizeRequest authRequest) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mUrl = url;
        mListener = listener;
        mAuthRequest = authRequest;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "123" + Thread.currentThread());
        // Created before setUpWebView starts loading, because the web view client's page callbacks
        // show and dismiss this spinner.
        mSpinner = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_DARK);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("页面加载中...");
        // Must precede addContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContent = new FrameLayout(getContext());
        setUpWebView();
        addContentView(mContent, MATCH);
    }

    //初始化视图
    private void setUpWebView() {

        webViewContainer = new RelativeLayout(getContext());

        mWebView = new BaseWebView(getContext().getApplicationContext());
        MyWebViewClient myWebViewClient = new MyWebViewClient();
        mWebView.setWebViewClient(myWebViewClient);
        // Exposes JsToAndroid to page script as the global object "auth".
        mWebView.addJavascriptInterface(new JsToAndroid(), "auth");
        mWebView.loadUrl(mUrl);

        mWebView.setLayoutParams(MATCH);
        // Kept hidden until onPageFinished, so a partly rendered page is never shown.
        mWebView.setVisibility(View.INVISIBLE);

        webViewContainer.addView(mWebView);


        mContent.addView(webViewContainer, MATCH);
    }

    @Override
    public void dismiss() {
        // After the base dismissal the web view is detached and destroyed, so this dialog instance
        // cannot be shown again with a working page.
        super.dismiss();

        webViewContainer.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }


    private void login(String mobileNumber, String mobileCode) {
        // A cancelled call reaches onFailure with isCanceled() true and returns there without
        // showing an error.
        if (mLoginCall != null) {
            mLoginCall.cancel();
        }


        // Posted because this method is entered from the JavaScript bridge thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpinner.setMessage("登录中...");
                if (!mSpinner.isShowing()) {
                    mSpinner.show();
                }
            }
        });

        // Builds a body such as
        // {"userName":"<number>","password":"","smsCode":"<code>","channel":<channel>,"client":"MOBILE","remem":true}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", mobileNumber);
            jsonObject.put("password", "");
            jsonObject.put("smsCode", mobileCode);
            jsonObject.put("channel", OAuthSdk.getChannelName());
            jsonObject.put("client", "MOBILE");
            jsonObject.put("remem", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = jsonObject.toString();

        Log.d(TAG, "jsonStr : " + jsonStr);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

        String reqUrl = OAuthConstants.LOGIN_API;

        Request req = new Request.Builder()
                .url(reqUrl)
                .post(body)
                .addHeader("Auth-token", OAuthConstants.getAppKey())
                .build();

        mLoginCall = OAuthSdk.getHttpClient().newCall(req);

        mLoginCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                if (call.isCanceled()) {
                    Log.d(TAG, "user cancelled");
                    return;
                }

                showError("网络错误，请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse " + response);
                Headers headers = response.headers();
                int status = response.code();
                Log.d(TAG, "response.code()==" + status);
                // string() reads the whole body and closes it, so the body can be consumed only
                // once.
                String bodyStr = response.body().string();
                // The body carries the session tokens, so only its size is logged
                Log.d(TAG, "body length : " + bodyStr.length());

                // Only HTTP 200 is parsed; any other status is shown as a network error.
                if (status == 200) {
                    try {
                        JSONObject respJson = new JSONObject(bodyStr);
                        // A missing code defaults to "-1", so it falls into the error branch and
                        // shows the message field (empty if absent).
                        String respCode = respJson.optString("code", "-1");
                        String respMsg = respJson.optString("message", "");

                        if (respCode.equals("0")) {
                            // optString returns a nested object's JSON text, so data parses here
                            // whether the server sends it as an object or as an encoded string.
                            String dataStr = respJson.optString("data", "");
                            JSONObject dataJson = new JSONObject(dataStr);
                            mOpenId = dataJson.optString("userId");
                            OauthPreferenceUtil.setOpenId(OAuthSdk.getContext(), mOpenId);

                            // The tokens come from data.TOKEN.value and data["Rmem-auth"].value
                            // and are persisted next to the user id.
                            String jwtToken = dataJson.optJSONObject("TOKEN").optString("value");
                            Log.d(TAG, "jwt token received");
                            OauthPreferenceUtil.setJwtToken(OAuthSdk.getContext(), jwtToken);

                            String jwtRemem = dataJson.optJSONObject("Rmem-auth").optString("value");
                            Log.d(TAG, "remem value received");
                            OauthPreferenceUtil.setJwtRemem(OAuthSdk.getContext(), jwtRemem);

                            // WebView calls must run on the UI thread, so loading the
                            // authorization page is posted.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl(OAuthConstants.AUTH_H5);
                                }
                            });

                        } else {
                            showError(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showError("json解析出错");
                    }
                } else {
                    showError("网络错误，请重试");
                }
            }
        });
    }

    private void requestAuthCode(String openId) {
        if (mCall != null) {
            mCall.cancel();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpinner.setMessage("授权中...");
                if (!mSpinner.isShowing()) {
                    mSpinner.show();
                }
            }
        });

        String[] permissions = mAuthRequest.getScopes();
        // Null scopes fall back to the defaults; the scopes are then joined with spaces, for
        // example {"a","b"} gives "a b", and an empty array gives an empty scope.
        if (permissions == null) {
            permissions = AuthorizationManager.DEFAULT_PERMISSIONS;
        }

        String scopeStr = "";
        if (permissions != null && permissions.length > 0) {
            scopeStr = TextUtils.join(" ", permissions);
        }

        // For example: GET_CODE_API?response_type=code&client_id=C&redirect_uri=R&scope=a
        // b&state=S&code_challenge=X&code_challenge_method=S256, where X comes from the request
        // object.
        String codeReqUrl = OAuthConstants.GET_CODE_API + "?response_type=code&client_id=" + OAuthSdk.getClientId() + "&redirect_uri=" + mAuthRequest.getRedirectUri() + "&scope=" + scopeStr + "&state=" + mAuthRequest.getState() + "&code_challenge=" + mAuthRequest.getCodeChallenge() + "&code_challenge_method=S256";

        Request req = new Request.Builder()
                .url(codeReqUrl)
                .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                .addHeader("openID", openId)
                .build();

        mCall = OAuthSdk.getHttpClient().newCall(req);

        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());

                if (call.isCanceled()) {
                    Log.d(TAG, "user cancelled");
                    return;
                }

                showError("网络错误，请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse " + response);
                Headers headers = response.headers();
                int status = response.code();
                Log.d(TAG, "response.code()==" + status);

                String body = response.body().string();
                Log.d(TAG, "body : " + body);

                // The code is read from the redirect, not from the body. OkHttp follows redirects
                // by default, so this branch is reached only when the shared client is set not to
                // follow them.
                if (status == 302) {

                    String location = headers.get("Location");
                    Log.d(TAG, "location : " + location);

                    String redirectUrl = mAuthRequest.getRedirectUri();


                    // A Location outside the redirect URI is ignored, with no callback and no UI
                    // change.
                    if (location.startsWith(redirectUrl)) {
                        String query = location.replace(redirectUrl + "?", "");

                        Bundle values = CommonUtil.decodeUrl(query);

                        // An empty or undecodable query ends here silently, leaving the spinner as
                        // it is.
                        if (values == null || values.isEmpty()) {
                            Log.d(TAG, "empty value");
                            return;
                        }

                        // On an OAuth error the page toasts error_description when it is
                        // non-empty, otherwise the bare error code.
                        if (values.containsKey("error")) {
                            String code = values.getString("error");
                            Log.e(TAG, "error:" + code);

                            final String errMsg;
                            if (values.containsKey("error_description")) {
                                errMsg = values.getString("error_description");
                                Log.e(TAG, "error_description:" + errMsg);
                            } else {
                                errMsg = null;
                            }


                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "thread : " + Thread.currentThread());
                                    if (null != mSpinner && mSpinner.isShowing()) {
                                        mSpinner.dismiss();
                                    }

                                    // Values from the redirect are quoted as JS string literals
                                    if (!TextUtils.isEmpty(errMsg) && null != mWebView) {
                                        mWebView.loadUrl("javascript:toast(" + JSONObject.quote(errMsg) + ")");
                                    } else if (null != mWebView) {
                                        mWebView.loadUrl("javascript:toast(" + JSONObject.quote(code) + ")");
                                    }
                                }
                            });

                            return;
                        }

                        String authCode = values.getString("code");
                        String returnState = values.getString("state");
                        AuthorizationResult result = new AuthorizationResult();
                        result.setAuthCode(authCode);
                        result.setState(returnState);
                        result.setOpenId(openId);

                        // The listener is called on the OkHttp thread, before the dialog is torn
                        // down on the main thread.
                        mListener.onSuccess(result);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mSpinner != null) mSpinner.dismiss();
                                // Dismissing the dialog also destroys the web view through the
                                // overridden dismiss.
                                dismiss();
                            }
                        });
                    }

                } else {
                    // Any status other than 302, including 200, counts as a network error.
                    showError("网络错误，请重试");
                }
            }
        });
    }

    /**
     * Posted so it can be called from any thread.
     */
    private void showError(final String errorMessage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mSpinner && mSpinner.isShowing()) {
                    mSpinner.dismiss();
                }

                // The placeholder is replaced together with its quotes by the quoted message: He
                // said "hi" becomes toast("He said \"hi\""). A null message gives toast("").
                String temp = "javascript:toast(\"%error\")";
                // The message is inserted as an escaped JS string literal
                String script = temp.replace("\"%error\"", JSONObject.quote(errorMessage));

                // Runs the toast function defined by the currently loaded page.
                mWebView.loadUrl(script);
            }
        });
    }

    /**
     * Methods annotated for the JavaScript bridge; WebView calls them on its own background
     * thread, which is why login and requestAuthCode post their UI work.
     */
    class JsToAndroid {

        @JavascriptInterface
        public void onRequestAuthCode() {
            Log.d(TAG, "onRequestAuthCode openid : " + mOpenId);
            // Passes the user id saved by the last successful login, or null if none succeeded.
            requestAuthCode(mOpenId);
        }

        @JavascriptInterface
        public void onRequestLogin(String mobileNumber, String mobileCode) {
            Log.d(TAG, "onRequestLogin mobileNumber : " + mobileNumber + " mobileCode : " + mobileCode);
            login(mobileNumber, mobileCode);
        }
    }

    /**
     * Ties the spinner and visibility to page loads and ends the flow on load errors.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "onReceivedError: " + description);
            // A load error reported here ends the flow: the listener gets the description, then
            // the dialog and web view are torn down.
            mListener.onError(description);
            dismiss();
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "Webview loading URL: " + url);
            super.onPageStarted(view, url, favicon);
            // The spinner shows for every navigation, including the authorization page loaded
            // after login.
            mSpinner.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The spinner is closed on every page finish, including one that the bridge requests
            // have also shown it for.
            mSpinner.dismiss();

            /**
             * Once webView is fully loaded, make the content background transparent and show the page
             */
            mContent.setBackgroundColor(Color.TRANSPARENT);
            // The content background is cleared before the page becomes visible, so the
            // translucent theme shows through wherever the page is transparent.
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation inside this web view instead of handing it to
            // another app.
            return false;
        }
    }


}
