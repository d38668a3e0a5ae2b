package com.quavador.lite.e;

/**
 * Callback of the voiceprint engine: result, init code (0 ok, -1 failed), error.
 */
public abstract class VprintKernelListener {
    public abstract void onResult(com.quavador.VprintResult result);

    /**
     * initCode follows the same 0 ok, -1 failed convention as EngineListener.onInit.
     */
    public abstract void onInit(int initCode);

    public abstract void onError(com.quavador.VprintError error);
}
