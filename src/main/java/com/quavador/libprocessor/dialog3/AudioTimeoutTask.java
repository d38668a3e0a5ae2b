/*
 * When audio times out inside a dialog, fills the reply with a tip text (built-in fallback if
 * TipsProvider has none), the "audio timeout" error from ErrorCodes, an end-of-session flag and a
 * matching endSessionReason. It then clears the session id. Outside a dialog the reply is left
 * untouched.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libprocessor.TipsProvider;

import org.json.JSONObject;

public class AudioTimeoutTask extends EventTask {
    private static final String tag = NamePrefixes.processorKey("DmsAudioTimeout");

    @Override
    public void process(DialogContext state, JSONObject reply, String data) throws Exception {
        if (TextUtils.isEmpty(state.sessionId)) {
            AILog.d(tag, "doAudioTimeoutTask not in dialog, return...");
            return;
        }

        String nlg = TipsProvider.getText("ttstimeout");
        nlg = TextUtils.isEmpty(nlg) ? "网络不给力，我没法说话了" : nlg;
        reply.put("nlg", nlg);

        // Sets tips to "error"; the DM and TTS timeout tasks do not.
        reply.put("tips", "error");

        JSONObject errjson = ErrorCodes.getInstance().getErrorById("071321");

        reply.put("error", errjson);
        reply.put("shouldEndSession", true);

        JSONObject endInfo = new JSONObject();
        endInfo.put("reason", "error");
        endInfo.put("errId", errjson.optString("errId"));
        endInfo.put("errMsg", errjson.optString("errMsg"));
        reply.put("endSessionReason", endInfo);

        // With the session id cleared, isInDialog becomes false, and the next startDm opens a new
        // session.
        state.sessionId = null;
    }
}
