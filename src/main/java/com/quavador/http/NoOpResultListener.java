package com.quavador.http;

/**
 * ResultListener that ignores everything; callers override what they need.
 */
public class NoOpResultListener implements ResultListener {
    /**
     * Both callbacks are empty, so a subclass that does not override onError loses the error.
     */
    @Override
    public void onError(int errId, String errMsg) {
    }

    @Override
    public void onData(byte[] data, int result) {
    }
}
