package com.quavador.dui.dds;

/**
 * Start-up result of DDS.init: kernel ready (full or partly) or an error code of DDS.ERROR_*.
 */
public interface DDSInitListener {
    /**
     * isFull is false when the kernel started only partly.
     */
    void onInitComplete(boolean isFull);

    void onError(int what, String msg);
}
