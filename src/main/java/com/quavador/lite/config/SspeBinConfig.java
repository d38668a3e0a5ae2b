/*
 * Holds one binary path and renders it as a single-field JSON object, which toString prints.
 */
package com.quavador.lite.config;

import org.json.JSONException;
import org.json.JSONObject;

public class SspeBinConfig extends BaseConfig {
    private String sspeBinPath;

    public void setSspeBinPath(String sspeBinPath) {
        this.sspeBinPath = sspeBinPath;
    }

    public JSONObject buildJson() {
        JSONObject res = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so an unset path yields "{}".
            res.put("sspeBinPath", sspeBinPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    @Override
    public String toString() {
        return buildJson().toString();
    }
}
