/*
 * Fallback writer for wakeup types without a dedicated writer: toJson yields an empty object and
 * toJsonArray returns null.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EmptyWakeupJsonWriter implements WakeupJsonWriter {

    protected static EmptyWakeupJsonWriter create() {
        return new EmptyWakeupJsonWriter();
    }

    @Override
    public JSONObject toJson(WakeupWord word) {
        return new JSONObject();
    }

    @Override
    public JSONArray toJsonArray(List<WakeupWord> wordList) {
        return null;
    }
}
