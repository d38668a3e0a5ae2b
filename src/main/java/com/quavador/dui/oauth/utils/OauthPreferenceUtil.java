/*
 * Keeps the open id and two login tokens as strings in a private preferences file. Each write is
 * applied asynchronously.
 */
package com.quavador.dui.oauth.utils;

import android.content.Context;

/**
 * Login state kept between runs ("oauth_pref").
 */
public class OauthPreferenceUtil {
    private static final String PREF = "oauth_pref";

    /**
     * The file is reopened by name on each call, and a null value removes the key, as
     * SharedPreferences.Editor.putString does.
     */
    private static void put(Context context, String key, String value) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setOpenId(Context context, String openId) {
        put(context, "open_id", openId);
    }

    public static void setJwtToken(Context context, String token) {
        put(context, "jwt_token", token);
    }

    public static void setJwtRemem(Context context, String remem) {
        put(context, "jwt_remem", remem);
    }
}
