/*
 * Holds JSON results keyed by TTS id in a concurrent map, so put, getResult and clear can be
 * called from different threads. Entries stay until clear, and a repeated put for the same id
 * replaces the earlier result. ConcurrentHashMap rejects null keys and values.
 */
package com.quavador.libprocessor;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PendingTasks {
    private static final String TAG = NamePrefixes.processorKey("PendingTasks");
    private Map<String, JSONObject> results;

    public PendingTasks() {
        results = new ConcurrentHashMap<>();
    }

    public void clear() {
        results.clear();
    }

    public void put(String ttsId, JSONObject result){
        results.put(ttsId, result);
    }

    public JSONObject getResult(String ttsId){
        AILog.d(TAG, "get ttsId = " + ttsId);
        JSONObject result = results.get(ttsId);

        if (result != null){
            AILog.d(TAG, "get result = " + result.toString());
        } else {
            AILog.e(TAG, "get result is null");
        }

        return result;
    }
}
