package com.quavador.http;

/**
 * Result of a com.quavador.http.HttpClient request: onData with the bytes read (result 0 once the
 * body is complete), or onError.
 */
public interface ResultListener {
    void onError(int errId, String errMsg);

    /**
     * Implementations should treat a call with result 0 as the end of the body.
     */
    void onData(byte[] data, int result);
}
