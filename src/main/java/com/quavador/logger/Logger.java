package com.quavador.logger;

import android.util.Log;

/**
 * Log helper of the kernel wrappers (the one Logger the SDK's callers point at); same levels as
 * AILog: 1 verbose, 2 debug, 3 info, 4 warn, 5 error.
 */
public class Logger {
    /**
     * The default 4 (warn) means d and info print nothing until setLogLevel lowers the level.
     */
    private static volatile int logLevel = 4;
    private static volatile String logFile;

    public static void setLogLevel(int level, String file) {
        logLevel = level;
        logFile = file;
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (logLevel <= 2) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (logLevel <= 3) Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        // error prints at every level up to 5; a level above 5 silences it.
        if (logLevel <= 5) Log.e(tag, msg);
    }
}
