package com.quavador.lite.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voiceprint engine config (counterpart of the native wrapper's config): model bin, gender bin,
 * mode file; toJson() gives the JSON handed to the engine.
 */
public class VprintConfig {
    private String vprintBin;
    private String genderBin;
    private String modeFile;

    public void setVprintBin(String vprintBin) {
        this.vprintBin = vprintBin;
    }

    public void setGenderBin(String genderBin) {
        this.genderBin = genderBin;
    }

    public void setModeFile(String modeFile) {
        this.modeFile = modeFile;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset fields are left out of the JSON.
            json.putOpt("vprintBin", vprintBin);
            // genderBin goes out under the key "asrppBin"; keep that key when renaming the field.
            json.putOpt("asrppBin", genderBin);
            json.putOpt("modeFile", modeFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
