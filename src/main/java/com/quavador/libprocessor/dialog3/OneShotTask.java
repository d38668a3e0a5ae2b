/*
 * Handles one-shot wake events by the round number in the payload. Round 0 sets up the session,
 * reports its id over the bus and replies with either a listen request or the spoken word. Round 1
 * turns listening on with the payload's greeting. Round 2 ends the session with an "asr null"
 * reason unless a partner handles the dialog. Rounds 0 and 1 set sessionIsNew, so the next startDm
 * sends firstDialog true.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Doing one-shot.
 */
public class OneShotTask extends EventTask {
    private static final String tag = NamePrefixes.processorKey("DmsOneShot");

    @Override
    public void process(DialogContext state, JSONObject reply, String data) throws Exception {
        JSONObject obj = new JSONObject(data);
        String type = obj.optString("type");
        // A missing round reads as 0 and is handled as a first round. Rounds other than 0 to 2
        // leave the reply empty.
        int round = obj.optInt("round");
        if (round == 0) {
            AILog.d(tag, "RESTARTDIALOG = " + state.reDialog);

            // In other modes the session id is left as it is, even if it is empty.
            if (isModeZero()) {
                if (state.reDialog) {
                    // always starts a new session
                    state.sessionId = UUID.randomUUID().toString();
                } else {
                    // keeps the current session when there is one
                    state.sessionId = TextUtils.isEmpty(state.sessionId) ? UUID.randomUUID().toString() : state.sessionId;
                    // Marks the session as reused. In mode 0 AsrTask then drops results until
                    // startDm clears this flag.
                    state.sessionReused = true;
                }

            }
            // Publishes the session id over the bus before replying, including a null id when a
            // non-zero mode has no session.
            state.bus.call("/local_keys/upload/session_id", "set", state.sessionId, "true");
            state.sessionIsNew = true;

            reply.put("sessionId", state.sessionId);
            if (TextUtils.equals("quickstart", type)) {
                reply.put("listen", "on");
            } else {
                String nlg = obj.optString("word");
                reply.put("oneshot", nlg);
            }

        } else if (round == 1) {

            reply.put("listen", "on");
            reply.put("nlg", obj.optString("greeting"));

            state.sessionIsNew = true;
            // A quickstart with no greeting still replies, tagged as a notice.
            if (TextUtils.equals("quickstart", type) && TextUtils.isEmpty(reply.optString("nlg"))) {
                reply.put("tips", "notice");
            }

        } else if (round == 2) {
            if (TextUtils.equals(state.dmRouter, "partner")) {
                AILog.e(tag, "doOneshotTask mDmRouter is partner, return...");
                return;
            }
            // Unlike the timeout tasks, this adds no "error" field and keeps the session id.
            reply.put("shouldEndSession", true);

            JSONObject errjson = ErrorCodes.getInstance().getErrorById("071304");
            JSONObject endInfo = new JSONObject();
            endInfo.put("reason", "error");
            endInfo.put("errId", errjson.optString("errId"));
            endInfo.put("errMsg", errjson.optString("errMsg"));
            reply.put("endSessionReason", endInfo);
        }
    }
}
