/*
 * Loads the URL from the "web_url" extra into a WebView with JavaScript and DOM storage on. The
 * title bar shows fixedTitle() when that is non-empty, or else each title the page reports. The
 * on-screen back view and the system back key both walk the page history before leaving through
 * exit(this). The WebView is destroyed together with the activity.
 */
package com.belmelia.universe.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;

/**
 * Shows the page of the "web_url" extra in a WebView; the "SQShop" extra is the title, else the page's own title.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        titleText = findViewById(R.id.title_text);
        // Read once and captured by the Chrome client below, so a non-empty fixed title is never
        // overwritten by page titles.
        String title = fixedTitle();
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient makes followed links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
                if (TextUtils.isEmpty(title) && titleText != null) {
                    titleText.setText(s);
                }
            }
        });
        String url = getIntent().getStringExtra("web_url");
        // A missing or empty URL leaves the page blank but the screen still opens.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void doClick(View view) {
        // Only the view with id back reacts, and it behaves like the system back key.
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is left only from the first page in the history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exit(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super so the WebView's resources go with the activity.
        webView.destroy();
        super.onDestroy();
    }

    /** The title to show, or null for the page's own title. */
    protected String fixedTitle() {
        // WebActivity overrides this to return null, so that screen always shows the page's own
        // title.
        return getIntent().getStringExtra("SQShop");
    }
}
