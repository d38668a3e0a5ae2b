/*
 * Carries device and app descriptors in public string fields and serializes them to a JSON string
 * in toString.
 */
package com.quavador.dui.dds.auth;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public String displayMatrix;
    public String deviceId;
    public String platform;
    public String buildVariant;
    public String packageName;
    public String buildModel;
    public String buildManufacture;
    public String buildDevice;
    public String applicationLabel;
    public String applicationVersion;
    public String buildSdkInt;
    public String sdkName;
    public String sdkVersion;
    public String mac;
    public String imei;
    public String deviceName;
    public String androidId;

    @Override
    public String toString() {

        JSONObject jsonObject = new JSONObject();
        try {
            // The first thirteen fields are put unconditionally: an empty string is kept, while a
            // null value leaves the key out, as Android's JSONObject.put removes null mappings.
            jsonObject.put("displayMatrix", displayMatrix);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("platform", platform);
            jsonObject.put("buildVariant", buildVariant);
            jsonObject.put("packageName", packageName);
            jsonObject.put("buildModel", buildModel);
            jsonObject.put("buildManufacture", buildManufacture);
            jsonObject.put("buildDevice", buildDevice);
            jsonObject.put("applicationLabel", applicationLabel);
            jsonObject.put("applicationVersion", applicationVersion);
            jsonObject.put("buildSdkInt", buildSdkInt);
            jsonObject.put("sdkName", sdkName);
            jsonObject.put("sdkVersion", sdkVersion);
            // These four are added only when non-empty, so both null and "" leave the key out of
            // the JSON.
            if (!TextUtils.isEmpty(mac)) {
                jsonObject.put("mac", mac);
            }
            if (!TextUtils.isEmpty(imei)) {
                jsonObject.put("imei", imei);
            }
            if (!TextUtils.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            if (!TextUtils.isEmpty(androidId)) {
                jsonObject.put("androidId", androidId);
            }
        } catch (JSONException e) {
            // A JSONException is printed, and the object built up to that point is still returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
