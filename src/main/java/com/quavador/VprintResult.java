package com.quavador;

import org.json.JSONObject;

/**
 * A voiceprint engine result (counterpart of the native wrapper's result) as JSON.
 */
public class VprintResult {
    private final JSONObject result;

    public VprintResult(JSONObject result) {
        // The object is kept as given, so later changes to it show through getResult.
        this.result = result;
    }

    public JSONObject getResult() {
        return result;
    }
}
