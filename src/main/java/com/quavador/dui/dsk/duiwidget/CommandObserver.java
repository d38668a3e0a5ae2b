package com.quavador.dui.dsk.duiwidget;

/**
 * Observer of "command://" topics sent by the dialogue to the app.
 */
public interface CommandObserver {
    /**
     * Receives the command topic and the data that came with it.
     */
    void onCall(String command, String data);
}
