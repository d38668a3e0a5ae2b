/*
 * Holds process-wide SDK settings in static fields and a synchronized key-value map. init stores
 * the Android Context and, when the reference setting exists, passes its flag and path to
 * SspeEngine.
 */
package com.quavador.lite;

import android.content.Context;

import com.quavador.logger.Logger;
import com.quavador.common.SspeEngine;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {

    private static String TAG = "VoiceKit";
    public static boolean enabled;
    public static int connectTimeoutMs = 1200;
    public static int reconnectIntervalMs = 5000;
    public static boolean uploadEnabled = true;
    public static String logFilePath = null;
    public static String logDirectory = null;
    public static int batchSize = 100;
    public static int maxRetryCount = 0;
    public static int logCount = 0;
    public static int logRetainMs = 300000;
    public static int maxLogCount = 100;
    public static String logServerUrl = "https://log.example";
    public static int logLevel = 0;
    public static int logMode = 0;
    public static boolean debugMode = false;
    public static boolean logToFile = true;
    public static String serverToken = null;
    /**
     * Reached only through the static synchronized accessors, which lock on SdkConfig.class.
     */
    private static final Map<String, String> settings = new HashMap<>();
    private static Context context;

    public static synchronized boolean hasSetting(String key) {
        return settings.containsKey(key);
    }

    public static synchronized String getSetting(String key) {
        return settings.get(key);
    }

    /**
     * Returns 0 on every path, since any exception from the lookup or the engine call is caught
     * and dropped.
     */
    public static int init(Context context) {
        SdkConfig.context = context;
        Logger.d(TAG, "mContext " + SdkConfig.context);

        try {
            if (hasSetting("KEY_FESPX_2REFENCE_ENABLE")) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // value, including null, gives false.
                boolean enabled = Boolean.parseBoolean(getSetting("KEY_FESPX_2REFENCE_ENABLE"));
                // Not checked, so it may be null if only the enable key was set.
                String path = getSetting("KEY_FESPX_2REFENCE_PATH");
                SspeEngine.configureReference(context, enabled, path);
            }
        } catch (Exception ignored) {
        }

        return 0;
    }
}
