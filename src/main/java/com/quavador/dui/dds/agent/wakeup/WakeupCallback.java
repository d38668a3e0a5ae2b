package com.quavador.dui.dds.agent.wakeup;

import org.json.JSONObject;

/**
 * Asked on every wakeup; may return a JSON object that changes the greeting, or null.
 */
public interface WakeupCallback {
    /**
     * Returning null keeps the default greeting for this wakeup.
     */
    JSONObject onWakeup(JSONObject wakeupResult);
}
