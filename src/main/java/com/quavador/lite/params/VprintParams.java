/*
 * Collects voiceprint start parameters into one org.json object: each setter stores a key through
 * put, and getJson returns that same live object, so setter calls made later change JSON already
 * handed out.
 */
package com.quavador.lite.params;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voiceprint start parameters (counterpart of the native wrapper's params): beamforming
 * channels, echo channels, action, user id, words, training count, output channels, SNR
 * threshold; getJson() gives the JSON.
 */
public class VprintParams {
    private final JSONObject json = new JSONObject();

    private void put(String key, Object value) {
        try {
            // putOpt does nothing for a null value, so passing null to setAction or setUserId
            // leaves any earlier value in place instead of removing it.
            json.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setBfChannelNum(int bfChannelNum) {
        put("bfChannelNum", bfChannelNum);
    }

    public void setAecChannelNum(int aecChannelNum) {
        put("aecChannelNum", aecChannelNum);
    }

    public void setAction(String action) {
        put("action", action);
    }

    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void setVprintWord(String[] words) {
        JSONArray array = new JSONArray();
        // A null array still stores an empty JSON array, so the key is present after every call.
        if (words != null) {
            for (String w : words) {
                array.put(w);
            }
        }
        put("vprintWord", array);
    }

    public void setTrainNum(int trainNum) {
        put("trainNum", trainNum);
    }

    public void setOutChannelNum(int outChannelNum) {
        put("outChannelNum", outChannelNum);
    }

    public void setSnrThresh(float snrThresh) {
        // The float is widened to double before storing; 0.1f, for example, is written as
        // 0.10000000149011612.
        put("snrThresh", (double) snrThresh);
    }

    public JSONObject getJson() {
        return json;
    }
}
