/*
 * Wraps one private preferences file. Each put writes one typed value with apply(), so the disk
 * write is asynchronous. The getters read the whole map with getAll() and check the stored value's
 * type. They return the default when the key is absent or holds an incompatible type, instead of
 * throwing ClassCastException. Two fastjson helpers turn a list of strings into a string for
 * storage and back.
 */
package com.belmelia.universe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The app's private SharedPreferences. Numbers are read back whatever numeric type wrote them
 * (an int 0 stored for a finished item reads as 0L through getLong).
 */
public class SPPrivateUtils {
    public static final String FILE_NAME = "universe_private";

    /**
     * Fetches the preferences on each call; no instance is cached here.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Object v = sp(context).getAll().get(key);
        // Only a stored Boolean counts, so a stored string "true" yields defValue.
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    public static int getInt(Context context, String key, int defValue) {
        Object v = sp(context).getAll().get(key);
        // Any numeric type is converted by Number's narrowing rules, so a stored long beyond int
        // range is truncated by intValue().
        return v instanceof Number ? ((Number) v).intValue() : defValue;
    }

    public static long getLong(Context context, String key, long defValue) {
        Object v = sp(context).getAll().get(key);
        // An int written by put(int) comes back widened, e.g. 0 as 0L.
        return v instanceof Number ? ((Number) v).longValue() : defValue;
    }

    public static float getFloat(Context context, String key, float defValue) {
        Object v = sp(context).getAll().get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defValue;
    }

    public static String getString(Context context, String key, String defValue) {
        Object v = sp(context).getAll().get(key);
        // Numbers are not converted to text, so a key holding an int returns defValue.
        return v instanceof String ? (String) v : defValue;
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /** A JSON array of strings (as written by toJsonArray) back to a list; null if unreadable. */
    public static List<String> toArray(String json) {
        try {
            return JSON.parseArray(json, String.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Serializes with fastjson, e.g. a list of a and b becomes ["a","b"], which toArray reads
     * back.
     */
    public static String toJsonArray(List<String> list) {
        return JSON.toJSONString(list);
    }
}
