package com.quavador.lite.e;

import com.quavador.VprintError;
import com.quavador.lite.a.VprintConfig;
import com.quavador.lite.params.VprintParams;

/**
 * Counterpart of the native voiceprint engine (the kernel is not part of this build): init reports
 * failure, a start or a query reports an error, feeds are dropped.
 */
public class VprintKernel {
    public static final int ERROR_NO_KERNEL = 70900;
    private final VprintKernelListener callback;

    public VprintKernel(VprintKernelListener callback) {
        this.callback = callback;
    }

    /** init with the engine config */
    public void init(VprintConfig config) {
        callback.onInit(-1);
    }

    /** start with params */
    public void start(VprintParams params) {
        callback.onError(new VprintError(ERROR_NO_KERNEL, "voiceprint kernel not available", "Start"));
    }

    /** query, e.g. {"env":"op=query;"} */
    public void query(String env) {
        callback.onError(new VprintError(ERROR_NO_KERNEL, "voiceprint kernel not available", "Query"));
    }

    /** feed audio */
    public void feed(byte[] data) {
    }

    /** set the wakeup result */
    public void setWakeupResult(String wakeupResult) {
    }

    /** stop */
    public void stop() {
    }

    /** release */
    public void release() {
    }
}
