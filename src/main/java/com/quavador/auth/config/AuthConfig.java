/*
 * Settings holder filled by its Builder, read by the licence client for the request body, the
 * profile file name and the timeout, and checked by check() before any network call. The Builder
 * writes straight into one AuthConfig instance and build() hands out that same instance, so
 * setters called after build() change the config already returned.
 */
package com.quavador.auth.config;

import android.text.TextUtils;

import com.quavador.error.AuthError;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one licence check, made with the Builder.
 */
public class AuthConfig {
    private String authServer;
    private String productId;
    private String productKey;
    private String productSecret;
    private String apiKey;
    private String deviceId;
    /**
     * Starts as an empty map so a config built without setExtras can still be iterated; setExtras
     * keeps the caller's own map, so later changes to that map show up here.
     */
    private Map<String, Object> extras = new HashMap<>();
    /**
     * Milliseconds; 0 or a negative value makes the licence client fall back to 5000.
     */
    private long timeout;
    private String profilePath;
    private String customSha256;
    /**
     * When true the client asks the server again even if the stored profile is still valid.
     */
    private boolean needReplaceProfile;
    /**
     * File name of the stored profile; when empty the client uses the product id followed by
     * ".profile".
     */
    private String offlineProfileName;

    private AuthConfig() {
    }

    public String getAuthServer() {
        return authServer;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductSecret() {
        return productSecret;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public String getCustomSha256() {
        return customSha256;
    }

    public boolean isNeedReplaceProfile() {
        return needReplaceProfile;
    }

    public String getOfflineProfileName() {
        return offlineProfileName;
    }

    /**
     * What the licence request cannot go without: a product id, an API key ("unknown" is the
     * placeholder AuthProxy puts for none), a secret with a product key, and a device id. Null when
     * the settings are complete.
     */
    public AuthError.Type check() {
        // Checks run in a fixed order and only the first failing one is reported: with an empty
        // product id and an API key of "unknown", the result is ERR_PRODUCT_ID_INVALID, not the
        // API key error.
        if (TextUtils.isEmpty(productId)) {
            return AuthError.Type.ERR_PRODUCT_ID_INVALID;
        }
        if (TextUtils.isEmpty(apiKey) || "unknown".equals(apiKey)) {
            return AuthError.Type.ERR_API_KEY_INVALID;
        }
        // A product secret is needed only when a product key is given; no key and no secret
        // passes.
        if (!TextUtils.isEmpty(productKey) && TextUtils.isEmpty(productSecret)) {
            return AuthError.Type.ERR_PRODUCT_KEY_INVALID;
        }
        if (TextUtils.isEmpty(deviceId)) {
            // A missing device id is reported with the profile-device mismatch type.
            return AuthError.Type.ERR_PROFILE_NO_MATCH_DEVICE;
        }
        return null;
    }

    @Override
    public String toString() {
        // The product secret prints as "***" whenever it is non-empty, and as is when null or
        // empty; the custom sha256 is not printed.
        return "AuthConfig{authServer='" + authServer + "', productId='" + productId
                + "', productKey='" + productKey + "', productSecret='" + (TextUtils.isEmpty(productSecret) ? productSecret : "***")
                + "', apiKey='" + apiKey + "', deviceId='" + deviceId + "', extras=" + extras
                + ", timeout=" + timeout + ", profilePath='" + profilePath + "', needReplaceProfile=" + needReplaceProfile
                + ", offlineProfileName='" + offlineProfileName + "'}";
    }

    public static class Builder {
        private final AuthConfig config = new AuthConfig();

        public Builder setAuthServer(String authServer) {
            config.authServer = authServer;
            return this;
        }

        public Builder setProductId(String productId) {
            config.productId = productId;
            return this;
        }

        public Builder setProductKey(String productKey) {
            config.productKey = productKey;
            return this;
        }

        public Builder setProductSecret(String productSecret) {
            config.productSecret = productSecret;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            config.apiKey = apiKey;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setExtras(Map<String, Object> extras) {
            // Null becomes a fresh empty map, so the licence request loop over getExtras() never
            // meets null.
            config.extras = extras == null ? new HashMap<String, Object>() : extras;
            return this;
        }

        public Builder setTimeout(long timeout) {
            config.timeout = timeout;
            return this;
        }

        public Builder setProfilePath(String profilePath) {
            config.profilePath = profilePath;
            return this;
        }

        public Builder setCustomSha256(String customSha256) {
            config.customSha256 = customSha256;
            return this;
        }

        public Builder setNeedReplaceProfile(boolean needReplaceProfile) {
            config.needReplaceProfile = needReplaceProfile;
            return this;
        }

        public Builder setOfflineProfileName(String offlineProfileName) {
            config.offlineProfileName = offlineProfileName;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy; calling build() twice gives the same
         * object.
         */
        public AuthConfig build() {
            return config;
        }
    }
}
