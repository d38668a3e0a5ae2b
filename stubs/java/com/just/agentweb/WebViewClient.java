// Stand-in for com.just.agentweb WebViewClient (the library is not served): the app's page client,
// an android.webkit.WebViewClient.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
