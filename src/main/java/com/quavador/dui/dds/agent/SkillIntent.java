/*
 * Immutable description of a direct skill call, turned into JSON with the keys skillId, task,
 * intent and, when slots are given, slots parsed from the JSON text.
 */
package com.quavador.dui.dds.agent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a skill's task and intent directly ("input.intent"), with optional slots as JSON.
 */
public class SkillIntent {
    private final String skillId;
    private final String taskName;
    private final String intentName;
    private final String slots;

    public SkillIntent(String skillId, String taskName, String intentName, String slots) {
        this.skillId = skillId;
        this.taskName = taskName;
        this.intentName = intentName;
        this.slots = slots;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("skillId", skillId);
            json.put("task", taskName);
            json.put("intent", intentName);
            if (slots != null) {
                // Slots must be JSON object text; text that does not parse throws here, is caught
                // below, and the result keeps the other keys without "slots".
                json.put("slots", new JSONObject(slots));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Builds the JSON afresh on each call.
        return toJson().toString();
    }
}
