/*
 * Holds the values used for authorization (client id, user id, auth code, code verifier and
 * redirect URI) as a mutable bean, and renders them as a JSON object in toString.
 */
package com.quavador.dui.dds.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证信息
 */
public class AuthInfo {

    private String clientId;
    private String userId;
    private String authCode;
    private String codeVerifier;
    private static final String DEFAULT_REDIRECTURI = "http://dui.callback";
    /**
     * Starts at the default, so an unset URI still serializes; any value passed to setRedirectUri
     * replaces it.
     */
    private String redirectUri = DEFAULT_REDIRECTURI;

    public String getClientId() {
        return clientId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getCodeVerifier() {
        return codeVerifier;
    }

    public String getUserId() {
        return userId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCodeVerifier(String codeVerifier) {
        this.codeVerifier = codeVerifier;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        // Android's JSONObject.put drops the key when the value is null, so unset fields are
        // absent from the output. A JSONException is printed, and whatever was built so far is
        // returned.
        try {
            jsonObject.put("clientId", clientId);
            jsonObject.put("userId", userId);
            jsonObject.put("authCode", authCode);
            jsonObject.put("codeVerifier", codeVerifier);
            jsonObject.put("redirectUri", redirectUri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getDefaultRedirecturi() {
        return DEFAULT_REDIRECTURI;
    }
}
