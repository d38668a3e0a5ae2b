/*
 * Supplies spoken prompt text and raw prompt audio for the dialog processor. loadRawAudio resolves
 * a tips directory from player config, reads "<name>.wav" and returns the bytes after the header.
 * getTextByIndex checks the product config's dm/errorHandle entry for the name first. A value
 * there that starts with "[" is parsed as a JSON array and one element is picked at random. Any
 * other value falls back to the built-in TipsTable, which is parsed lazily and looked up by name,
 * then by tier index.
 */
package com.quavador.libprocessor;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.config.ProductConfig;
import com.quavador.libbase.file.FileIOUtils;
import com.quavador.libbase.naming.NamePrefixes;

import java.io.File;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取提示语文本及本地提示音频
 */
public class TipsProvider {
    private static final String TAG = NamePrefixes.processorKey("tips");

    /**
     * The path is built as "<dir>/<general>.wav"; for example "vadtimeout" becomes
     * "<dir>/vadtimeout.wav". The method returns null when the file read yields null.
     */
    public static byte[] loadRawAudio(String general) {
        String mPath = PlayerConfig.getInstance().get("TIPS_PATH");
        String path = "tips";
        // A non-empty TIPS_PATH takes precedence; an empty or absent one falls back to the
        // resource path for "tips".
        if (TextUtils.isEmpty(mPath)) {
            mPath = PlayerConfig.getInstance().getResPath(path);
        }

        String filePath = mPath + File.separator + general + ".wav";
        AILog.d(TAG, "getRaw filePath = " + filePath);
        byte[] bytes = FileIOUtils.readFile2BytesByChannel(filePath);
        if (bytes != null) {
            // 去掉44字节的wav文件头
            byte[] retBytes = new byte[bytes.length - 44];
            System.arraycopy(bytes, 44, retBytes, 0, retBytes.length);
            return retBytes;
        } else {
            return null;
        }
    }

    /**
     * Shared by every caller; its JSON is parsed on the first getTip call and then cached.
     */
    private static TipsTable tips = new TipsTable();

    /**
     * Always asks for tier 1.
     */
    public static String getText(String generalVar) {
        return getTextByIndex(generalVar, 1);
    }

    /**
     * index only selects a tier in the built-in table; an array override from product config
     * ignores it. An override that starts with "[" but is not valid JSON is caught here, and the
     * method returns null.
     */
    public static String getTextByIndex(String generalVar, int index) {

        try {
            String ptips = ProductConfig.getInstance().getConfigString("dm", "errorHandle", generalVar);
            AILog.d(TAG, "getText name = " + generalVar + ", ptips = " + ptips);
            if (!TextUtils.isEmpty(ptips) && ptips.startsWith("[")) { //提示语为个性化字符串，且是json数组
                JSONArray array = new JSONArray(ptips);
                int length = array.length();
                int random = 0;
                // A random pick happens only for two or more elements. A one-element or empty
                // array uses index 0, and optString yields "" when that index is missing.
                if (length > 1) {
                    random = new Random().nextInt(length);
                }
                return array.optString(random);
            } else {
                // Non-array override values also take this path, so only array-form overrides
                // replace the built-in text.
                return tips.getTip(generalVar, index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for every input.
     */
    public static String getEmptyTips(String generalVar) {
        return null;
    }

    /**
     * Built-in catalogue: each top-level key is a prompt name mapping tier numbers, as strings, to
     * arrays of alternative phrasings.
     */
    private static class TipsTable {
        String tipsJson = "{\n" +
                "    \"vadtimeout\": {\n" +
                "        \"1\" :[\n" +
                "            \"没听到您讲话，请再说一遍\",\n" +
                "            \"您好像没有说话，可以再说一遍吗\",\n" +
                "            \"我好像没听到在说话，请再说一遍\",\n" +
                "            \"没听清，可以再说一遍吗\",\n" +
                "            \"未检测到您说话，请再说一遍\"\n" +
                "        ],\n" +
                "        \"2\": [\n" +
                "            \"还是没听到您说话，请问您需要我做什么\",\n" +
                "            \"还是没有检测到您的声音，可以再说一遍吗\",\n" +
                "            \"您说的话还是没有听到，请再说一遍\"\n" +
                "        ],\n" +
                "        \"3\":[\n" +
                "            \"一直没听到您讲话，我先退下了，您可以再次唤醒我\",\n" +
                "            \"听不到您说话，我先退下了，随时为您服务\",\n" +
                "            \"没有听到您讲话，我先退下了，您可以随时唤醒我\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"dmtimeout\": {\n" +
                "        \"1\" :[\n" +
                "            \"网络不稳定，请稍后再试\",\n" +
                "            \"网络不给力，请检查网络\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"dmerror\": {\n" +
                "        \"1\" :[\n" +
                "            \"客户端温馨提示：连续听不懂的情况，请检查您的产品是否支持此说法，再见\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"ttstimeout\": {\n" +
                "        \"1\" :[\n" +
                "            \"网络不稳定，语音播放失败\",\n" +
                "            \"网络不给力，我没法说话了\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"asrEmptyWords\": {\n" +
                "        \"1\" :[\n" +
                "            \"我没听清，请你再说一遍\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"nluEmptyWords\": {\n" +
                "        \"1\" :[\n" +
                "            \"我听不懂你说了什么，请你再说一遍\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"exitWords\": {\n" +
                "       \"1\" : [\n" +
                "            \"我帮不了你啦，有需要再叫我\"\n" +
                "        ]\n" +
                "    },\n" +
                "    \"offlineWords\": {\n" +
                "        \"1\" :[\n" +
                "            \"网络离线了，我听不懂你说什么\"\n" +
                "        ]\n" +
                "    }\n" +
                "}";

        JSONObject json;

        /**
         * Parses once and caches the result; if parsing throws, json stays null and the next call
         * tries again.
         */
        JSONObject getJson() {
            if (json == null)
                try {
                    json = new JSONObject(tipsJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            return json;
        }

        String getTip(String key, int index) {
            getJson();

            JSONObject entries = json.optJSONObject(key);

            AILog.d(TAG, "1 = " + json.toString());
            if (entries != null) {
                // The tier is looked up as a string key, so index 2 becomes "2". Only "vadtimeout"
                // defines tiers 2 and 3; asking another name for tier 2 finds no array and returns
                // "".
                JSONArray tip = entries.optJSONArray(index + "");
                AILog.d(TAG, "2 = " + tip);
                if (tip != null) {
                    int length = tip.length();
                    int random = 0;

                    // For example, "vadtimeout" tier 2 has three entries, so random falls in 0..2.
                    if (length > 1) {
                        random = new Random().nextInt(length);
                    }
                    AILog.d(TAG, "3 = " + random);

                    String t = tip.optString(random);
                    AILog.d(TAG, "4 = " + t);
                    return t;
                }
            }
            // An unknown name or tier gives an empty string, not null.
            return "";
        }
    }
}
