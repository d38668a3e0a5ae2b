package com.quavador.dui.oauth;

/**
 * What the login page hands back: the authorisation code, the state sent with the request and the
 * user's open id.
 */
public class AuthorizationResult {
    /**
     * All fields are null until the login page's result sets them.
     */
    private String authCode;
    private String state;
    private String openId;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
