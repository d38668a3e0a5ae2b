/*
 * Builds what a licence request reports about the app and the device: a fingerprint of the signing
 * certificate, whether the app is debuggable, and a JSON device record. getDeviceData calls
 * localDeviceId when no id is given. That method prefers ANDROID_ID and otherwise reuses or
 * creates a random id stored through PrefUtil under "local_device_id", so later calls get the same
 * id back.
 */
package com.quavador.dui.dds.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.quavador.dui.dds.Version;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the licence request says about the app and the device.
 */
public class AuthUtil {

    /**
     * SHA-256 of the app's signing certificate, as colon-separated upper-case hex; "" when the app
     * has no signature.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed; any further signing certificates are ignored.
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) sb.append(':');
                // The & 0xff maps the signed byte to 0–255 so it prints as two hex digits: byte -1
                // gives "FF" and byte 10 gives "0A". A 32-byte digest yields 32 pairs joined by 31
                // colons.
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure here, such as an unknown package or a missing digest provider, gives the
            // same "" as an unsigned app.
            return "";
        }
    }

    /**
     * The result rests only on the FLAG_DEBUGGABLE bit of the running app's ApplicationInfo.
     */
    public static String getBuildVariant(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
    }

    /**
     * The device part of the licence request. Without a given device id one is made from the
     * device's ANDROID_ID (or a random one kept in the preferences); with withHardware the build
     * facts are added.
     */
    public static String getDeviceData(Context context, String deviceId, String deviceName, boolean withHardware) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = localDeviceId(context);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId);
            if (!TextUtils.isEmpty(deviceName)) {
                json.put("deviceName", deviceName);
            }
            json.put("sdkVersion", Version.DDS_SDK_VERSION_NAME);
            json.put("packageName", context.getPackageName());
            // Without withHardware the record holds only deviceId, the optional deviceName,
            // sdkVersion and packageName.
            if (withHardware) {
                json.put("platform", "android");
                json.put("model", Build.MODEL);
                json.put("manufacturer", Build.MANUFACTURER);
            }
        } catch (JSONException e) {
            // A put failure is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    @SuppressLint("HardwareIds")
    private static String localDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A random id is used only when ANDROID_ID is empty. A new one, a UUID with its dashes
        // removed and so 32 hex characters, is made and saved only when none is stored yet.
        if (TextUtils.isEmpty(id)) {
            id = PrefUtil.getString(context, "local_device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefUtil.setString(context, "local_device_id", id);
            }
        }
        return id;
    }
}
