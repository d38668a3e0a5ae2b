package com.quavador.dui.dds.utils;

import android.text.TextUtils;

import com.quavador.dui.BusClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the global config the dialog controller stores in the kernel's key store
 * ("/local_keys/global_config"); its "module" entry is the active pickup mode's module.
 */
public class GlobalConfigUtil {

    /**
     * The config is read again from the key store on every call, so changes show up without a
     * restart. A missing client, an empty value or malformed JSON all give null, and callers then
     * fall back to their defaults.
     */
    private static JSONObject load(BusClient bc) {
        if (bc == null) {
            return null;
        }
        String global = bc.call("/local_keys/global_config", "get").getStringResult();
        if (TextUtils.isEmpty(global)) {
            return null;
        }
        try {
            return new JSONObject(global);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A child may be stored either as a nested object or as a string that holds JSON; both forms
     * are accepted.
     */
    private static JSONObject child(JSONObject parent, String key) {
        if (parent == null) {
            return null;
        }
        JSONObject obj = parent.optJSONObject(key);
        if (obj == null) {
            String s = parent.optString(key);
            if (!TextUtils.isEmpty(s)) {
                try {
                    obj = new JSONObject(s);
                } catch (JSONException e) {
                    obj = null;
                }
            }
        }
        return obj;
    }

    /**
     * The microphone module type of the active pickup mode, 0 when none is configured.
     */
    public static int getModuleType(BusClient bc) {
        JSONObject module = child(load(bc), "module");
        return module == null ? 0 : module.optInt("type", 0);
    }

    public static boolean isOneShotEnabled(BusClient bc) {
        // Reads dm.oneShot.enable; a missing level anywhere on that path gives false.
        JSONObject oneShot = child(child(load(bc), "dm"), "oneShot");
        return oneShot != null && oneShot.optBoolean("enable");
    }
}
