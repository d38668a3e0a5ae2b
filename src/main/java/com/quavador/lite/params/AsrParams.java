/*
 * Collects speech-recognition request settings and serializes them in getJson into a JSON object
 * with the audio settings, context and request strings, and the record id.
 */
package com.quavador.lite.params;

import com.quavador.common.JsonUtils;

import org.json.JSONObject;

public class AsrParams extends BaseParams implements Cloneable {
    public static final String TAG = "com.quavador.lite.c.for";

    private boolean vadEnabled = false;
    private int timeoutSeconds = 60;
    private int timeoutMs = 5000;
    private boolean includeAudio = true;
    private long startTime = 0;

    private int maxDuration = 600;

    private AudioParams audioParams;
    private boolean debugEnabled = false;

    public String getTraceId() {
        return traceId;
    }

    private String userId = "";
    private String deviceName = "";
    private String productId = "";
    private String serverUrl = "ws://asr.example/service/v2";
    private String env = "prod";
    private String serviceType = "asr";
    private String eventName = "recorder.stream.start";

    private String recordId = "";
    private String appKey = "";
    private String traceId = "";

    private int connectTimeoutMs = 5000;
    private int readTimeoutMs = 5000;


    /**
     * Each instance gets its own AudioParams with defaults (mono ogg, 2-byte samples, 16 kHz) and
     * registers TAG as its BaseParams name.
     */
    public AsrParams() {
        audioParams = new AudioParams();
        setName(AsrParams.TAG);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject getJson() {
        // A new object is built on every call; the inherited json field is not filled.
        JSONObject res = new JSONObject();

        if (includeAudio) {
            // audioParams.getJson hands over its live internal object, not a copy.
            JsonUtils.put(res, "audio", audioParams.getJson());
        }

        JSONObject json = new JSONObject();
        JsonUtils.put(json, "productId", productId);
        JsonUtils.put(json, "userId", userId);
        JsonUtils.put(json, "deviceName", deviceName);
        JsonUtils.put(json, "sdkName", "");

        // Stored as a JSON string, not a nested object, e.g. "{\"productId\":\"\",...}" with the
        // default empty fields.
        JsonUtils.put(res, "context", json.toString());

        JSONObject param = new JSONObject();
        if (includeAudio) {
            JsonUtils.put(param, "audio", audioParams.getJson());
        }
        JsonUtils.put(res, "request", json.toString());

        JsonUtils.put(res, "recordId", recordId);

        return res;
    }

    @Override
    public String toString() {
        return getJson().toString();
    }

    /**
     * Resolves to Object.clone, so the copy is shallow and shares audioParams and the inherited
     * json with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
