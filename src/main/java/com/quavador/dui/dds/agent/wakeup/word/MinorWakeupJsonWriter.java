/*
 * Lenient writer: every field is optional and written only when non-empty, with threshold2 and
 * dcheck also gated by config flags read in the constructor. A null word gives an empty object
 * instead of an exception, and toJsonArray returns null.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.dds.DDSConfigManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MinorWakeupJsonWriter implements WakeupJsonWriter {

    private String label;
    private boolean highVolumeCheck = false;
    private boolean dcheckEnabled = false;

    private static MinorWakeupJsonWriter instance;

    private MinorWakeupJsonWriter(String label) {
        this.label = label;
        highVolumeCheck = DDSConfigManager.getInstance().isConfigEnabled("HIGH_VOLUME_CHECK");
        dcheckEnabled = DDSConfigManager.getInstance().isConfigEnabled("D_CHECK");
    }

    protected static MinorWakeupJsonWriter create(String label) {
        instance =  new MinorWakeupJsonWriter(label);
        return instance;
    }

    @Override
    public JSONObject toJson(WakeupWord word) {
        try {
            JSONObject json = new JSONObject();
            if (word == null)
                return json;

            if (!TextUtils.isEmpty(word.name)) {
                json.put("name", word.name);
            }

            if (!TextUtils.isEmpty(word.pinyin)) {
                json.put("pinyin", word.pinyin);
            }

            if (!TextUtils.isEmpty(word.threshold)) {
                json.put("threshold", word.threshold);
            }

            // Unlike FullWakeupJsonWriter, an empty threshold2 is not filled from threshold; it is
            // just omitted.
            if (highVolumeCheck && !TextUtils.isEmpty(word.threshold2)) {
                json.put("threshold2", word.threshold2);
            }

            // The greeting key is omitted for an empty list, whereas FullWakeupJsonWriter always
            // writes it.
            if (word.greetings.size() > 0) {
                JSONArray greetings = new JSONArray();

                for (String greeting : word.greetings) {
                    greetings.put(greeting);
                }
                json.put("greeting", greetings);
            }

            if (dcheckEnabled && !TextUtils.isEmpty(word.dcheck)) {
                json.put("dcheck", word.dcheck);
            }

            return json;
        } catch (JSONException e) {
            AILog.e("CreateEngine", label + " failed due to JSONException");
            e.printStackTrace();
            // On JSONException the caller gets null after the error is logged.
            return null;
        }
    }

    @Override
    public JSONArray toJsonArray(List<WakeupWord> wordList) {
        return null;
    }
}
