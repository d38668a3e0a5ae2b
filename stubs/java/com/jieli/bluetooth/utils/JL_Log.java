/* Stand-in for the speaker SDK (JL): its log switch over android.util.Log. */
package com.jieli.bluetooth.utils;

import android.util.Log;

public class JL_Log {
    private static volatile boolean enabled;

    public static void setLog(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }
}
