/*
 * Placeholder HttpClient singleton that sends nothing. get and post each schedule the callback's
 * onFailure with a NoImplementHttpException, run 200 ms later on the main looper, and cancelAll
 * does nothing.
 */
package com.quavador.http.client;

import android.os.Handler;
import android.os.Looper;

public class NoImplHttpClient implements HttpClient {

    private static HttpClient INSTANCE = new NoImplHttpClient() ;

    private Handler mainHandler;

    private NoImplHttpClient() {
        // Bound to the main looper, so failures are delivered on the main thread whichever thread
        // made the request.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    @Override
    public void cancelAll() {

    }

    @Override
    public void get(String url, final HttpCallback callback) {
        // A null callback schedules nothing.
        if (callback == null) return;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(INSTANCE, new NoImplementHttpException("NoImplementHttpException"));
            }
        }, 200);
    }

    @Override
    public void post(String url, String postBody, final HttpCallback callback) {
        if (callback == null) return;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(INSTANCE, new NoImplementHttpException("NoImplementHttpException"));
            }
        }, 200);
    }
}
