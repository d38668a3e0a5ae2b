package com.quavador.dui.dds;

/**
 * Receives the recorder's noise-reduced (reverse) audio data.
 */
public interface ReverseRecorderDataListener {
    /**
     * Called with each chunk of reverse audio as raw bytes.
     */
    void onReverse(byte[] data);
}
