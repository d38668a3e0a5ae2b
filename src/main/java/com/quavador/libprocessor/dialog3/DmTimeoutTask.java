/*
 * Handles a dialog-service timeout. The reply is always marked to end the session. In ASR-only
 * mode nothing else is added. Inside a dialog it adds a tip text (built-in fallback if none is
 * configured), the "dm timeout" error and an endSessionReason, then clears the session id.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libprocessor.TipsProvider;

import org.json.JSONObject;

public class DmTimeoutTask extends EventTask {
    private static final String tag = NamePrefixes.processorKey("DmsDmTimeout");

    @Override
    public void process(DialogContext state, JSONObject reply, String data) throws Exception {
        // Set before both early exits, so even an ASR-only timeout, or one with no session, ends
        // the session.
        reply.put("shouldEndSession", true);

        if (state.asrOnly) {
            AILog.e(tag, "ASRONLY, drop event.dm.timeout");
        } else {
            // Outside a dialog there is no nlg or error, so DmClient's finishing step leaves
            // display empty.
            if (TextUtils.isEmpty(state.sessionId)) {
                AILog.d(tag, "doDmTimeoutTask not in dialog, return...");
                return;
            }

            String nlg = TipsProvider.getText("dmtimeout");
            nlg = TextUtils.isEmpty(nlg) ? "网速不给力，请稍后再试" : nlg;
            reply.put("nlg", nlg);

            JSONObject errjson = ErrorCodes.getInstance().getErrorById("071302");

            reply.put("error", errjson);

            JSONObject endInfo = new JSONObject();
            endInfo.put("reason", "error");
            endInfo.put("errId", errjson.optString("errId"));
            endInfo.put("errMsg", errjson.optString("errMsg"));
            reply.put("endSessionReason", endInfo);

            state.sessionId = null;
        }

    }
}
