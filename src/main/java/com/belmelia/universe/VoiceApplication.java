package com.belmelia.universe;

import android.content.Context;

/**
 * Hands the speaker and voice code a Context: the application context of the one the start
 * screen sets.
 */
public class VoiceApplication {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        VoiceApplication.context = context == null ? null : context.getApplicationContext();
    }
}
