package com.quavador.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject puts without the checked exception; a null value leaves the key out.
 */
public class JsonUtils {
    /**
     * putOpt also skips a null key. On a JSONException the trace is printed and json is returned
     * without that key.
     */
    public static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject put(JSONObject json, String key, int value) {
        // The value is boxed so that the Object overload handles it.
        return put(json, key, Integer.valueOf(value));
    }
}
