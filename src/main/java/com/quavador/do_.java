package com.quavador;

import java.util.HashMap;
import java.util.Map;

/**
 * A voiceprint engine error (counterpart of the native wrapper's error): a() its extras (e.g.
 * "option"), b() the message, c() the error id.
 */
public class do_ {
    private final int errId;
    private final String error;
    private final Map<String, Object> extras = new HashMap<>();

    public do_(int errId, String error, String option) {
        this.errId = errId;
        this.error = error;
        extras.put("option", option);
    }

    public Map<String, Object> a() {
        return extras;
    }

    public String b() {
        return error;
    }

    public int c() {
        return errId;
    }
}
