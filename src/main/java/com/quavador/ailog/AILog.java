/*
 * Static level gate over android.util.Log: each method logs only when the shared level is at or
 * below its own rank, so raising the level silences the lower ranks. The level is one process-wide
 * value read by every call.
 */
package com.quavador.ailog;

import android.util.Log;

/**
 * SDK log front: android.util.Log filtered by a level (as BusClient counts:
 * 1 verbose, 2 debug, 3 info, 4 warn, 5 error).
 */
public class AILog {
    private static final String DEFAULT_TAG = "AILog";
    /**
     * The default of 4 lets only w and e through; a level above 5 silences all output, and 1 or
     * less lets everything through. It is volatile so a change made on one thread is seen by
     * logging on others.
     */
    private static volatile int logLevel = 4;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void v(String tag, Object msg) {
        if (logLevel <= 1) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        if (logLevel <= 2) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        if (logLevel <= 3) Log.i(tag, String.valueOf(msg));
    }

    /**
     * Logs a message followed by its arguments (byte arrays as text).
     */
    public static void i(String tag, String msg, Object... args) {
        // Returns before building the string, so at level 4 or more the arguments are never
        // formatted.
        if (logLevel > 3) return;
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (args != null) {
            for (Object a : args) {
                // Byte arrays become text with the platform default charset; every other argument,
                // null included, goes through String.valueOf, and each is preceded by a space.
                sb.append(' ').append(a instanceof byte[] ? new String((byte[]) a) : String.valueOf(a));
            }
        }
        Log.i(tag, sb.toString());
    }

    public static void w(String tag, Object msg) {
        if (logLevel <= 4) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        if (logLevel <= 5) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel <= 5) Log.e(tag, msg, tr);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
