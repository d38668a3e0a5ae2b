package com.belmelia.universe.activity.webview;

/**
 * Shows the page of the "web_url" extra (e.g. the peas page) in a WebView, titled by the page.
 */
public class WebActivity extends WebViewActivity {

    @Override
    protected String fixedTitle() {
        // Null lets the page's own title fill the title bar, whatever the SQShop extra says.
        return null;
    }
}
