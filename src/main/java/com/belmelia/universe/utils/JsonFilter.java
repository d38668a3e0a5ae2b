package com.belmelia.universe.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's replies, {"errcode":0,"errmsg":"...","data":...}: errcode 0 is success.
 * The getters follow a key path from the top ("data", "_meta", "pageCount"); a missing or
 * unreadable step gives "" for strings and 0 for numbers.
 */
public class JsonFilter {

    public static boolean getIsSuccess(JSONObject json) {
        if (json == null || !json.has("errcode")) {
            return false;
        }
        Object code = json.opt("errcode");
        if (code instanceof Number) {
            // Both checks are needed: 0.5 has longValue 0 but is not success.
            return ((Number) code).longValue() == 0 && ((Number) code).doubleValue() == 0;
        }
        // A string code counts only as "0" after trimming; "00" is not success.
        return "0".equals(String.valueOf(code).trim());
    }

    public static boolean getIsSuccess(String json) {
        return getIsSuccess(parseObject(json));
    }

    /** The JSONObject of a JSON text, or null when the text is not a JSON object. */
    public static JSONObject parseObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The value escaped for a place inside the quotes of a JSON template: JSONObject.quote less its
     * outer quotes, so a"b gives a\"b.
     */
    public static String escape(String value) {
        String quoted = JSONObject.quote(value);
        // quote always adds the surrounding quotes, so stripping one character from each end is
        // exact.
        return quoted.substring(1, quoted.length() - 1);
    }

    private static Object value(JSONObject json, String... keys) {
        Object cur = json;
        for (String key : keys) {
            if (cur instanceof JSONObject) {
                cur = ((JSONObject) cur).opt(key);
            } else if (cur instanceof JSONArray) {
                try {
                    // Inside an array the key is an index, with "0" as the first item. A
                    // non-numeric or out-of-range key gives null.
                    cur = ((JSONArray) cur).opt(Integer.parseInt(key));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                return null;
            }
            // A JSON null counts as missing, so getString gives "" rather than "null".
            if (cur == null || cur == JSONObject.NULL) {
                return null;
            }
        }
        return cur;
    }

    public static String getString(JSONObject json, String... keys) {
        Object v = value(json, keys);
        // Non-string values use toString: 12 gives "12", an object gives its JSON text.
        return v == null ? "" : v.toString();
    }

    public static String getString(String json, String... keys) {
        return getString(parseObject(json), keys);
    }

    public static int getInt(JSONObject json, String... keys) {
        // The cast keeps only the low 32 bits, so values outside the int range wrap.
        return (int) getLong(json, keys);
    }

    public static int getInt(String json, String... keys) {
        return getInt(parseObject(json), keys);
    }

    public static long getLong(JSONObject json, String... keys) {
        Object v = value(json, keys);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                // Numeric strings are accepted and truncated toward zero: "3.9" gives 3.
                return (long) Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        if (v instanceof Boolean) {
            // true gives 1 and false gives 0.
            return (Boolean) v ? 1 : 0;
        }
        return 0;
    }

    public static long getLong(String json, String... keys) {
        return getLong(parseObject(json), keys);
    }
}
