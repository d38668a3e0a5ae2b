// Stand-in for com.just.agentweb WebChromeClient (the library is not served): the app's chrome
// client, an android.webkit.WebChromeClient.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
