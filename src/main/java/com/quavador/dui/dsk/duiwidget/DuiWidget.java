package com.quavador.dui.dsk.duiwidget;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result widget for a native API query (type "text", "content", ...); toString is the JSON that
 * goes back to the dialogue.
 */
public class DuiWidget {
    private final JSONObject json = new JSONObject();

    public DuiWidget(String type) {
        // "type" is stored like any other key. A later addContent("type", ...) replaces it.
        addContent("type", type);
    }

    /**
     * Returns this so calls can be chained. Under org.json, a null value removes the key.
     */
    public DuiWidget addContent(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
