/*
 * Loads the URL passed as "web_url" into a ButterKnife-bound WebView with JavaScript on. Each page
 * title the WebView reports is copied into the title text. Back, from the layout button or the
 * system key, walks the WebView's history first and exits the activity only when there is none. A
 * blank or missing URL leaves the WebView empty.
 */
package com.belmelia.universe.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;

/**
 * The web page behind KingActivity's third button: shows the "web_url" extra in the bound
 * WebView, titled by the page.
 */
public class KingWebActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.title_text)
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_webview);
        // Binding must follow setContentView, because the fields are looked up in that layout.
        ButterKnife.bind(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes link taps load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
                if (titleText != null) {
                    titleText.setText(s);
                }
            }
        });
        String url = getIntent().getStringExtra("web_url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void doClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, two back presses return to the first page and a
        // third exits.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exit(this);
        }
    }
}
