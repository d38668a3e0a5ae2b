package com.belmelia.universe.activity.webview;

/**
 * Shows the page of the "web_url" extra in the system WebView (used from Android P on and for the privacy pages); the "SQShop" extra is the title.
 */
public class WebviewSystemActivity extends WebViewActivity {
}
