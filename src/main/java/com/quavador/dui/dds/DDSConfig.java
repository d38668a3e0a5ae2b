/*
 * Collects DDS startup settings as text key/value pairs in one public map, with constants naming
 * the keys. The constructor seeds protocol, SDK and default switch values. The addConfig overloads
 * then add or overwrite entries, turning numbers into text. checkConfigs should run once all
 * values are added: it logs problems found by the inner validator, logs the map without three
 * credential keys, throws IllegalArgumentException when a required or dependent key is absent, and
 * finally rewrites USER_ID in URL-encoded form.
 */
package com.quavador.dui.dds;

import android.text.TextUtils;
import android.util.Log;

import com.quavador.json.PhraseHintsEncoder;
import com.quavador.ailog.AILog;
import com.quavador.libbase.file.FileUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The utility class for providing configuration for creating {@link DDS} object.
 */
public class DDSConfig {
    /**
     * Common configuration
     */
    public static final String TAG = "DDSConfig";
    /**
     * Holds every setting as text. It is public, so callers can change it directly without
     * addConfig. Keys are the constants' string values, and getConfig, the validator and
     * checkConfigs all look those up.
     */
    public Map<String, String> map = new HashMap<String, String>();
    public static final String K_AEC_MODE = "AEC_MODE";

    /**
     * checkConfigs throws when CACHE_PATH is present but CACHE_SIZE is not; CACHE_SIZE alone is
     * never required.
     */
    public static final String K_CACHE_PATH = "CACHE_PATH";
    public static final String K_CACHE_SIZE = "CACHE_SIZE";

    public static final String K_NR_BIN = "NR_BIN";
    public static final String K_NR_ENABLE = "NR_ENABLE";

    /**
     * This key and the other model and config path keys listed in binFileKeys are checked by the
     * validator: a non-empty value that is not an existing file is logged, not thrown.
     */
    public static final String K_WAKEUP_BIN = "WAKEUP_BIN";
    /**
     * Still stored, but checkDeprecatedKeys logs an error pointing to K_WAKEUP_BIN whenever it has
     * a non-empty value.
     */
    @Deprecated
    public static final String K_MIC_ARRAY_WAKEUP_CFG = "MIC_ARRAY_WAKEUP_CFG";
    /**
     * Likewise logged by checkDeprecatedKeys when non-empty, pointing to K_WAKEUP_DEBUG.
     */
    @Deprecated
    public static final String K_WAKEUP_PCM = "WAKEUP_PCM";
    public static final String K_ASR_SIMULATE_ONESHOT = "ASR_SIMULATE_ONESHOT";

    public static final String K_VAD_BIN = "VAD_BIN";
    public static final String K_VAD_DISABLE_SIGNAL = "VAD_DISABLE_SIGNAL";

    /**
     * The validator expects this to be exactly "true" whenever USE_VPRINT_IN_WAKEUP is "true" or
     * VPRINT_BIN is set; otherwise it logs an error.
     */
    public static final String K_VPRINT_ENABLE = "VPRINT_ENABLE";
    public static final String K_VPRINT_BIN = "VPRINT_BIN";
    public static final String K_VOIP_AEC_BIN = "VOIP_AEC_BIN";
    public static final String K_VOIP_AGC_BIN = "VOIP_AGC_BIN";

    public static final String K_MIC_ARRAY_BEAMFORMING_CFG = "MIC_ARRAY_BEAMFORMING_CFG";
    public static final String K_MIC_ARRAY_AEC_CFG = "MIC_ARRAY_AEC_CFG";

    // 采样率
    public static final String K_AUDIO_SAMPLERATE = "AUDIO_SAMPLERATE";
    // 采样格式
    public static final String K_AUDIO_FORMAT = "AUDIO_FORMAT";
    // 单声道 双声道
    public static final String K_AUDIO_CHANNEL_CONF = "AUDIO_CHANNEL_CONF";
    // 音频源
    public static final String K_AUDIO_SOURCE = "AUDIO_SOURCE";
    // 音频缓冲区
    public static final String K_AUDIO_BUFFER_SIZE = "AUDIO_BUFFER_SIZE";

    /**
     * Application configuration
     */
    public static final String K_DUICORE_HOME = "DUICORE_HOME";
    public static final String K_DUICORE_ZIP = "DUICORE_ZIP";

    public static final String K_DUICORE_BACKUP_ZIP_USER_DEFINED = "DUICORE_BACKUP_ZIP_USER_DEFINED";
    public static final String K_USE_UPDATE_DUICORE = "USE_UPDATE_DUICORE";
    public static final String K_USE_VPRINT_IN_WAKEUP = "USE_VPRINT_IN_WAKEUP";
    public static final String K_RECORDER_MODE = "RECORDER_MODE";

    /**
     * device configuration
     */
    public static final String K_DEVICE_ID = "DEVICE_ID";
    /**
     * Required by checkConfigs only when USE_LOCAL_DEVICE_NAME parses as true.
     */
    public static final String K_DEVICE_NAME = "DEVICE_NAME";

    // 授权相关配置
    public static final String K_PRODUCT_KEY = "PRODUCT_KEY";
    /**
     * Required whenever PRODUCT_KEY is present. It, API_KEY and ACCESS_TOKEN are removed from the
     * copy that checkConfigs logs.
     */
    public static final String K_PRODUCT_SECRET = "PRODUCT_SECRET";
    public static final String K_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String K_ALIAS_KEY = "ALIAS_KEY";
    /**
     * Required by checkConfigs. Among the required keys, the constructor supplies only the
     * protocol code and AUTH_TYPE, so this, DATA_HOME, USER_ID, ALIAS_KEY and API_KEY must come
     * from the caller.
     */
    public static final String K_PRODUCT_ID = "PRODUCT_ID";
    public static final String K_PRODUCT_VERSION = "PRODUCT_VERSION";
    public static final String K_PRODUCT_LICENSE_ID = "PRODUCT_LICENSE_ID";

    public static final String K_WAKEUP_DEBUG = "WAKEUP_DEBUG";
    public static final String K_AUDIO_CHANNEL_COUNT = "AUDIO_CHANNEL_COUNT";
    public static final String K_ASR_DEBUG = "ASR_DEBUG";
    public static final String K_TTS_DEBUG = "TTS_DEBUG";
    public static final String K_VAD_DEBUG = "VAD_DEBUG";
    public static final String K_DISABLE_H5_AGENT = "DISABLE_H5_AGENT";
    public static final String K_API_KEY = "API_KEY";
    /**
     * Required by checkConfigs, which then replaces its value with the URL-encoded form.
     */
    public static final String K_USER_ID = "USER_ID";

    public static final String K_ASR_NOT_DROP_WAKEUP = "ASR_NOT_DROP_WAKEUP";

    public static final String K_FULLDUPLEX_CLOSE_DISCARD_TIPS = "FULLDUPLEX_CLOSE_DISCARD_TIPS";

    // 音频焦点模式配置
    public static final String K_AUDIO_FOCUS_MODE = "AUDIO_FOCUS_MODE";

    // 音频播放类型
    public static final String K_STREAM_TYPE = "STREAM_TYPE";
    public static final String K_AUDIOTRACK_BUFFERSIZE = "AUDIOTRACK_BUFFERSIZE";

    public static final String K_NOWAKEUP_WHEN_ASR = "NOWAKEUP_WHEN_ASR";
    public static final String K_USE_VAD_IN_FULLDUPLEX = "USE_VAD_IN_FULLDUPLEX";
    public static final String K_HIGH_VOLUME_CHECK = "HIGH_VOLUME_CHECK"; //对麦克风音量大小检查
    public static final String K_AUDIO_USAGE = "AUDIO_USAGE";//AudioTrack的usage

    // 超时配置
    public static final String K_DM_TIMEOUT = "TIMEOUT_DM";
    public static final String K_NATIVEAPI_TIMEOUT = "TIMEOUT_NATIVEAPI";
    public static final String K_VAD_TIMEOUT = "VAD_TIMEOUT";
    public static final String K_ONESHOT_ENDTIME = "ONESHOT_ENDTIME";
    public static final String K_ONESHOT_MIDTIME = "ONESHOT_MIDTIME";

    // 是否支持音频流 URL 模式
    public static final String K_ENABLE_STREAM_URL = "ENABLE_STREAM_URL";

    public static final String K_NEED_REPLACE_PROFILE = "NEED_REPLACE_PROFILE";

    public static final String K_CLICK_MODE = "CLICK_MODE";

    // ASRPP配置项
    public static final String K_ENABLE_CLOUD_ASRPP = "ENABLE_CLOUD_ASRPP";
    public static final String K_ASRPP_DEBUG = "ASRPP_DEBUG";

    public static final String K_WAKEUP_ROLL_BACK = "WAKEUP_ROLL_BACK";

    public static final String K_USE_NEAR_WAKEUP = "USE_NEAR_WAKEUP";
    public static final String K_ENABLE_DYNAMIC_UIAGENT_PORT = "ENABLE_DYNAMIC_UIAGENT_PORT";

    public static final String K_NEAR_WAKEUP_MDS_BIN = "NEAR_WAKEUP_MDS_BIN";
    /**
     * Stored under text without the ASR prefix, so map lookups must use "CUSTOM_WAKEUP_SCORE".
     */
    public static final String K_ASR_CUSTOM_WAKEUP_SCORE = "CUSTOM_WAKEUP_SCORE";

    public static final String K_WAKEUP_DISABLE_CUSTOM_GREETING = "WAKEUP_DISABLE_CUSTOM_GREETING";

    // ASR返回后处理配置
    public static final String K_ASR_ENABLE_TONE = "ENABLE_TONE";
    public static final String K_ASR_ENABLE_PUNCTUATION = "ENABLE_PUNCTUATION";
    public static final String K_ASR_ENABLE_NUMBER_CONVERT = "ENABLE_NUMBER_CONVERT";

    // 服务配置
    public static final String K_ASR_ROUTER = "ASR_ROUTER";
    public static final String K_TTS_MODE = "TTS_MODE";
    public static final String K_WAKEUP_ROUTER = "WAKEUP_ROUTER";

    public static final String K_USE_LOCAL_PCM_SERVER = "USE_LOCAL_PCM_SERVER";

    // 全双工设备通道配置
    public static final String K_DUPLEX_MODE = "DUPLEX_MODE";
    public static final String K_VOIP_TYPE = "VOIP_TYPE";
    public static final String K_MIC_TYPE = "MIC_TYPE";

    public static final String K_ASR_TIPS = "ASR_TIPS";

    public static final String K_DISABLE_DMS_NODE = "DISABLE_DMS_NODE";
    public static final String K_DISABLE_TTS_NODE = "DISABLE_TTS_NODE";
    public static final String K_DISABLE_VAD_NODE = "DISABLE_VAD_NODE";

    public static final String K_USE_UPDATE_NOTIFICATION = "USE_UPDATE_NOTIFICATION";

    public static final String K_IS_REVERSE_AUDIO_CHANNEL = "IS_REVERSE_AUDIO_CHANNEL";
    // 是否使用年龄识别
    public static final String K_USE_AGE = "USE_AGE";
    // 是否使用性别识别
    public static final String K_USE_GENDER = "USE_GENDER";
    // 是否使用情感识别
    public static final String K_USE_EMOTION = "USE_EMOTION";

    // 年龄识别模型文件路径
    public static final String K_ASRPP_AGE_BIN = "AGE_BIN";
    // 性别识别模型文件路径
    public static final String K_ASRPP_GENDER_BIN = "GENDER_BIN";

    // 语法优化
    public static final String K_USE_GRAM_BUILD_OPT = "USE_GRAM_BUILD_OPT";
    // 判断sdk 是否支持字资源增量更新
    public static final String K_SUPPORT_INCREMENT_WAKEUP = "SUPPORT_INCREMENT_WAKEUP";
    public static final String K_DISABLE_WAKEUP_IN_DIALOG = "DISABLE_WAKEUP_IN_DIALOG";

    public static final String K_ENABLE_AUDIO_DETECTION = "ENABLE_AUDIO_DETECTION";

    // 当前使用的离线引擎配置文件名称
    public static final String K_OFFLINE_PROFILE_NAME = "OFFLINE_PROFILE_NAME";
    public static final String K_TTS_OPTIMIZATION = "TTS_OPTIMIZATION";

    // 语音合成播放的speakUrl，使用ExoPlayer播放
    public static final String K_USE_EXO_PLAY_SPEAKURL = "USE_EXO_PLAY_SPEAKURL";

    public static final String K_CUSTOM_BACKUP_ZIP_USER_DEFINED = "CUSTOM_BACKUP_ZIP_USER_DEFINED";

    public static final String K_CONTENT_TYPE = "CONTENT_TYPE";

    public static final String K_CUSTOM_ASR_NETBIN = "CUSTOM_ASR_NETBIN";
    public static final String K_CUSTOM_AUDIO = "CUSTOM_AUDIO";

    //更新相关
    public static final String K_CUSTOM_SHA256 = "CUSTOM_SHA256";
    public static final String K_CUSTOM_ZIP = "CUSTOM_ZIP";
    public static final String K_CUSTOM_HOME = "CUSTOM_HOME";

    public static final String K_CUSTOM_TIPS = "CUSTOM_TIPS";

    public static final String K_INIT_TIMEOUT = "INIT_TIMEOUT";

    /**
     * Defaults are set before any caller value. Because addConfig uses map.put, a later call with
     * the same key replaces them; for example, addConfig(K_SUPPORT_INCREMENT_WAKEUP, "true")
     * overrides the "false" set here.
     */
    public DDSConfig() {
        addConfig("DDS_PROTOCOL_VERSION_CODE", Version.DDS_PROTOCOL_VERSION_CODE);
        addConfig("DDS_SDK_VERSION", Version.DDS_SDK_VERSION_NAME);
        addConfig("DNS_SERVER", "127.0.0.1:5353");
        addConfig("AUTH_TYPE", "profile");
        addConfig("USE_LDM_GRAM", "true");
        addConfig(K_ENABLE_STREAM_URL, "true");
        addConfig(K_SUPPORT_INCREMENT_WAKEUP, "false");
    }

    /**
     * Add configuration with string value for {@link DDS}
     *
     * @param key   The configuration key
     * @param value The string value
     * @return The config object
     */
    public DDSConfig addConfig(String key, String value) {
        // Replaces any earlier value for the key. A null value still counts as present for
        // containsConfig and for the required-key checks in checkConfigs. Returns this so calls
        // can be chained.
        map.put(key, value);
        return this;
    }

    public DDSConfig addConfig(String key, int value) {
        // Stored as decimal text, e.g. 16000 becomes "16000".
        map.put(key, String.valueOf(value));
        return this;
    }

    public DDSConfig addConfig(String key, long value) {
        map.put(key, String.valueOf(value));
        return this;
    }

    public DDSConfig addConfig(String key, float value) {
        // Stored as the text String.valueOf gives, e.g. 0.5f becomes "0.5".
        map.put(key, String.valueOf(value));
        return this;
    }

    public String getConfig(String key) {
        // Returns null both when the key is absent and when it was stored with a null value;
        // containsConfig tells the two apart.
        return map.get(key);
    }

    public boolean containsConfig(String key) {
        return map.containsKey(key);
    }

    @Override
    public String toString() {
        // Writes one line per entry as KEY='value'; inside braces. The order follows the HashMap,
        // not the order of the addConfig calls.
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            sb.append(entry.getKey() + "='" + entry.getValue() + "';\n");
        }
        sb.append("}");
        return sb.toString();

    }

    /**
     * Runs checks that only report through Log.e and never throw to the caller of checkConfigs.
     */
    private class ConfigValidator {

        private String errorPrefix = "DDSConfig error: ";

        /**
         * Keys whose values checkFileExists treats as file paths.
         */
        String[] binFileKeys = new String[]{K_WAKEUP_BIN, K_MIC_ARRAY_AEC_CFG, K_MIC_ARRAY_BEAMFORMING_CFG, K_VAD_BIN,
                K_VPRINT_BIN, K_NR_BIN, K_NEAR_WAKEUP_MDS_BIN, K_ASRPP_GENDER_BIN, K_ASRPP_AGE_BIN};

        private void runChecks() {
            // Any exception from either check is caught and printed, so checkConfigs continues
            // with its own checks either way.
            try {
                checkFileExists();
                checkDeprecatedKeys();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 检查声音资源配置路径是否存在
         */
        private void checkFileExists() {
            for (String key : binFileKeys) {
                String value = map.get(key);
                // Empty or absent values are skipped, so only a set path that FileUtils.isFile
                // rejects is reported.
                if (!TextUtils.isEmpty(value) && !FileUtils.isFile(value)) {
                    Log.e(TAG, errorPrefix + key + " = " + value + ", file is not exist!");
                }
            }
        }

        /**
         * 检查配置项之间的依赖以及已废弃的配置项
         */
        private void checkDeprecatedKeys() {
            String vprintEnable = map.get(K_VPRINT_ENABLE);
            String useVprintInWakeup = map.get(K_USE_VPRINT_IN_WAKEUP);
            String vprintBinValue = map.get(K_VPRINT_BIN);
            // The comparison is exact and case-sensitive, so a VPRINT_ENABLE of "TRUE", or none at
            // all, counts as not enabled.
            if (!TextUtils.equals(vprintEnable, "true") && TextUtils.equals(useVprintInWakeup, "true")) {
                Log.e(TAG, errorPrefix + "you must set K_VPRINT_ENABLE = true, before set K_USE_VPRINT_IN_WAKEUP!");
            }
            if (!TextUtils.equals(vprintEnable, "true") && !TextUtils.isEmpty(vprintBinValue)) {
                Log.e(TAG, errorPrefix + "you must set K_VPRINT_ENABLE = true, before set K_VPRINT_BIN!");
            }
            // Any non-empty value triggers the message, and the value itself stays in the map.
            if (!TextUtils.isEmpty(map.get(K_MIC_ARRAY_WAKEUP_CFG))) {
                Log.e(TAG, errorPrefix + "K_MIC_ARRAY_WAKEUP_CFG is Deprecated, Replaced by K_WAKEUP_BIN!");
            }
            if (!TextUtils.isEmpty(map.get(K_WAKEUP_PCM))) {
                Log.e(TAG, errorPrefix + "K_WAKEUP_PCM is Deprecated, Replaced by K_WAKEUP_DEBUG!");
            }

        }

    }

    /**
     * As an inner-class instance, it reads this config's map at the moment runChecks is called, so
     * it sees every value added before checkConfigs.
     */
    private ConfigValidator validator = new ConfigValidator();

    public void checkConfigs() throws IllegalArgumentException {
        AILog.i(TAG, "checkConfigs");
        validator.runChecks();

        // Copies the map so the three removed keys are left out of the logged JSON while the real
        // map keeps them.
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove(K_PRODUCT_SECRET);
        logMap.remove(K_API_KEY);
        logMap.remove(K_ACCESS_TOKEN);
        // This JSON is logged again just before each throw below, to show which keys were present.
        String jsonString = new PhraseHintsEncoder().encode(logMap);
        AILog.d(TAG, "ddsConfigJson->\n" + jsonString);
        // Each key must be present by containsKey, whatever its value. The first missing one, in
        // this order, is named in the exception; DDS_PROTOCOL_VERSION_CODE and AUTH_TYPE are
        // already there from the constructor unless the map was altered.
        String[] configs = new String[]{"DATA_HOME", K_PRODUCT_ID, K_USER_ID, "DDS_PROTOCOL_VERSION_CODE", K_ALIAS_KEY, "AUTH_TYPE", K_API_KEY};
        for (String key : configs) {
            if (!map.containsKey(key)) {
                AILog.i(TAG, jsonString);
                throw new IllegalArgumentException("DDS config is invalid, lost needed param:" + key);
            }
        }
        // CACHE_SIZE becomes mandatory only once CACHE_PATH is set.
        if (map.containsKey(K_CACHE_PATH)) {
            if (!map.containsKey(K_CACHE_SIZE)) {
                AILog.i(TAG, jsonString);
                throw new IllegalArgumentException("DDS config is invalid, lost CACHE_SIZE");
            }
        }

        if (map.containsKey(K_PRODUCT_KEY)) {
            if (!map.containsKey(K_PRODUCT_SECRET)) {
                AILog.i(TAG, jsonString);
                throw new IllegalArgumentException("DDS config is invalid, lost PRODUCT_SECRET");
            }
        }

        // USE_LOCAL_DEVICE_NAME 为 true 时必须配置 DEVICE_NAME
        if (map.containsKey("USE_LOCAL_DEVICE_NAME") && Boolean.parseBoolean(map.get("USE_LOCAL_DEVICE_NAME"))) {
            // Reached only when USE_LOCAL_DEVICE_NAME parses as true; Boolean.parseBoolean ignores
            // case, so "TRUE" also demands DEVICE_NAME.
            if (!map.containsKey(K_DEVICE_NAME)) {
                AILog.i(TAG, jsonString);
                throw new IllegalArgumentException("DDS config is invalid, lost DEVICE_NAME");
            }
        }

        /**
         * 对USER_ID进行URLEncoder.encode()
         */
        if (map.containsKey(K_USER_ID)) {
            // Runs only after every check has passed, since any throw above leaves USER_ID
            // unchanged.
            String userId = map.get(K_USER_ID);
            AILog.i(TAG, "USER_ID : " + userId);
            // Uses form encoding, e.g. "a b@c" becomes "a+b%40c".
            String encodeUserId = URLEncoder.encode(userId);
            // The encoded text replaces the original, so later readers see only the encoded form.
            // A second checkConfigs call encodes it again, turning "%40" into "%2540".
            map.put(K_USER_ID, encodeUserId);
            AILog.i(TAG, "encode USER_ID : " + encodeUserId);
        }
    }
}
