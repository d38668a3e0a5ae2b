package com.quavador.lite.e;

/**
 * Callback of the voiceprint engine: a(result), a(init code: 0 ok, -1 failed), a(error).
 */
public abstract class for_ {
    public abstract void a(com.quavador.VprintResult result);

    public abstract void a(int initCode);

    public abstract void a(com.quavador.VprintError error);
}
