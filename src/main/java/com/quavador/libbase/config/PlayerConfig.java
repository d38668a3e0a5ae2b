/*
 * Process-wide string settings store backed by the map passed to init. Path helpers on top of it
 * resolve the data, core, resource and custom directories. Before init, get returns an empty
 * string and isTrue false, while put, loadKeysFile and toString need init to have run.
 * loadKeysFile can fill CUSTOM_HOME and DUICORE_HOME from keys.json under the data directory, and
 * getCustomPath and getDuicorePath then prefer those values.
 */
package com.quavador.libbase.config;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.file.FileIOUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfig {

    private static volatile PlayerConfig instance;
    private volatile static Map<String, String> config;

    public static PlayerConfig getInstance() {
        if (instance == null) {
            synchronized (PlayerConfig.class) {
                if (instance == null) {
                    instance = new PlayerConfig();
                }
            }
        }
        return instance;
    }

    public void init(Map<String, String> envMap) {
        // Keeps the caller's map itself, so put writes into that same map and later changes by the
        // caller are visible here.
        config = envMap;
        // 只记录键名，避免把 token 等敏感值写入日志
        AILog.d("PlayerConfig", "init = " + config.keySet().toString());
    }

    public void put(String key, String value) {
        config.put(key, value);
    }

    public boolean isTrue(String key) {
        if (config != null) {
            String value = config.get(key);
            // Only the exact lowercase string true counts; TRUE, an empty value or a missing key
            // give false.
            return TextUtils.equals(value, "true");
        }
        return false;
    }

    public String get(String key) {
        if (config != null) {
            return config.get(key);
        }
        return "";
    }

    public String getOrDefault(String key, String def) {
        String value = null;
        if (config != null) {
            value = config.get(key);
        }
        // A missing key and an empty value both return def.
        return TextUtils.isEmpty(value) ? def : value;
    }

    public String getCachePath(String subPath) {
        // Example: CACHE_PATH /cache and subPath logs give /cache/logs.
        return get("CACHE_PATH") + File.separator + subPath;
    }

    /**
     * An empty or null base gives an empty path whatever parts follow; otherwise each part is
     * added after a separator, e.g. /data with res and a.bin gives /data/res/a.bin.
     */
    private String joinPath(String base, String... paths) {
        String path = "";
        if (!TextUtils.isEmpty(base)) {
            path = base;
            if (paths != null) {
                for (String _path : paths) {
                    path += File.separator + _path;
                }
            }
        }
        return path;
    }

    public String getDataPath(String... paths) {
        String base = get("DATA_HOME");
        return joinPath(base, paths);
    }

    /**
     * Tries DUICORE_HOME, then duicore_home, then DATA_HOME/duicore; the chosen base is logged
     * before the extra parts are joined.
     */
    public String getDuicorePath(String... paths) {
        String base = get("DUICORE_HOME");
        if (TextUtils.isEmpty(base)) {
            base = get("duicore_home");
        }
        if (TextUtils.isEmpty(base)) {
            base = getDataPath("duicore");
        }
        AILog.d("PlayerConfig", "getDuicorePath = " + base);
        return joinPath(base, paths);
    }

    /**
     * Resolves to the core directory, then res, then path.
     */
    public String getResPath(String path) {
        String base = getDuicorePath();
        return joinPath(base, "res", path);
    }

    /**
     * Same fallback order as getDuicorePath, using CUSTOM_HOME, custom_home and DATA_HOME/custom.
     */
    public String getCustomPath(String... paths) {
        String base = get("CUSTOM_HOME");
        if (TextUtils.isEmpty(base)) {
            base = get("custom_home");
        }
        if (TextUtils.isEmpty(base)) {
            base = getDataPath("custom");
        }
        AILog.d("PlayerConfig", "getCustomPath = " + base);
        return joinPath(base, paths);
    }

    public void loadKeysFile(){
        String keysPath = getDataPath("keys.json");
        String keysJson = FileIOUtils.readFile2String(keysPath);
        // A missing or empty keys.json leaves the settings unchanged; invalid JSON has its stack
        // trace printed and is otherwise ignored.
        if(!TextUtils.isEmpty(keysJson)){
            try {
                JSONObject keys = new JSONObject(keysJson);
                String v_custom = keys.optString("custom_home");
                String v_duicore = keys.optString("duicore_home");
                // A non-empty existing value is kept; optString yields an empty string for an
                // absent key, so an empty value can be stored.
                if(TextUtils.isEmpty(get("CUSTOM_HOME"))){
                    config.put("CUSTOM_HOME", v_custom);
                }
                if(TextUtils.isEmpty(get("DUICORE_HOME"))){
                    config.put("DUICORE_HOME", v_duicore);
                }
                AILog.d("PlayerConfig", "CUSTOM_HOME = " + v_custom);
                AILog.d("PlayerConfig", "DUICORE_HOME = " + v_duicore);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{").append("\n");
        for (Map.Entry<String, String> entry : config.entrySet()) {
            builder.append(entry.getKey()).append("='").append(entry.getValue()).append("';\n");
        }
        builder.append("}").append(";");
        return builder.toString();
    }
}
