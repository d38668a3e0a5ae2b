package com.quavador.lite.engine;

import com.quavador.AIError;

/**
 * Callbacks of a SpeechEngine: init result (0 ok, -1 failed), processed audio, errors.
 */
public interface EngineListener {
    /**
     * Same 0 ok, -1 failed convention as VprintKernelListener.onInit.
     */
    void onInit(int code);

    void onBufferReceived(byte[] buffer);

    void onError(AIError error);
}
