/*
 * Contract for turning wakeup words into JSON, one at a time or as a list.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface WakeupJsonWriter {
    JSONObject toJson(WakeupWord wakeupWord);
    JSONArray toJsonArray(List<WakeupWord> wakeupWordList);
}
