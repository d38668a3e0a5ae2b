package com.quavador.http.client;

/**
 * Callers receive the results through an HttpCallback instead of return values.
 */
public interface HttpClient {
    /**
     * Request to the given <code>url</code> using POST.
     */
    void post(String url, String postBody, HttpCallback callback);

    /**
     * Request to the given <code>url</code> using GET.
     */
    void get(String url, HttpCallback callback);

    /**
     * Cancel all.
     */
    void cancelAll();
}
