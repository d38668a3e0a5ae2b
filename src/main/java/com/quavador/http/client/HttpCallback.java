package com.quavador.http.client;

import java.io.IOException;

/**
 * Only one of onResponse and onFailure is expected for each request.
 */
public interface HttpCallback {
    /**
     * Called with the response, available via {@link HttpResponse} object.
     */
    void onResponse(HttpClient client, HttpResponse response) throws IOException;

    /**
     * Called when failure happen.
     */
    void onFailure(HttpClient client, IOException e);
}
