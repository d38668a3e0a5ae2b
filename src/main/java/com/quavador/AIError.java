package com.quavador;

/**
 * Error of a speech engine: an error id and its message.
 */
public class AIError {
    /**
     * The id and message are fixed at construction, so an instance never changes.
     */
    private final int errId;
    private final String error;

    public AIError(int errId, String error) {
        this.errId = errId;
        this.error = error;
    }

    public int getErrId() {
        return errId;
    }

    public String getMessage() {
        return error;
    }

    @Override
    public String toString() {
        return "AIError{errId=" + errId + ", error='" + error + "'}";
    }
}
