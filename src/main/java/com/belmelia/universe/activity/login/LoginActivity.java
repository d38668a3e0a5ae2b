/*
 * Besides password sign-in, offers sign-in through third-party platforms via ShareSDK. The
 * platform's user profile is posted to a register endpoint chosen per platform, and the token it
 * returns follows the same info-and-store path as a password login. Request bodies are GlobalJson
 * templates filled by fillTemplate and sent with Volley. One progress dialog spans the sign-in
 * request and the following info request and is dismissed by whichever step ends the flow. Every
 * sign-in path first requires the agreement checkbox to be ticked.
 */
package com.belmelia.universe.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.webview.WebviewSystemActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.GlobalJson;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.entity.SQUserDevice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Sign-in with phone number and password: the login endpoint answers the access token, the info
 * endpoint the user, which is stored the same way RegistMobileActivity stores it before the main
 * screen opens. With a stored token the user is signed in already and goes straight on.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    @BindView(R.id.alogin_mobile_edit)
    EditText mobileEdit;
    @BindView(R.id.alogin_psw_edit)
    EditText pswEdit;
    @BindView(R.id.alogin_forget_pass)
    TextView forgetPass;
    @BindView(R.id.alogin_goregist)
    TextView goRegister;
    @BindView(R.id.alogin_wechat_login_btn)
    ImageView wechatLoginBtn;
    @BindView(R.id.alogin_qq_login_btn)
    ImageView qqLoginBtn;
    @BindView(R.id.alogin_weibo_login_btn)
    ImageView weiboLoginBtn;
    @BindView(R.id.alogin_facebook_login_btn)
    ImageView facebookLoginBtn;
    @BindView(R.id.alogin_login_btn)
    TextView loginBtn;
    @BindView(R.id.back)
    LinearLayout backLl;
    @BindView(R.id.top_text)
    TextView titleText;
    @BindView(R.id.cb_check)
    CheckBox cb_check;
    @BindView(R.id.tv_service)
    TextView tv_service;
    @BindView(R.id.tv_service2)
    TextView tv_service2;
    @BindView(R.id.show_psw)
    ImageView mShowPsw;

    /**
     * Set to this in onCreate before any listener is attached; the callbacks use it for toasts,
     * preferences and intents.
     */
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Starts false, so the first tap on the eye icon shows the password in clear text.
     */
    private boolean psdIsShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录：直接进入主界面
        if (!TextUtils.isEmpty(SPPrivateUtils.getString(getApplicationContext(), "accessToken", ""))) {
            goMain();
            // Plain finish() is used here instead of exit(), because this instance was never added
            // to the app manager; addActivity runs only further down.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        context = this;
        titleText.setText(R.string.login_title);
        // INVISIBLE rather than GONE, so the back area keeps its space in the layout.
        backLl.setVisibility(View.INVISIBLE);

        // 登录过期等原因
        String outLoginInfo = getIntent().getStringExtra(Global.outLoginInfo);
        // When another screen sends the user here with this extra set, its text is shown once as a
        // long toast.
        if (!TextUtils.isEmpty(outLoginInfo)) {
            T.showLong(context, outLoginInfo);
        }
        // Prefills the phone number saved after the last accepted password sign-in; it is empty on
        // first use.
        mobileEdit.setText(SPPrivateUtils.getString(context, "login_phone", ""));

        // Returning "" discards the incoming text when source.equals(" ") holds; returning null
        // accepts input unchanged. A pasted "a b" is not equal to " ", so spaces inside a longer
        // chunk are kept.
        InputFilter pswFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
                if (source.equals(" ")) return "";
                return null;
            }
        };
        pswEdit.setFilters(new InputFilter[]{pswFilter});

        mShowPsw.setOnClickListener(this);
        forgetPass.setOnClickListener(this);
        goRegister.setOnClickListener(this);
        wechatLoginBtn.setOnClickListener(this);
        qqLoginBtn.setOnClickListener(this);
        weiboLoginBtn.setOnClickListener(this);
        facebookLoginBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_service2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all ten views set up in onCreate, and the view id selects the
        // action.
        switch (v.getId()) {
            case R.id.show_psw:
                // The branch follows the state before this tap, and the flag flips afterwards.
                // From false, the password is shown in clear text with the pressed eye icon, and
                // psdIsShow becomes true.
                if (psdIsShow) {
                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPsw.setImageResource(R.drawable.icon_psd_eye);
                } else {
                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPsw.setImageResource(R.drawable.icon_psd_eye_press);
                }
                psdIsShow = !psdIsShow;
                break;
            case R.id.alogin_forget_pass:
                // Registration and password reset open on top of this screen without finishing it,
                // so back returns here.
                startActivity(new Intent(context, FindPassWordActivity.class));
                break;
            case R.id.alogin_goregist:
                startActivity(new Intent(context, RegistMobileActivity.class));
                break;
            case R.id.tv_service:
                //协议
                openWeb("https://home.app.example/agreed.html", "用户协议");
                break;
            case R.id.tv_service2:
                openWeb("https://home.app.example/privacy.html", getString(R.string.privacy_policy));
                break;
            case R.id.alogin_wechat_login_btn:
                thirdLogin(Wechat.NAME);
                break;
            case R.id.alogin_qq_login_btn:
                thirdLogin(QQ.NAME);
                break;
            case R.id.alogin_weibo_login_btn:
                thirdLogin(SinaWeibo.NAME);
                break;
            case R.id.alogin_facebook_login_btn:
                thirdLogin(Facebook.NAME);
                break;
            case R.id.alogin_login_btn:
                if (!Tools.isClick()) return;
                login();
                break;
        }
    }

    /**
     * Called by the password button and by every third-party button before any request; an
     * unticked box shows a tip and stops the flow.
     */
    private boolean checkAgreement() {
        if (!cb_check.isChecked()) {
            T.showShort(context, R.string.agree_service_tip);
            return false;
        }
        return true;
    }

    private void login() {
        // Dashes are removed before trimming, so "555-0100" is sent as "5550100". The password is
        // not trimmed, so surrounding spaces count.
        final String phone = mobileEdit.getText().toString().replace("-", "").trim();
        final String password = pswEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            T.showShort(context, R.string.login_name_hint_tip);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(context, R.string.login_pass_hint_tip);
            return;
        }
        // Field checks run first, so an empty field is reported even when the agreement box is
        // unticked.
        if (!checkAgreement()) return;
        showProgressDialog();
        // fillTemplate replaces the LOGIN and PASSWORD placeholders with JSON-escaped values, and
        // parseObject turns the result into the JSON request body.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                Global.LOGIN_PHONE, JsonFilter.parseObject(fillTemplate(GlobalJson.LOGIN_PHONE,
                        "LOGIN", phone,
                        "PASSWORD", password)), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("LOGIN_PHONE: " + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // The phone is saved for prefill only after the server accepts the
                            // sign-in.
                            SPPrivateUtils.put(context, "login_phone", phone);
                            SPPrivateUtils.put(context, "login_type", phone);
                            // The dialog is left open here; the info request dismisses it when it
                            // answers.
                            getUserInfoAndGoMainAct(JsonFilter.getString(response, "data", "access_token"));
                        } else {
                            hideProgressDialog();
                            T.showShort(context, JsonFilter.getString(response, "errmsg"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        T.showShort(context, R.string.net_connection_erro);
                    }
                });
    }

    // 第三方登录：平台授权后取得用户资料，再向服务器登记
    private void thirdLogin(String platformName) {
        if (!checkAgreement()) return;
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(this);
        // Asks the platform for the user's profile. The reply arrives through onComplete, onError
        // or onCancel below, which switch to the UI thread with runOnUiThread before touching
        // views or starting requests.
        platform.showUser(null);
    }

    @Override
    public void onComplete(final Platform platform, int action, final HashMap<String, Object> res) {
        // res is the platform's profile map; registerThirdUser reads fixed keys from it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerThirdUser(platform.getName(), res);
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Logger.e("THIRD_LOGIN: " + throwable);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(context, R.string.third_login_unavailable);
            }
        });
    }

    /**
     * A cancelled platform sign-in shows nothing and leaves the user on this screen.
     */
    @Override
    public void onCancel(Platform platform, int action) {
    }

    private void registerThirdUser(final String platformName, HashMap<String, Object> res) {
        // The defaults apply to any platform not matched below. QQ and Weibo change only the url
        // and keep the shared template.
        String url = Global.REGISTER_FB_USER;
        String template = GlobalJson.REGISTER_OTHER_USER;
        if (Wechat.NAME.equals(platformName)) {
            url = Global.REGISTER_WX_USER;
            // Only this branch fills an extra field: the unionid is put in with a plain replace
            // before fillTemplate fills the shared placeholders.
            template = GlobalJson.REGISTER_WX_USER.replace("UNIONID", String.valueOf(res.get("unionid")));
        } else if (QQ.NAME.equals(platformName)) {
            url = Global.REGISTER_QQ_USER;
        } else if (SinaWeibo.NAME.equals(platformName)) {
            url = Global.REGISTER_WB_USER;
        }
        showProgressDialog();
        // String.valueOf turns a missing key into the text "null", so a placeholder whose key is
        // absent from res receives "null" instead of causing an exception.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url,
                JsonFilter.parseObject(fillTemplate(template,
                        "OPENID", String.valueOf(res.get("openid")),
                        "NAME", String.valueOf(res.get("nickname")),
                        "HEADIMG", String.valueOf(res.get("headimgurl")),
                        "COUNTRY", String.valueOf(res.get("country")),
                        "PROVINCE", String.valueOf(res.get("province")),
                        "CITY", String.valueOf(res.get("city")),
                        "SEX", String.valueOf(res.get("sex")))), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            // For third-party sign-in, login_type is stored as the platform name,
                            // and login_phone is left as it was.
                            SPPrivateUtils.put(context, "login_type", platformName);
                            // From here the flow is the same as for a password sign-in.
                            getUserInfoAndGoMainAct(JsonFilter.getString(response, "data", "access_token"));
                        } else {
                            hideProgressDialog();
                            T.showShort(context, JsonFilter.getString(response, "errmsg"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        T.showShort(context, R.string.net_connection_erro);
                    }
                });
    }

    private void getUserInfoAndGoMainAct(final String accessToken) {
        // The token is put into the template with a plain replace, not with fillTemplate.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                Global.GETUSERINFO, JsonFilter.parseObject(GlobalJson.GETUSERINFO
                        .replace("TOKEN", accessToken)), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("GETUSERINFO:" + response.toString());
                        // The dialog is dismissed on every reply, so both the success path and the
                        // errmsg path end with it closed.
                        hideProgressDialog();
                        if (JsonFilter.getIsSuccess(response)) {
                            // fastjson maps data to SQUser and data.dev to the device list. The
                            // token is then set from the argument, and the nickname is set from
                            // data.fahao.
                            SQUser squser = JSON.parseObject(JsonFilter.getString(response, "data"), SQUser.class);
                            List<SQUserDevice> sqUserDevices = JSON.parseArray(JsonFilter.getString(response, "data", "dev"), SQUserDevice.class);
                            squser.setAccess_token(accessToken);
                            squser.initDev(sqUserDevices);
                            squser.setNickname(JsonFilter.getString(response, "data", "fahao"));

                            // Stored under the same "accessToken" key that onCreate checks, so the
                            // next launch skips this screen.
                            SPPrivateUtils.put(context, "accessToken", squser.getAccess_token());
                            SPObject.saveObject(context, "SQUser", squser);
                            Global.getG().clearSQUser();
                            goMain();
                            // exit() finishes through the app manager, matching the addActivity
                            // call in onCreate.
                            exit();
                        } else {
                            T.showShort(context, JsonFilter.getString(response, "errmsg"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        T.showShort(context, R.string.net_connection_erro);
                    }
                });
    }

    private void goMain() {
        // Only starts MainActivity; each caller decides how this screen ends (finish in onCreate,
        // exit after a successful info request).
        startActivity(new Intent(this, MainActivity.class));
    }

    private void openWeb(String url, String title) {
        Intent intent = new Intent(this, WebviewSystemActivity.class);
        intent.putExtra("web_url", url);
        // The page title is passed under the extra key "SQShop".
        intent.putExtra("SQShop", title);
        startActivity(intent);
    }

    private void showProgressDialog() {
        // Dismisses any earlier dialog before replacing the reference, so a new request never
        // leaves an old dialog on screen.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    private void exit() {
        getAppManager().finishActivity(this);
    }

    // 单次扫描替换占位符，值按 JSON 字符串转义，已填入的值不再被替换
    private static String fillTemplate(String template, String... pairs) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // At each index the keys are tried in order and the first match wins, so if one key starts
        // with another, the key listed first takes precedence. For example, with LOGIN="555", the
        // text at LOGIN becomes 555 and the scan jumps 5 characters ahead.
        outer:
        while (i < template.length()) {
            // k + 1 < pairs.length skips a trailing key that has no value.
            for (int k = 0; k + 1 < pairs.length; k += 2) {
                if (template.startsWith(pairs[k], i)) {
                    sb.append(JsonFilter.escape(pairs[k + 1]));
                    i += pairs[k].length();
                    continue outer;
                }
            }
            // When no key starts at i, one character is copied unchanged; the whole scan costs at
            // most template length times the number of keys.
            sb.append(template.charAt(i++));
        }
        return sb.toString();
    }
}
