package com.quavador.lite.params;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voiceprint start parameters (counterpart of the native wrapper's params): a(int) beamforming
 * channels, b(int) echo channels, c(String) action, b(String) user id, a(String[]) words,
 * d(int) training count, c(int) output channels, a(float) SNR threshold; a() gives the JSON.
 */
public class int_ {
    private final JSONObject json = new JSONObject();

    private void put(String key, Object value) {
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void a(int bfChannelNum) {
        put("bfChannelNum", bfChannelNum);
    }

    public void b(int aecChannelNum) {
        put("aecChannelNum", aecChannelNum);
    }

    public void c(String action) {
        put("action", action);
    }

    public void b(String userId) {
        put("userId", userId);
    }

    public void a(String[] words) {
        JSONArray array = new JSONArray();
        if (words != null) {
            for (String w : words) {
                array.put(w);
            }
        }
        put("vprintWord", array);
    }

    public void d(int trainNum) {
        put("trainNum", trainNum);
    }

    public void c(int outChannelNum) {
        put("outChannelNum", outChannelNum);
    }

    public void a(float snrThresh) {
        put("snrThresh", (double) snrThresh);
    }

    public JSONObject a() {
        return json;
    }
}
