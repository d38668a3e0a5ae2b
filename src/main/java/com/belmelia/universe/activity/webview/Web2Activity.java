/*
 * Opens the "web_url" extra in an AgentWeb view placed inside the bound linear layout, with the
 * default progress indicator. The page title is copied to the title text. Back first lets AgentWeb
 * step back in its history. Once it can't, back starts MainActivity when a non-empty accessToken
 * is stored through SPPrivateUtils, otherwise LoginActivity, and then exits. onPause, onResume and
 * onDestroy pass each event to AgentWeb's web lifecycle before calling super.
 */
package com.belmelia.universe.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.login.LoginActivity;
import com.belmelia.universe.utils.SPPrivateUtils;

/**
 * Opens the splash ad's link ("web_url") in AgentWeb. SpreadActivity finishes itself when it
 * starts this page, so leaving it goes on to MainActivity (token stored) or LoginActivity.
 */
public class Web2Activity extends BaseActivity {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.linearlayout)
    LinearLayout linearlayout;

    /**
     * Built in onCreate; the back handler and every lifecycle override use it without a null
     * check.
     */
    protected AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("web_url");
        // AgentWeb creates its own web view and adds it to linearlayout at full size, so the
        // layout needs no WebView of its own.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(linearlayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String s) {
                        super.onReceivedTitle(view, s);
                        if (titleText != null) {
                            titleText.setText(s);
                        }
                    }
                })
                .setWebViewClient(new WebViewClient())
                .createAgentWeb()
                .ready()
                .go(url);
    }

    public void doClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // back() returns true when AgentWeb handled the press, for example by going back a page,
        // and then the activity stays.
        if (mAgentWeb.back()) {
            return;
        }
        // A stored non-empty accessToken leads to MainActivity; with none stored, the "" default
        // applies and LoginActivity opens.
        if (!TextUtils.isEmpty(SPPrivateUtils.getString(getApplicationContext(), "accessToken", ""))) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Exits after starting the next page in either branch, so this page does not stay beneath
        // it.
        exit(this);
    }

    @Override
    protected void onPause() {
        // AgentWeb is paused before the activity's own onPause runs.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // AgentWeb's web view is torn down before the activity finishes its own destruction.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
