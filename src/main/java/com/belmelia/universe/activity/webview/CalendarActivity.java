/*
 * Shows a web page inside an AgentWeb browser placed in the layout, taking the page address from
 * the launching intent's web_url extra. Separately, it fetches calendar data from a web service to
 * build a share title. onCreate binds the views, starts the browser and then starts the request,
 * so the title arrives only after the response; a share before then sends an empty title. On back,
 * the code first closes the share popup, then steps back in web history, and finishes only when no
 * history is left. The activity's pause, resume and destroy are forwarded to the web view.
 */
package com.belmelia.universe.activity.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.utils.JsonFilter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.linearlayout)
    LinearLayout linearlayout;
    /**
     * Null when the intent carries no web_url extra; it is passed straight to go.
     */
    private String url =null;
    private SharePopupWindow sharePopupWindow;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    /**
     * Stays null until a calendar response with data arrives; showSharePopup turns null into an
     * empty string.
     */
    private String shareTitle ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // With no window background, only the layout's own backgrounds are drawn behind the web
        // view.
        getWindow().setBackgroundDrawable(null);
        url =getIntent().getStringExtra("web_url");

        // Both calls need the ButterKnife bindings made above; the request is asynchronous, so the
        // page starts loading without waiting for it.
        initView();
        getDataInfo();
        ll_share.setVisibility(View.VISIBLE);
    }

    private void getDataInfo() {
        String calendarURL="https://www.sojson.com/open/api/lunar/json.shtml";
        Logger.e(calendarURL);
        // The callback runs once the request finishes; an error is ignored and leaves shareTitle
        // as it was.
        OkHttpUtils.get().url(calendarURL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("CalendarActivity"," 获取到的数据： "+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Title building is skipped when the data value reads back empty.
                    if(!TextUtils.isEmpty(JsonFilter.getString(jsonObject, "data"))){
                        String cyclicalYear = JsonFilter.getString(jsonObject, "data", "cyclicalYear");
                        String cyclicalMonth = JsonFilter.getString(jsonObject, "data", "cyclicalMonth");
                        String cyclicalDay = JsonFilter.getString(jsonObject, "data", "cyclicalDay");
                        // For year A, month B and day C this gives A年, B月 and C日 on three lines,
                        // each part followed by the Chinese year, month or day sign.
                        shareTitle = cyclicalYear+"年\n"+cyclicalMonth+"月\n"+cyclicalDay+"日";
                        Logger.e("此时，shareTitle ："+shareTitle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        // The web view fills its parent. Links to other apps ask the user before opening, and
        // unknown URL schemes are intercepted.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(linearlayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);

    }


    /**
     * Created in initView; doClick and the lifecycle methods use it, so they assume onCreate has
     * completed.
     */
    protected AgentWeb mAgentWeb;


    /**
     * Both overrides keep AgentWeb's own client behaviour; onPageStarted adds nothing.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    };


    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
            // Each page title the browser reports replaces the title bar text, provided the view
            // is bound.
            if(titleText!=null){
                titleText.setText(s);
            }
        }
    };


    /**
     * Dispatches on the clicked view's id.
     */
    public void doClick(View view){
        switch (view.getId()){
            case R.id.back:

                 // An open share popup takes the back press; that press does nothing else.
                 if(sharePopupWindow != null && sharePopupWindow.isShowing()){
                     sharePopupWindow.dismiss();
                    return;
                }
                // back returns false when the web view has no earlier page, and only then does the
                // activity close.
                if(!mAgentWeb.back()){
                    finish();
                }

                break;
            case R.id.ll_share:
                showSharePopup();
                break;
            default:
                break;
        }
    }


    public void  showSharePopup(){
        // Each call builds a new popup and replaces the stored reference; the shared link is fixed
        // and does not follow the page being shown.
        sharePopupWindow = new SharePopupWindow(CalendarActivity.this,"https://app-home.example/calendar/index.html",
                getString(R.string.calendar_of_univers),
                TextUtils.isEmpty(shareTitle)?"":shareTitle);
        // Shown at the top of the window, anchored to the web container, with no offset.
        sharePopupWindow.showAtLocation(linearlayout, Gravity.TOP,0,0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onPause() {

        // The web view is paused before the activity's own onPause, and in onResume it is resumed
        // before super.onResume.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {

        mAgentWeb.getWebLifeCycle().onResume();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();

        super.onDestroy();
    }
}
