package com.quavador.net.okhttp.config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient the SDK's network code shares (websocket, http, licence requests);
 * placeholder hosts follow the app's server setting (ServerSetting).
 */
public class HttpConfig {
    private static volatile OkHttpClient client;

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (HttpConfig.class) {
                if (client == null) {
                    // Built once and shared; the timeouts and the interceptor cannot change
                    // without a new client.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(com.belmelia.universe.control.ServerSetting.INTERCEPTOR)
                            .build();
                }
            }
        }
        return client;
    }
}
