/*
 * Each dialog event type is a subclass that fills the shared reply from the payload and the
 * DialogContext. DmClient sets the mode on every task; subclasses branch on it through isModeZero
 * and isModeOne.
 */
package com.quavador.libprocessor.dialog3;

import org.json.JSONObject;

/**
 * Base for per-topic event handlers. The data parameter of process receives the event payload.
 */
public abstract class EventTask {
    protected int mode = 0;
    protected JSONObject extras;

    /**
     * Stores extras on the instance before process runs, so a subclass can read the extras of the
     * current call. The result travels in reply; the return value is always null.
     */
    public JSONObject handle(DialogContext state, JSONObject reply, String data, JSONObject extras) throws Exception {
        this.extras = extras;
        process(state, reply, data);

        return null;
    }

    public abstract void process(DialogContext state, JSONObject reply, String data) throws Exception;

    public void setMode(int mode) {
        this.mode = mode;
    }

    protected boolean isModeZero() {
        return this.mode == 0;
    }

    protected boolean isModeOne() {
        return this.mode == 1;
    }

}
