/*
 * Hands out the OkHttp-backed client, or the failure-only NoImplHttpClient when OkHttpClientImpl
 * cannot be loaded.
 */
package com.quavador.http2;

import com.quavador.http.client.HttpClient;
import com.quavador.http.client.NoImplHttpClient;
import com.quavador.http.client.OkHttpClientImpl;

public class HttpClientFactory {

    private static boolean debugEnabled;
    private static boolean useFallback;

    public static HttpClient create(){

        if (!useFallback) {
            try {
                return OkHttpClientImpl.getInstance();
            } catch (NoClassDefFoundError e) {
                // Remembered so later calls go straight to the fallback without retrying the class
                // load.
                useFallback = true;
            }
        }

        return NoImplHttpClient.getInstance();
    }
}
