/*
 * Loads product.cfg from the custom directory as JSON and answers lookups into its global_config
 * section and skill_list array. The singleton tries the load in its constructor, and each getter
 * tries again while configJson is still null. getGlobalConfig and isConfigEnabled both read
 * through getConfigString.
 */
package com.quavador.libbase.config;

import android.text.TextUtils;
import android.util.Log;

import com.quavador.libbase.JsonParser;
import com.quavador.libbase.export.bean.GlobalConfig;
import com.quavador.libbase.file.FileIOUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductConfig {

    private static volatile ProductConfig instance;
    private static volatile JSONObject configJson;

    public static ProductConfig getInstance() {
        if (instance == null) {
            synchronized (ProductConfig.class) {
                if (instance == null) {
                    instance = new ProductConfig();
                }
            }
        }
        return instance;
    }

    private ProductConfig() {
        loadConfig();
    }

    private void loadConfig() {
        try {
            String productConfigPath = PlayerConfig
                    .getInstance()
                    .getCustomPath("product.cfg");
            Log.d("AIConfig", "productConfigPath = " + productConfigPath);
            String productConfigStr = FileIOUtils.readFile2String(productConfigPath);
            Log.d("AIConfig", "productConfigStr = " + productConfigStr);
            configJson = new JSONObject(productConfigStr);
        } catch (Exception e) {
            // 读取失败时 configJson 保持为空，下次读取配置时重新加载
        }
    }


    /**
     * Walks global_config by the given keys, taking each value as text and parsing it as the next
     * object. Example: keys asr and vad read global_config.asr as text, parse it, then return its
     * vad value as a string; with no keys the whole global_config text is returned.
     */
    public synchronized String getConfigString(String...node) {
        if (configJson == null) {
            loadConfig();
        }
        JSONObject tempJson = null;
        String configStr = null;
        // When global_config is missing, configStr stays null.
        if (configJson != null && configJson.optJSONObject("global_config") != null) {
            try {
                tempJson = configJson.optJSONObject("global_config");
                if(node == null || node.length == 0){
                    configStr = tempJson.toString();
                }
                else{
                    for(String part: node){
                        // Skipped on the first step because configStr is still null, so the first
                        // key is read from global_config itself; a value that is not object text
                        // throws on the next step and the catch returns the last string read.
                        if(!TextUtils.isEmpty(configStr)){
                            tempJson = new JSONObject(configStr);
                        }
                        configStr = tempJson.optString(part);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("AIConfig", "configStr = " + configStr);
        return configStr;
    }

    public synchronized GlobalConfig getGlobalConfig() {
        String configStr = getConfigString();
        GlobalConfig globalConfig = null;
        if (!TextUtils.isEmpty(configStr)) {
            // Maps the whole global_config text to GlobalConfig; the result is null when that
            // section is missing or empty.
            globalConfig = (GlobalConfig) JsonParser.getInstance().fromJson(configStr, GlobalConfig.class);
        }
        return globalConfig;
    }

    public synchronized boolean isConfigEnabled(String...node){
        String nodeString = getConfigString(node);
        if (!TextUtils.isEmpty(nodeString)) {
            try {
                // Reads the enable field of the node reached by getConfigString; an absent field
                // or unparsable text gives false.
                return new JSONObject(nodeString).optBoolean("enable");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public synchronized String getSkillConfig(String skillId) {
        if (configJson == null) {
            loadConfig();
        }
        String skillListJson = null;
        if (configJson != null) {
            try {
                // optString returns the whole skill_list array as text, which is returned as is
                // when skillId is empty or the list is absent.
                skillListJson = configJson.optString("skill_list");
                if (TextUtils.isEmpty(skillId) ||
                        TextUtils.isEmpty(skillListJson)) {
                    return skillListJson;
                }
                JSONArray array = configJson.optJSONArray("skill_list");
                // Returns the first entry whose id equals skillId; if none matches, the whole list
                // text is returned.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject skillJson = array.optJSONObject(i);
                    String _skillId = skillJson.optString("id");
                    if (skillId.equals(_skillId)) {
                        skillListJson = skillJson.toString();
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return skillListJson;
    }
}
