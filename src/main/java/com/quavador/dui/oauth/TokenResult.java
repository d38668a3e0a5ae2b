/*
 * Immutable value holding one token reply.
 */
package com.quavador.dui.oauth;

/**
 * Tokens from the account service; expire is the lifetime in seconds.
 */
public class TokenResult {
    private final String accessToken;
    private final String refreshToken;
    /**
     * A duration in seconds, not a point in time; it is 0 when the reply has no expires_in.
     */
    private final long expire;

    public TokenResult(String accessToken, String refreshToken, long expire) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expire = expire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpire() {
        return expire;
    }
}
