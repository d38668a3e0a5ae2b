/*
 * Holds the reference-channel switch and its path as static state shared by the whole process. All
 * access is synchronized, so configureReference sets both values together and each read sees the
 * latest completed call.
 */
package com.quavador.common;

import android.content.Context;

/**
 * Process-wide settings of the signal-processing engine: the second reference channel.
 */
public class SspeEngine {
    private static boolean referenceEnabled;
    private static String referencePath;

    public static synchronized void configureReference(Context context, boolean enabled, String path) {
        referenceEnabled = enabled;
        referencePath = path;
    }

    public static synchronized boolean isReferenceEnabled() {
        return referenceEnabled;
    }

    public static synchronized String getReferencePath() {
        return referencePath;
    }
}
