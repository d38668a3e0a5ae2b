/*
 * Static settings for account login, filled by initialize and read by the token code; each getter
 * returns null until initialize runs. getHttpClient hands out the SDK's shared OkHttp client.
 */
package com.quavador.dui.oauth;

import android.content.Context;

import com.quavador.net.okhttp.config.HttpConfig;

import okhttp3.OkHttpClient;

/**
 * Holds the account-login settings: context, client id and channel name.
 */
public class OAuthSdk {
    private static Context context;
    private static String clientId;
    private static String channelName;

    public static synchronized void initialize(Context ctx, String id, String channel) {
        // Only the application context is kept, so an Activity passed in is not held; a null ctx
        // stores null.
        context = ctx == null ? null : ctx.getApplicationContext();
        clientId = id;
        channelName = channel;
    }

    public static Context getContext() {
        return context;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static OkHttpClient getHttpClient() {
        return HttpConfig.getOkHttpClient();
    }
}
