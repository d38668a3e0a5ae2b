/*
 * Handles recognition results: it parses the payload, then runs four steps in order, and any step
 * that returns false ends processing. In ASR-only mode the result goes straight into speech with
 * no id checks. Otherwise the result must belong to the current session and, in mode 0, to the
 * current record before its formatted text is put under "speech". The final record (eof 1) is
 * stamped with the current recordId.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;

import org.json.JSONObject;

public class AsrTask extends EventTask {
    protected static final String tag = NamePrefixes.processorKey("DmsAsr");

    /**
     * Returning false here stops the chain even though speech was written. On eof 1 the reply also
     * asks to end the session.
     */
    protected boolean handleSpeechOnly(DialogContext state, JSONObject reply, JSONObject obj) throws Exception {
        // If only ASR, return asr data.
        if (state.asrOnly) {
            int eof = obj.optInt("eof");
            if (eof == 1) {
                obj.put("recordId", state.recordId);
                reply.put("shouldEndSession", true);
            }

            String speech = com.quavador.libbase.TextFormatter.format(obj.toString());
            reply.put("speech", speech);
            return false;
        }
        return true;
    }

    protected boolean checkSessionId(DialogContext state, JSONObject reply, JSONObject obj) throws Exception {
        // Mode 1 only compares session ids. Mode 0 also drops results while sessionReused is set,
        // unless dmRouter is "partner". startDm clears sessionReused on the next start.
        if (isModeOne()) {
            String sid = obj.optString("sessionId");
            if (!TextUtils.equals(state.sessionId, sid)) {
                AILog.e(tag, "invalid sessionId, drop asr");
                return false;
            }
        } else {
            String sid = obj.optString("sessionId");
            if (!TextUtils.equals(state.sessionId, sid) || state.sessionReused) {
                if (!TextUtils.equals("partner", state.dmRouter)) {
                    AILog.e(tag, "invalid sessionId, drop asr");
                    return false;
                } else {
                    AILog.d(tag, "partner takes over DM, skip drop");
                }
            }
        }
        return true;
    }

    protected boolean checkRecordId(DialogContext state, JSONObject reply, JSONObject obj) throws Exception {
        // Matches by substring: a recordId of "r1" accepts an incoming "r1-2". An empty incoming
        // id never contains a non-empty current id, so such a result is dropped. Modes other than
        // 0 skip this check.
        if (isModeZero()) {
            String rid = obj.optString("recordId");
            if (!rid.contains(state.recordId)) {
                AILog.e(tag, "invalid recordId, drop asr");
                return false;
            }
        }
        return true;
    }

    protected boolean putSpeech(DialogContext state, JSONObject reply, JSONObject obj) throws Exception {
        int eof = obj.optInt("eof");
        if (eof == 1) {
            obj.put("recordId", state.recordId);
        }

        String speech = com.quavador.libbase.TextFormatter.format(obj.toString());
        reply.put("speech", speech);
        return true;
    }

    /**
     * No step changes state here. Only the reply and the parsed payload are changed.
     */
    @Override
    public void process(DialogContext state, JSONObject reply, String data) throws Exception {
        JSONObject obj = new JSONObject(data);

        if (!handleSpeechOnly(state, reply, obj)) {
            return;
        }

        if (!checkSessionId(state, reply, obj)) {
            return;
        }

        if (!checkRecordId(state, reply, obj)) {
            return;
        }

        if (!putSpeech(state, reply, obj)) {
            return;
        }
    }
}
