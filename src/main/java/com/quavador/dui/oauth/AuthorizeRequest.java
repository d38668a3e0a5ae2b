/*
 * Immutable holder of one PKCE authorisation request, set once in the constructor and read through
 * getters.
 */
package com.quavador.dui.oauth;

/**
 * An authorisation request (PKCE): redirect uri, scopes, state and code challenge.
 */
public class AuthorizeRequest {
    private final String redirectUri;
    private final String[] scopes;
    private final String state;
    private final String codeChallenge;

    public AuthorizeRequest(String redirectUri, String[] scopes, String state, String codeChallenge) {
        this.redirectUri = redirectUri;
        this.scopes = scopes;
        this.state = state;
        this.codeChallenge = codeChallenge;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    /**
     * Returns the array that was passed in, not a copy, so a change made by either side is seen by
     * both.
     */
    public String[] getScopes() {
        return scopes;
    }

    public String getState() {
        return state;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }
}
