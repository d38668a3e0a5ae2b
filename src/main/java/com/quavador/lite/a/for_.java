package com.quavador.lite.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voiceprint engine config (counterpart of the native wrapper's config): a(model bin),
 * b(gender bin), c(mode file); b() gives the JSON handed to the engine.
 */
public class for_ {
    private String vprintBin;
    private String genderBin;
    private String modeFile;

    public void a(String vprintBin) {
        this.vprintBin = vprintBin;
    }

    public void b(String genderBin) {
        this.genderBin = genderBin;
    }

    public void c(String modeFile) {
        this.modeFile = modeFile;
    }

    public JSONObject b() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("vprintBin", vprintBin);
            json.putOpt("asrppBin", genderBin);
            json.putOpt("modeFile", modeFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
