/* Stand-in for the speaker SDK (JL audio): its log helper over android.util.Log. */
package com.jieli.audio.base;

import android.util.Log;

public class Logcat {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
