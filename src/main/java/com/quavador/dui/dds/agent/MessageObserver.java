package com.quavador.dui.dds.agent;

/**
 * Observer of bus topics the agent subscribed for the app.
 */
public interface MessageObserver {
    /**
     * Called for each message on a subscribed topic, with its data as text.
     */
    void onMessage(String message, String data);
}
