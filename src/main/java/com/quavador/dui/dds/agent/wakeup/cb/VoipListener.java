/*
 * Receives the VoIP audio stream as raw bytes.
 */
package com.quavador.dui.dds.agent.wakeup.cb;

public interface VoipListener {
    void onVoip(byte[] data);
}
