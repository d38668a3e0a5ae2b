package com.quavador;

import org.json.JSONObject;

/**
 * A voiceprint engine result (counterpart of the native wrapper's result); a() is its JSON.
 */
public class if_ {
    private final JSONObject result;

    public if_(JSONObject result) {
        this.result = result;
    }

    public JSONObject a() {
        return result;
    }
}
