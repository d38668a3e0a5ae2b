// Stand-in for com.facebook.soloader SoLoader (served, but its init needs the APK's native
// library folder, which a JVM host has not): init records the context; loadLibrary loads through
// System.loadLibrary, so a native library that is not there fails as with the real loader.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static Context applicationContext;

    /**
     * Unlike the real SoLoader, this stub ignores flags.
     */
    public static void init(Context context, int flags) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean loadLibrary(String shortName) {
        System.loadLibrary(shortName);
        return true;
    }
}
