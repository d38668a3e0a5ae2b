/*
 * Callback for an error, given as an integer type and a JSON detail.
 */
package com.quavador.dui.dds;

import org.json.JSONObject;

public interface DDSErrorListener {
    void onError(int type, JSONObject error);
}
