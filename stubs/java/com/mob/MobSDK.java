// Stand-in for com.mob MobSDK (the SDK is not served): init is accepted; nothing is sent anywhere.
package com.mob;

import android.content.Context;

public class MobSDK {
    /**
     * The body is empty, so the key and secret are ignored; the real SDK keeps them for its later
     * calls.
     */
    public static void init(Context ctx, String key, String secret) {
    }
}
