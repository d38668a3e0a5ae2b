package com.quavador.libbase.server.pcmserver;

/**
 * Subscriber of PcmServer topics; called on its own worker thread.
 */
public interface PcmListener {
    /**
     * Runs off the main thread, so shared state touched here needs synchronisation.
     */
    void onPcmCallback(String topic, byte[] data, String extra);
}
