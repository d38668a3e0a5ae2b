/*
 * Serializes a WakeupWord into a JSONObject holding only the fields switched on through the with*
 * builder methods; threshold2, dcheck and major are instead gated by DDSConfigManager flags read
 * once in the constructor. Each enabled required field (name, pinyin, threshold, action) must be
 * non-empty, otherwise toJson throws IllegalArgumentException carrying the label. A JSONException
 * is logged and turned into a null result, which toJsonArray skips.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.dds.DDSConfigManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FullWakeupJsonWriter implements WakeupJsonWriter {

    private String label;
    private boolean nameEnabled = false;
    private boolean pinyinEnabled = false;
    private boolean thresholdEnabled = false;
    private boolean greetingEnabled = false;
    private boolean actionEnabled = false;
    private boolean threshold2Enabled = false;
    private boolean dcheckEnabled = false;
    private boolean majorEnabled = false;

    private FullWakeupJsonWriter(String label) {
        this.label = label;
        // Config flags are captured here, so a later config change does not affect a writer that
        // already exists.
        this.threshold2Enabled = DDSConfigManager.getInstance().isConfigEnabled("HIGH_VOLUME_CHECK");
        this.dcheckEnabled = DDSConfigManager.getInstance().isConfigEnabled("D_CHECK");
        this.majorEnabled = DDSConfigManager.getInstance().isConfigEnabled("MAJOR");
    }

    protected static FullWakeupJsonWriter create(String label) {
        return new FullWakeupJsonWriter(label);
    }

    /**
     * Builder methods only turn flags on and return this, so they can be chained in any order.
     */
    protected FullWakeupJsonWriter withName() {
        nameEnabled = true;
        return this;
    }

    protected FullWakeupJsonWriter withPinyin() {
        pinyinEnabled = true;
        return this;
    }

    protected FullWakeupJsonWriter withThreshold() {
        thresholdEnabled = true;
        return this;
    }

    protected FullWakeupJsonWriter withGreetings() {
        greetingEnabled = true;
        return this;
    }

    protected FullWakeupJsonWriter withAction() {
        actionEnabled = true;
        return this;
    }

    @Override
    public JSONObject toJson(WakeupWord word) {
        try {
            JSONObject json = new JSONObject();

            if (nameEnabled) {
                if (TextUtils.isEmpty(word.name))
                    throw new IllegalArgumentException(label + " words is null");
                json.put("name", word.name);
            }

            if (pinyinEnabled) {
                if (TextUtils.isEmpty(word.pinyin))
                    throw new IllegalArgumentException(label + " pinyin is null");
                json.put("pinyin", word.pinyin);
            }

            if (thresholdEnabled) {
                if (TextUtils.isEmpty(word.threshold))
                    throw new IllegalArgumentException(label + " threshold is null");
                json.put("threshold", word.threshold);

                // threshold2 is only ever written when threshold is enabled as well.
                if (threshold2Enabled) {
                    // A missing threshold2 falls back to threshold and is written back into the
                    // word: threshold "0.5" with no threshold2 leaves word.threshold2 equal to
                    // "0.5" after the call.
                    if (TextUtils.isEmpty(word.threshold2))
                        word.threshold2 = word.threshold;

                    json.put("threshold2", word.threshold2);
                }
            }

            if (actionEnabled) {
                if (TextUtils.isEmpty(word.action))
                    throw new IllegalArgumentException(label + " actions is null");
                json.put("action", word.action);
            }

            // The greeting key is written even for an empty list, giving "greeting": [].
            if (greetingEnabled) {
                JSONArray greetings = new JSONArray();
                for (String greeting : word.greetings) {
                    greetings.put(greeting);
                }
                json.put("greeting", greetings);
            }

            // dcheck and major are optional: skipped silently when empty, never rejected.
            if (dcheckEnabled && !TextUtils.isEmpty(word.dcheck)) {
                json.put("dcheck", word.dcheck);
            }

            if (majorEnabled && !TextUtils.isEmpty(word.major)) {
                json.put("major", word.major);
            }

            return json;
        } catch (JSONException e) {
            // Only JSONException becomes null; IllegalArgumentException from the checks above
            // propagates to the caller.
            AILog.e("CreateEngine", label + " failed due to JSONException");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONArray toJsonArray(List<WakeupWord> wordList) {
        // A null list gives an empty array, and words whose toJson returned null are left out, so
        // the array can be shorter than the input; an IllegalArgumentException for any word aborts
        // the whole call.
        JSONArray array = new JSONArray();
        if (wordList != null) {
            for (WakeupWord word : wordList) {
                JSONObject each = toJson(word);
                if (each != null) {
                    array.put(each);
                }
            }
        }
        return array;
    }
}
