package com.quavador.auth;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device licence ("profile") the licence server grants, kept as a JSON file in the profile
 * path. Valid only when the file exists, belongs to this product and device, and has not expired.
 */
public class AIProfile {
    private final String profilePath;
    private JSONObject json;

    public AIProfile(String profilePath) {
        this.profilePath = profilePath;
        load();
    }

    /**
     * A missing, unreadable or non-JSON file leaves json null, so exists() is false and isValid()
     * fails. Loading never throws.
     */
    private void load() {
        File file = new File(profilePath);
        if (!file.isFile()) {
            json = null;
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // Read as UTF-8, the charset LiteAuthProxy uses when it writes the file.
                json = new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            json = null;
        }
    }

    public String getProfilePath() {
        return profilePath;
    }

    public boolean exists() {
        return json != null;
    }

    public String getDeviceName() {
        // Empty, never null, when no profile is loaded or the key is absent.
        return json == null ? "" : json.optString("deviceName");
    }

    public String getDeviceSecret() {
        return json == null ? "" : json.optString("deviceSecret");
    }

    /**
     * Valid for this product and device until its expiry time (ms since the epoch).
     */
    public boolean isValid(String productId, String deviceId) {
        if (json == null) {
            return false;
        }
        // A missing "expire" reads as 0, which is always past. An empty secret or another product
        // or device id also makes the profile invalid.
        return TextUtils.equals(productId, json.optString("productId"))
                && TextUtils.equals(deviceId, json.optString("deviceId"))
                && !TextUtils.isEmpty(getDeviceSecret())
                && json.optLong("expire", 0) > System.currentTimeMillis();
    }
}
