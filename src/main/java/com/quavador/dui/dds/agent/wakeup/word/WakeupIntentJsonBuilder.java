/*
 * Turns a list of wakeup intents into a JSON array of {key, value} entries, the key being the
 * intent type's enum name. An update of a command or shortcut expands into two entries: a remove
 * entry carrying only the name, then an add entry. Values are wrapped in a one-element array,
 * except for UPDATE_MINOR, whose value is the bare object.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WakeupIntentJsonBuilder {

    protected static JSONArray buildIntentArray(List<WakeupWordIntent> intents) {
        JSONArray jsonArray = new JSONArray();
        try {
            // A null list throws NullPointerException from the for-each loop.
            for (WakeupWordIntent creatIntent : intents) {
                if (creatIntent.type == WakeupType.UPDATE_COMMAND) {
                    JSONObject removeIntentItem = new JSONObject();
                    // The factory gives REMOVE_COMMAND a name-only writer, so this value is just
                    // {"name": ...}.
                    WakeupWordIntent removeIntent = new WakeupWordIntent(
                            WakeupType.REMOVE_COMMAND
                    ).setWord(
                            creatIntent.name
                    );
                    String key = removeIntent.type.name();
                    JSONObject value = removeIntent.toJson();
                    removeIntentItem.put("key", key);
                    JSONArray values = new JSONArray();
                    values.put(value);
                    removeIntentItem.put("value", values);
                    // The caller's intent is changed in place: its type becomes ADD_COMMAND but it
                    // keeps the writer built for UPDATE_COMMAND, which enables the same fields;
                    // building the same list again would then emit only the add entry.
                    jsonArray.put(removeIntentItem);

                    // 接着创建
                    creatIntent.type = WakeupType.ADD_COMMAND;
                }
                // Same expansion for shortcuts: a REMOVE_SHORTCUT entry by name, then the intent
                // continues as ADD_SHORTCUT.
                if (creatIntent.type == WakeupType.UPDATE_SHORTCUT) {
                    JSONObject removeIntentItem = new JSONObject();
                    WakeupWordIntent removeIntent = new WakeupWordIntent(
                            WakeupType.REMOVE_SHORTCUT
                    ).setWord(
                            creatIntent.name
                    );
                    String key = removeIntent.type.name();
                    JSONObject value = removeIntent.toJson();
                    removeIntentItem.put("key", key);
                    JSONArray values = new JSONArray();
                    values.put(value);
                    removeIntentItem.put("value", values);
                    jsonArray.put(removeIntentItem);

                    // 接着创建
                    creatIntent.type = WakeupType.ADD_SHORTCUT;
                }

                // For an UPDATE_COMMAND named "x", the result so far is
                // [{"key":"REMOVE_COMMAND","value":[{"name":"x"}]},
                // {"key":"ADD_COMMAND","value":[{...full word...}]}].
                JSONObject addIntentItem = new JSONObject();
                String key = creatIntent.type.name();
                JSONObject value = creatIntent.toJson();
                addIntentItem.put("key", key);
                if (creatIntent.type == WakeupType.UPDATE_MINOR) {
                    addIntentItem.put("value", value);
                } else {
                    JSONArray values = new JSONArray();
                    values.put(value);
                    addIntentItem.put("value", values);
                }
                jsonArray.put(addIntentItem);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and the entries built before it are still returned;
            // IllegalArgumentException from a writer is not caught here.
            e.printStackTrace();
        }
        return jsonArray;
    }

}
