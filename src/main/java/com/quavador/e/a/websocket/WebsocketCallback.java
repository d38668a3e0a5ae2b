/*
 * Receives state codes, text messages and error text from a websocket.
 */
package com.quavador.e.a.websocket;

public interface WebsocketCallback {
    void onStateChanged(int state);
    void onMessage(String msg);
    void onError(String msg);
}
