/*
 * Holds a fixed table of error JSON strings keyed by error id and hands out parsed copies. There
 * is one shared instance, created lazily. Lookups take an error id directly, or an event code that
 * is first mapped to an error id. Each lookup parses the stored string again, so a caller can add
 * fields to the result without changing the table.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCodes {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ErrorCodes instance = null;
    /**
     * Filled once in the constructor and only read afterwards.
     */
    private volatile Map<String, String> errorMessages = new HashMap<>();

    private ErrorCodes() {
        loadErrors();
    }

    public static ErrorCodes getInstance() {
        if (instance == null) {
            synchronized (ErrorCodes.class) {
                if (instance == null) {
                    instance = new ErrorCodes();
                }
            }
        }
        return instance;
    }

    /**
     * Each value is a JSON object string with errId equal to its key, plus an errMsg for every key
     * except "0".
     */
    private void loadErrors() {
        errorMessages.put("0", "{\"errId\":\"0\"}");
        errorMessages.put("071301", "{\"errId\":\"071301\",\"errMsg\":\"tts timeout\"}");
        errorMessages.put("071302", "{\"errId\":\"071302\",\"errMsg\":\"dm timeout\"}");
        errorMessages.put("071303", "{\"errId\":\"071303\",\"errMsg\":\"dm unreachable\"}");
        errorMessages.put("071304", "{\"errId\":\"071304\",\"errMsg\":\"asr null\"}");
        errorMessages.put("071305", "{\"errId\":\"071305\",\"errMsg\":\"nlu null\"}");
        errorMessages.put("071306", "{\"errId\":\"071306\",\"errMsg\":\"webapi error\"}");
        errorMessages.put("071307", "{\"errId\":\"071307\",\"errMsg\":\"nativeapi timeout\"}");
        errorMessages.put("071308", "{\"errId\":\"071308\",\"errMsg\":\"CHAT Skill\"}");
        errorMessages.put("071309", "{\"errId\":\"071309\",\"errMsg\":\"error retry max\"}");
        errorMessages.put("071310", "{\"errId\":\"071310\",\"errMsg\":\"meet exiting command\"}");
        errorMessages.put("071311", "{\"errId\":\"071311\",\"errMsg\":\"nativeapi no subscribers\"}");
        errorMessages.put("071312", "{\"errId\":\"071312\",\"errMsg\":\"local asr out of confidence boundary\"}");
        errorMessages.put("071313", "{\"errId\":\"071313\",\"errMsg\":\"proxy skill timeout\"}");
        errorMessages.put("071314", "{\"errId\":\"071314\",\"errMsg\":\"proxy skill internal error\"}");
        errorMessages.put("071315", "{\"errId\":\"071315\",\"errMsg\":\"proxy skill return empty\"}");
        errorMessages.put("071316", "{\"errId\":\"071316\",\"errMsg\":\"Do not support this pattern false\"}");
        errorMessages.put("071317", "{\"errId\":\"071317\",\"errMsg\":\"Fallback Skill\"}");
        errorMessages.put("071318", "{\"errId\":\"071318\",\"errMsg\":\"BA Skill\"}");
        errorMessages.put("071319", "{\"errId\":\"071319\",\"errMsg\":\"not authed, please do auth first\"}");
        errorMessages.put("071320", "{\"errId\":\"071320\",\"errMsg\":\"invalid access token, please refresh token\"}");
        errorMessages.put("071321", "{\"errId\":\"071321\",\"errMsg\":\"audio timeout\"}");
        errorMessages.put("071322", "{\"errId\":\"071322\",\"errMsg\":\"auth failed\"}");
        errorMessages.put("071300", "{\"errId\":\"071300\",\"errMsg\":\"dui internal error\"}");
    }

    /**
     * Several event codes can map to one error id. For example "080004" maps to "071305" and
     * returns {"errId":"071305","errMsg":"nlu null"}. A null code throws from the switch.
     */
    public JSONObject getErrorForEventCode(String code) {
        String errorKey = "";
        switch (code) {
            case "070801":
            case "080008":
            case "010305":
                errorKey = "071304";
                break;
            case "070802":
                errorKey = "071312";
                break;
            case "070803":
            case "080004":
            case "010400":
                errorKey = "071305";
                break;
            case "070804":
            case "080014":
            case "010504":
                errorKey = "071309";
                break;
            case "070805":
            case "010403":
                errorKey = "071310";
                break;
            case "010505":
                errorKey = "071317";
                break;
            case "010507":
                errorKey = "071318";
                break;
            case "010703":
                errorKey = "071308";
                break;
            case "080002":
            case "080003":
                errorKey = "071306";
                break;
            case "080012":
                errorKey = "071307";
                break;
            case "080015":
                errorKey = "071313";
                break;
            case "080016":
                errorKey = "071314";
                break;
            case "080017":
                errorKey = "071315";
                break;
            case "080021":
                errorKey = "071316";
                break;
            default:
                // An unmapped code looks up the empty key, which has no entry, so the method
                // returns null.
                errorKey ="";
                break;
        }
        String errorString = errorMessages.get(errorKey);
        if (!TextUtils.isEmpty(errorString)) {
            try {
                return new JSONObject(errorString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for an id not in the table. The timeout, network and auth tasks read fields
     * from the result without a null check, so they depend on their ids being present.
     */
    public JSONObject getErrorById(String errorKey) {
        String errorString = errorMessages.get(errorKey);
        if (!TextUtils.isEmpty(errorString)) {
            try {
                return new JSONObject(errorString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns only errMsg, or "" for an unknown id. The "0" entry also gives "" because it has no
     * errMsg.
     */
    public String getErrorMessage(String errorKey) {
        String errorString = errorMessages.get(errorKey);
        if (!TextUtils.isEmpty(errorString)) {
            try {
                return new JSONObject(errorString).optString("errMsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
     }
}
