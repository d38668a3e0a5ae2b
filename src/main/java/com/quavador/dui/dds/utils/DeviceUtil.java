package com.quavador.dui.dds.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts the SDK reports: cache dir, MAC address, hardware info.
 */
public class DeviceUtil {

    /**
     * The external cache directory; it may not be mounted yet at boot, so it is asked for up to
     * "retries" times, one second apart, before falling back to the internal cache directory.
     */
    public static String getExternalCacheBlocking(Context context, int retries) {
        // Blocks the calling thread for up to "retries" seconds. With retries of 0 or less the
        // internal cache is used at once.
        for (int i = 0; i < retries; i++) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                return dir.getAbsolutePath();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt stops the waiting and falls back to the internal cache.
                break;
            }
        }
        File dir = context.getCacheDir();
        // Gives "" rather than null when no cache directory exists at all.
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static String getMacAddress(Context context) {
        try {
            // The application context is used to get the service, whatever context the caller
            // passed.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String queryHardwareInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("hardware", Build.HARDWARE);
            json.put("osVersion", Build.VERSION.RELEASE);
            // sdkInt goes in as a number; every other field goes in as a string.
            json.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
