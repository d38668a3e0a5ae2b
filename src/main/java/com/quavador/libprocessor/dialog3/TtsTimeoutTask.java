/*
 * When speech output times out inside a dialog, fills the reply with a tip text (built-in fallback
 * when TipsProvider has none), the "tts timeout" error, an end-of-session flag and a matching
 * endSessionReason. It then clears the session id. Outside a dialog the reply stays empty.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libprocessor.TipsProvider;

import org.json.JSONObject;

public class TtsTimeoutTask extends EventTask {
    private static final String tag = NamePrefixes.processorKey("DmsTtsTimeout");

    @Override
    public void process(DialogContext state, JSONObject reply, String data) throws Exception {
        if (TextUtils.isEmpty(state.sessionId)) {
            AILog.d(tag, "doTtsTimeoutTask not in dialog, return...");
            return;
        }

        String nlg = TipsProvider.getText("ttstimeout");
        nlg = TextUtils.isEmpty(nlg) ? "网络不给力，我没法说话了" : nlg;
        reply.put("nlg", nlg);

        JSONObject errjson = ErrorCodes.getInstance().getErrorById("071301");

        reply.put("error", errjson);
        reply.put("shouldEndSession", true);

        JSONObject endInfo = new JSONObject();
        endInfo.put("reason", "error");
        endInfo.put("errId", errjson.optString("errId"));
        endInfo.put("errMsg", errjson.optString("errMsg"));
        reply.put("endSessionReason", endInfo);

        // Clearing the session id makes isInDialog false, so the next startDm opens a new session.
        state.sessionId = null;
    }
}
