/*
 * Reacts to network status events inside a dialog. A payload whose netvalid is the string "false"
 * produces an offline tip, the "dm unreachable" error with the payload's errDetail, an
 * end-of-session flag and reason, and clears the session id. In cloud mode with network type
 * "none", nlg is kept only if a custom local TTS audio has that exact name.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libprocessor.TipsProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkTask extends EventTask {
    private static final String tag = NamePrefixes.processorKey("DmsNetwork");

    @Override
    public void process(DialogContext state, JSONObject reply, String data) throws Exception {
        if (TextUtils.isEmpty(state.sessionId)) {
            AILog.e(tag, "doNetworkTask not in dialog, return...");
            return;
        }

        JSONObject obj = new JSONObject(data);
        // Only the literal string "false" counts as invalid. A missing key or any other value is
        // treated as valid.
        boolean netValid = !TextUtils.equals(obj.optString("netvalid"), "false");

        if (!netValid && !TextUtils.isEmpty(state.sessionId)) {
            String nlg = TipsProvider.getText("offlineWords");
            nlg = TextUtils.isEmpty(nlg) ? "网络离线了，我听不懂你说什么" : nlg;
            reply.put("nlg", nlg);

            JSONObject errjson = ErrorCodes.getInstance().getErrorById("071303");
            // Safe to change because getErrorById returns a freshly parsed object, not the table
            // entry.
            errjson.put("errDetail", obj.opt("errDetail"));

            reply.put("error", errjson);

            reply.put("shouldEndSession", true);
            state.sessionId = null;

            JSONObject endInfo = new JSONObject();
            endInfo.put("reason", "error");
            endInfo.put("errId", errjson.optString("errId"));
            endInfo.put("errMsg", errjson.optString("errMsg"));
            endInfo.put("errDetail", obj.opt("errDetail"));
            reply.put("endSessionReason", endInfo);

        }

        String mode = obj.optString("mode");
        String netwkType = obj.optString("networktype");

        AILog.d(tag, "doNetworkTask mode = " + mode + ", networktype = " + netwkType);

        // This also runs when the network is valid. nlg is then normally absent, and optString
        // gives "" for the name match.
        if (TextUtils.equals(mode, "cloud") && TextUtils.equals(netwkType, "none")) {
            String customAudioJson = state.bus.call("/local_tts/getCustomAudio", "get").getStringResult();

            AILog.d(tag, "doNetworkTask customAudioJson = " + customAudioJson);

            // An empty result from the bus skips filtering, so nlg and speakUrl stay as they are.
            if (!TextUtils.isEmpty(customAudioJson)) {
                JSONArray arr = new JSONArray(customAudioJson);
                boolean foundit = false;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject audio = arr.getJSONObject(i);
                    if (audio != null && TextUtils.equals(audio.optString("name"), reply.optString("nlg"))) {
                        foundit = true;
                        AILog.d(tag, "doNetworkTask getCustomAudio matched, name = " + audio.optString("name") + ", path = " + audio.optString("path"));
                        break;
                    }
                }
                // Without a matching custom audio, both nlg and speakUrl are removed; for example,
                // nlg "offline" with audios named only "hi" leaves neither.
                if (!foundit) {
                    reply.remove("nlg");
                    reply.remove("speakUrl");
                }
            }

        }
    }
}
