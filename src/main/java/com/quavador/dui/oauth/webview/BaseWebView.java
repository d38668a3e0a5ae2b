/*
 * Enables script execution and web storage once, at construction, so every page later loaded in
 * this view runs with both.
 */
package com.quavador.dui.oauth.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The login page's WebView: JavaScript and DOM storage on.
 */
public class BaseWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
