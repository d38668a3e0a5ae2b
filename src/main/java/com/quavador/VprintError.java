package com.quavador;

import java.util.HashMap;
import java.util.Map;

/**
 * A voiceprint engine error (counterpart of the native wrapper's error): its extras (e.g.
 * "option"), the message and the error id.
 */
public class VprintError {
    private final int errId;
    private final String error;
    /**
     * Always holds the "option" key, put by the constructor even when option is null. The map
     * itself is returned, so callers can add to it.
     */
    private final Map<String, Object> extras = new HashMap<>();

    public VprintError(int errId, String error, String option) {
        this.errId = errId;
        this.error = error;
        extras.put("option", option);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getMessage() {
        return error;
    }

    public int getErrId() {
        return errId;
    }
}
