package com.quavador.dui.oauth;

/**
 * Addresses of the account (OAuth) service. Placeholder hosts: the account service is not part of
 * this build.
 */
public class OAuthConstants {
    /**
     * Every endpoint below is built from BASE, so changing BASE moves all of them.
     */
    public static final String BASE = "https://oauth.example";
    public static final String LOGIN_API = BASE + "/oauth/login";
    public static final String GET_CODE_API = BASE + "/oauth/authorize";
    public static final String TOKEN_API = BASE + "/oauth/token";
    public static final String AUTH_H5 = BASE + "/oauth/h5/authorize";
    private static final String APP_KEY = "YOUR_OAUTH_APP_KEY";

    public static String getAppKey() {
        return APP_KEY;
    }
}
