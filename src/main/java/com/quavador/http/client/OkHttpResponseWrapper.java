/*
 * Adapts an OkHttp Response to HttpResponse. A null response gives code 0, and a null response or
 * body gives a null body.
 */
package com.quavador.http.client;

import java.io.IOException;

import okhttp3.Response;

public class OkHttpResponseWrapper implements HttpResponse {

    private Response response;

    public OkHttpResponseWrapper(Response response) {
        this.response = response;
    }

    @Override
    public int getCode() {
        return (response != null) ? response.code() : 0;
    }

    @Override
    public String getBody() {
        // A read error is printed and null is returned.
        try {
            return (response != null && response.body() != null) ? response.body().string() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
