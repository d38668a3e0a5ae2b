/*
 * Splits a query on & and then on the first =, percent-decoding each name and value into the
 * Bundle.
 */
package com.quavador.dui.oauth.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Decodes a URL query ("a=1&b=2") into a Bundle.
 */
public class CommonUtil {
    public static Bundle decodeUrl(String query) {
        Bundle params = new Bundle();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no = or with an empty name is dropped, and a later duplicate name
            // overwrites an earlier one. "a=1&=2&c=x=y" yields a→"1" and c→"x=y".
            if (eq > 0) {
                params.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }
}
