/*
 * Sends JSON POST and plain GET requests asynchronously through the shared OkHttpClient from
 * HttpConfig and reports results to an HttpCallback, passing this client along. Both request
 * methods build an OkHttp Request and go through enqueue, whose callback wraps each response for
 * the caller and then closes it. cancelAll acts on the shared dispatcher, so it also cancels calls
 * queued by other users of that client.
 */
package com.quavador.http.client;

import com.quavador.net.okhttp.config.HttpConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpClient on OkHttp (HttpClientFactory falls back to NoImplHttpClient without OkHttp).
 */
public class OkHttpClientImpl implements HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile OkHttpClientImpl instance;

    public static OkHttpClientImpl getInstance() {
        if (instance == null) {
            synchronized (OkHttpClientImpl.class) {
                if (instance == null) {
                    instance = new OkHttpClientImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void post(String url, String postBody, HttpCallback callback) {
        // A null body is sent as an empty string with the JSON media type.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, postBody == null ? "" : postBody)).build();
        enqueue(request, callback);
    }

    @Override
    public void get(String url, HttpCallback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    @Override
    public void cancelAll() {
        HttpConfig.getOkHttpClient().dispatcher().cancelAll();
    }

    private void enqueue(Request request, final HttpCallback callback) {
        HttpConfig.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(OkHttpClientImpl.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    callback.onResponse(OkHttpClientImpl.this, new OkHttpResponseWrapper(response));
                } finally {
                    // Closing in finally releases the response even when the callback throws, so
                    // the wrapper is only usable inside callback.onResponse and its body must be
                    // read there.
                    response.close();
                }
            }
        });
    }
}
