/*
 * Keeps audio format settings in fields and mirrors each one into an internal JSONObject as its
 * setter runs, so getJson returns that same object already filled.
 */
package com.quavador.lite.params;

import com.quavador.common.JsonUtils;
import com.quavador.lite.SampleRate;

import org.json.JSONObject;

public class AudioParams {
    private JSONObject json = new JSONObject();

    private int channel;
    private String audioType;
    private SampleRate sampleRate;
    private int sampleBytes;
    private int frameMs = 100;

    /**
     * Defaults go through the setters so the JSON gets channel 1, audioType "ogg", sampleBytes 2
     * and sampleRate 16000.
     */
    public AudioParams() {
        setChannel(1);
        setAudioType("ogg");
        setSampleBytes(2);
        setSampleRate(SampleRate.RATE_16K);
    }

    private void setChannel(int channel) {
        this.channel = channel;
        JsonUtils.put(json, "channel", channel);
    }

    public void setAudioType(String type) {
        this.audioType = type;
        JsonUtils.put(json, "audioType", type);
    }

    private void setSampleBytes(int sampleBytes) {
        this.sampleBytes = sampleBytes;
        JsonUtils.put(json, "sampleBytes", sampleBytes);
    }

    public void setSampleRate(SampleRate sampleRate) {
        this.sampleRate = sampleRate;
        // Stores the numeric rate, not the SampleRate object; a null argument throws
        // NullPointerException here.
        JsonUtils.put(json, "sampleRate", sampleRate.getSampleRate());
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return getJson().toString();
    }
}
