/*
 * Sends OAuth token requests to TOKEN_API as form POSTs over the SDK's shared OkHttp client. A
 * request either exchanges an authorisation code plus PKCE verifier or refreshes with a refresh
 * token. Both paths build a body and go through post, which enqueues the call and returns it so
 * the caller can cancel it. On success the tokens are stored in this singleton's fields before the
 * listener is told; the listener runs on OkHttp's callback thread.
 */
package com.quavador.dui.oauth;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges an authorisation code for tokens and refreshes them (account service TOKEN_API);
 * keeps the last tokens.
 */
public class AuthorizationManager {
    public static final String[] DEFAULT_PERMISSIONS = {"profile"};
    private static volatile AuthorizationManager instance;
    /**
     * Written on the callback thread and read from others, hence volatile; null until the first
     * successful reply.
     */
    private volatile String accessToken;
    private volatile String refreshToken;

    public static AuthorizationManager getInstance() {
        if (instance == null) {
            synchronized (AuthorizationManager.class) {
                if (instance == null) {
                    instance = new AuthorizationManager();
                }
            }
        }
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Call requestToken(String authCode, String codeVerifier, String redirectUri, TokenListener listener) {
        FormBody body = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("client_id", String.valueOf(OAuthSdk.getClientId()))
                .add("code", String.valueOf(authCode))
                .add("code_verifier", String.valueOf(codeVerifier))
                .add("redirect_uri", String.valueOf(redirectUri))
                .build();
        return post(body, listener);
    }

    public Call refreshToken(String refresh, TokenListener listener) {
        FormBody body = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("client_id", String.valueOf(OAuthSdk.getClientId()))
                .add("refresh_token", String.valueOf(refresh))
                .build();
        return post(body, listener);
    }

    private Call post(FormBody body, final TokenListener listener) {
        Request request = new Request.Builder().url(OAuthConstants.TOKEN_API).post(body).build();
        Call call = OAuthSdk.getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is read to text first and then used
                // for both parsing and error messages.
                String text = response.body() == null ? "" : response.body().string();
                try {
                    JSONObject json = new JSONObject(text);
                    String access = json.optString("access_token");
                    // A 2xx reply without an access_token still counts as an error. The server's
                    // "error" field is preferred over the raw body: a 400 with
                    // {"error":"invalid_grant"} gives onError(400, "invalid_grant").
                    if (!response.isSuccessful() || access.isEmpty()) {
                        listener.onError(response.code(), json.optString("error", text));
                        return;
                    }
                    accessToken = access;
                    // refresh_token becomes "" when the reply lacks it, replacing any earlier
                    // value; expires_in defaults to 0.
                    refreshToken = json.optString("refresh_token");
                    listener.onSuccess(new TokenResult(accessToken, refreshToken, json.optLong("expires_in")));
                } catch (JSONException e) {
                    // A body that is not JSON, such as an HTML error page, reaches onError with
                    // the HTTP code and the raw text.
                    listener.onError(response.code(), text);
                }
            }
        });
        return call;
    }
}
