/*
 * Thin wrappers around one private SharedPreferences file, reopened by name on each call. Writes
 * use apply, so they reach disk asynchronously while reads in this process see them at once. A
 * first-start flag is kept separately for each SDK version.
 */
package com.quavador.dui.dds.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavador.dui.dds.Version;

/**
 * The SDK's SharedPreferences ("dds_pref").
 */
public class PrefUtil {
    private static final String PREF_NAME = "dds_pref";
    /**
     * The SDK version name is appended to this prefix. After a version change the key is new and
     * unset, so isVersionFirstStart reads true again.
     */
    private static final String KEY_VERSION_STARTED = "version_first_started_";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "" rather than null.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * True until setVersionFirstStarted(false) was called with this SDK version.
     */
    public static boolean isVersionFirstStart(Context context) {
        return getBoolean(context, KEY_VERSION_STARTED + Version.DDS_SDK_VERSION_NAME, true);
    }

    public static void setVersionFirstStarted(Context context, boolean first) {
        setBoolean(context, KEY_VERSION_STARTED + Version.DDS_SDK_VERSION_NAME, first);
    }
}
