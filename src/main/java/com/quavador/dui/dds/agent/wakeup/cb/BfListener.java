/*
 * Receives beamformed audio data as raw bytes.
 */
package com.quavador.dui.dds.agent.wakeup.cb;

public interface BfListener {
    void onBeamforming(byte[] data);
}
