package com.quavador.dui.dds.agent;

import org.json.JSONObject;

/**
 * Lets the app look at (and replace) a dialogue result before it is handled.
 */
public interface DMCallback {
    /**
     * The returned object is handled in place of dmResult.
     */
    JSONObject onDMResult(JSONObject dmResult);
}
