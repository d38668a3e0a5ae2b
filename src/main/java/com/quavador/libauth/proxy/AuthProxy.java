/*
 * Process-wide singleton that configures and drives the lite authentication client and reports the
 * outcome on the bus. start reads settings from PlayerConfig through the inner Prepare holder,
 * asks the bus for the auth type, then builds an AuthConfig and initialises a fresh LiteAuthProxy.
 * Results come back through AuthCallback and are published as a sticky local_auth.finish message.
 * pauseAuth, resumeAuth, isAuthReady and the device getters all handle a missing client or
 * profile, doing nothing or returning false or empty values.
 */
package com.quavador.libauth.proxy;

import android.text.TextUtils;
import android.util.Log;

import com.quavador.ailog.AILog;
import com.quavador.auth.AIProfile;
import com.quavador.auth.Auth;
import com.quavador.auth.AuthListener;
import com.quavador.auth.LiteAuthProxy;
import com.quavador.auth.config.AuthConfig;
import com.quavador.dui.BusClient;
import com.quavador.error.AuthError;
import com.quavador.libbase.SdkContext;
import com.quavador.libbase.config.PlayerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthProxy {

    /**
     * Snapshot of configuration values collected by prepare(); a field keeps whatever PlayerConfig
     * returns for an absent key unless a default is applied below.
     */
    private class Prepare {
        String authServer;
        String licenceId;
        String apiKey;
        String authType;
        String productKey;
        String productSecret;
        String productId;
        String deviceId;
        String deviceName;
        String sdkVersion;
        String profilePath;
        String sdkName = "dds_android";
        String customSha256;
        boolean needReplaceProfile = true;

        String offlineProfileName;

        private void prepare() {
            AILog.d("AuthProxy", "prepar start...");
            authServer = PlayerConfig.getInstance().get("AUTH_SERVER");
            // An empty or missing AUTH_SERVER falls back to a built-in server address.
            if (TextUtils.isEmpty(authServer)) {
                authServer = "https://auth.example";
            }
            productId = PlayerConfig.getInstance().get("PRODUCT_ID");
            apiKey = PlayerConfig.getInstance().getOrDefault("API_KEY", "unknown");
            productKey = PlayerConfig.getInstance().get("PRODUCT_KEY");
            productSecret = PlayerConfig.getInstance().get("PRODUCT_SECRET");
            licenceId = PlayerConfig.getInstance().get("PRODUCT_LICENSE_ID");
            profilePath = PlayerConfig.getInstance().get("PROFILE_PATH");
            // Without PROFILE_PATH, the profile location becomes the player's data path.
            if (TextUtils.isEmpty(profilePath)) {
                profilePath = PlayerConfig.getInstance().getDataPath(new String[0]);
            }
            customSha256 = PlayerConfig.getInstance().get("CUSTOM_SHA256");
            String isNeedReplace = PlayerConfig.getInstance().get("NEED_REPLACE_PROFILE");
            // Replacement stays on unless the setting is exactly "false"; the comparison is
            // case-sensitive, so "FALSE" keeps it enabled.
            if (!TextUtils.isEmpty(isNeedReplace) && TextUtils.equals(isNeedReplace, "false")) {
                needReplaceProfile = false;
            }

            offlineProfileName = PlayerConfig.getInstance().get("OFFLINE_PROFILE_NAME");

            loadDeviceInfo();
            Log.d("AuthProxy", "prepar result -> " + toString());
        }

        private void loadDeviceInfo() {
            String deviceInfo = PlayerConfig.getInstance().get("DEVICE_INFO");
            try {
                // A missing DEVICE_INFO becomes an empty string, which fails to parse; the
                // exception is caught and the three device fields stay null. A valid object that
                // lacks a key yields an empty string from optString.
                JSONObject obj = new JSONObject(deviceInfo == null ? "" : deviceInfo);
                deviceId = obj.optString("deviceId");
                deviceName = obj.optString("deviceName");
                sdkVersion = obj.optString("sdkVersion");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String
        toString() {
            return "InnerPrepare{" +
                    "authServer='" + authServer + '\'' +
                    ", licenceId='" + licenceId + '\'' +
                    ", apiKey='" + apiKey + '\'' +
                    ", productKey='" + productKey + '\'' +
                    ", productSecret='" + (TextUtils.isEmpty(productSecret) ? productSecret : "***") + '\'' +
                    ", productId='" + productId + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", sdkVersion='" + sdkVersion + '\'' +
                    ", profilePath='" + profilePath + '\'' +
                    ", sdkName='" + sdkName + '\'' +
                    '}';
        }
    }

    /**
     * Bridges library results to the bus: each error type is translated by ErrorMapper into a code
     * and description before it is published.
     */
    private class AuthCallback implements AuthListener {

        @Override
        public void onError(AuthError.Type error) {
            ErrorMapper.ErrorCode errorCode = ErrorMapper.mapError(error);
            onAuthFail(errorCode.getCode(), errorCode.getDescription());
        }

        @Override
        public void onSuccess() {
            onAuthSuccess();
        }
    }

    /**
     * Profile from the current LiteAuthProxy: refreshed on every startLiteAuth, cleared by
     * destroy, and null before the first start.
     */
    public AIProfile aiProfile;

    private LiteAuthProxy liteAuthProxy;
    private Prepare prepare = new Prepare();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AuthProxy instance;
    private BusClient busClient;

    private AuthProxy() {
    }


    public static AuthProxy getInstance() {
        if (instance == null) {
            synchronized (AuthProxy.class) {
                if (instance == null) {

                    //确保在创建AuthProxy之前Auth已被初始化
                    new Auth();
                    instance = new AuthProxy();
                }
            }
        }
        return instance;
    }

    private void onAuthSuccess() {
        AILog.i("AuthProxy", "auth success...");
        busClient.publishSticky("local_auth.finish", "{\"state\": \"success\"}");
    }

    private void onAuthFail(String errId, String errMsg) {
        AILog.e("AuthProxy", "auth fail. errId = " + errId + ", errMsg = " + errMsg);
        // For ERR_NET_CONNECT the published payload is
        // {"state":"failed","errId":"070601","error":"Network abnormal, can not connect to auth
        // server"}.
        JSONObject json = new JSONObject();
        try {
            json.put("state", "failed");
            json.put("errId", errId);
            json.put("error", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        busClient.publishSticky("local_auth.finish", json.toString());
    }

    public void start(BusClient client) {
        // busClient must be set first, because the auth-type lookup below and both completion
        // callbacks go through it.
        busClient = client;
        prepare.prepare();
        // The auth type comes from the bus key store rather than PlayerConfig, and it is kept on
        // Prepare so that getAuthType and dump can read it.
        prepare.authType = busClient.call("/local_keys/auth_type", "get").getStringResult();
        startLiteAuth();
    }

    private void startLiteAuth() {
        // Calling start again releases the previous client before a new one is built, so at most
        // one LiteAuthProxy is held here.
        if (liteAuthProxy != null) {
            liteAuthProxy.release();
            liteAuthProxy = null;
        }

        liteAuthProxy = new LiteAuthProxy(null);
        Map<String, Object> extra = new HashMap<>();
        // deviceName is always added, even when it is null or empty; the sdk name and version are
        // added only as a pair, and only when a version was configured.
        extra.put("deviceName", prepare.deviceName);

        if (!TextUtils.isEmpty(prepare.sdkVersion)) {
            extra.put("sdkName", prepare.sdkName);
            extra.put("sdkVersion", prepare.sdkVersion);
        }

        AuthConfig config = new AuthConfig.Builder()
                .setAuthServer(prepare.authServer)
                .setProductId(prepare.productId)
                .setProductKey(prepare.productKey)
                .setProductSecret(prepare.productSecret)
                .setApiKey(prepare.apiKey)
                .setDeviceId(prepare.deviceId)
                .setExtras(extra)
                .setTimeout(5000L)
                .setProfilePath(prepare.profilePath)
                .setCustomSha256(prepare.customSha256)
                .setNeedReplaceProfile(prepare.needReplaceProfile)
                .setOfflineProfileName(prepare.offlineProfileName)
                .build();

        Log.e("AuthProxy","config "+config.toString());

        // The library receives the application context and a new callback, and the profile is read
        // immediately afterwards, so aiProfile holds whatever the library returns at that point.
        liteAuthProxy.init(SdkContext.getAppContext(), config, new AuthCallback());
        aiProfile = liteAuthProxy.getProfile();
    }

    public void pauseAuth() {
        // Forwards to the client's start call; does nothing before start or after destroy.
        if (liteAuthProxy != null) {
            liteAuthProxy.start();
        }
    }

    public void resumeAuth() {
        // Tells the client the kernel is ready; does nothing without a client.
        if (liteAuthProxy != null) {
            liteAuthProxy.onKernelReady();
        }
    }


    public void destroy() {
        if (liteAuthProxy != null) {
            liteAuthProxy.release();
        }
        // Both references are cleared, so isAuthReady and the device getters return their empty
        // results until start runs again.
        liteAuthProxy = null;
        aiProfile = null;
    }

    public boolean isAuthReady() {
        if (liteAuthProxy == null) {
            AILog.w("AuthProxy", "mLiteAuthProxy is null");
            return false;
        }
        return liteAuthProxy.isProfileValid();
    }

    public String getDeviceName() {
        if (aiProfile == null) {
            AILog.w("AuthProxy", "AIProfile is null");
            return "";
        }
        return aiProfile.getDeviceName();
    }

    public String getDeviceSecret() {
        if (aiProfile == null) {
            AILog.w("AuthProxy", "AIProfile is null");
            return "";
        }
        return aiProfile.getDeviceSecret();
    }

    public String getDeviceInfo() {
        String deviceName = getDeviceName();
        String deviceSecret = getDeviceSecret();
        // Builds {"deviceName":...,"deviceSecret":...}; with no profile, both values are empty
        // strings. Only the name is written to the log.
        JSONObject json = new JSONObject();
        try {
            json.put("deviceName", deviceName);
            json.put("deviceSecret", deviceSecret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String deviceInfo = json.toString();
        AILog.d("AuthProxy", "getDeviceInfo, deviceName = " + deviceName);
        return deviceInfo;
    }

    public AIProfile getAIProfile() {
        return aiProfile;
    }

    public String getAuthServer() {
        return prepare.authServer;
    }

    public String getAuthType() {
        return prepare.authType;
    }

}
