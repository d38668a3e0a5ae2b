package com.quavador.lite.engine;

import com.quavador.AIError;
import com.quavador.lite.config.SspeBinConfig;
import com.quavador.lite.params.AsrParams;

/**
 * Counterpart of the native signal-processing engine (the speech kernel is not part of this
 * build): init reports failure, so the engine never starts and feeds are dropped.
 */
public class SpeechEngine {
    public static final int ERROR_NO_KERNEL = 70900;
    private final EngineListener listener;
    private boolean ready;

    public SpeechEngine(EngineListener listener) {
        this.listener = listener;
    }

    public void init(SspeBinConfig config) {
        ready = false;
        listener.onError(new AIError(ERROR_NO_KERNEL, "speech kernel not available: " + config));
        listener.onInit(-1);
    }

    public void start(AsrParams params) {
        if (!ready) {
            listener.onError(new AIError(ERROR_NO_KERNEL, "engine not initialised"));
        }
    }

    public void feed(byte[] data) {
    }

    public void stop() {
    }

    public void release() {
        ready = false;
    }
}
