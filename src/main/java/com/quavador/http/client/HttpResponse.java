package com.quavador.http.client;

/**
 * Gives access to the status code and the body text of a response.
 */
public interface HttpResponse {

    /**
     * Read response code
     */
    int getCode();

    /**
     * Read response body
     */
    String getBody();
}
