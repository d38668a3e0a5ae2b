/*
 * Abstract base giving parameter objects a JSON object, a name set by subclasses, and a toString
 * that prints getJson.
 */
package com.quavador.lite.params;

import org.json.JSONObject;

public abstract class BaseParams {
    protected JSONObject json = new JSONObject();

    private boolean cacheEnabled = true;
    private boolean retryEnabled = true;
    private boolean logEnabled = true;

    private int retryCount = 0;
    protected String name;
    private String tag = "";

    protected void setName(String name) {
        this.name = name;
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        // Calls the overridable getJson, so subclasses that override it print their own output.
        return getJson().toString();
    }

}
