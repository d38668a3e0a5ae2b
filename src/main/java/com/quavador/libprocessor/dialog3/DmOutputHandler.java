/*
 * Turns a dm output event string into flat fields on a shared result object. process drops
 * everything when asrOnly is set. Otherwise it runs three gates in order: ignore flag, record id,
 * then session id. Any failed gate stops processing. It then fills the header, the dm fields, the
 * error mapping and the session-end info, in that order. Later steps read keys written by earlier
 * ones, such as from, intentName, skillId, nativeapi, shouldEndSession and error, so the order
 * must be kept. The session-id gate may also overwrite ctx.sessionId.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;

import org.json.JSONArray;
import org.json.JSONObject;

public class DmOutputHandler extends EventTask {
    private static final String TAG = NamePrefixes.processorKey("DmsDm");

    /**
     * Returns true when the event should go on. When the ignore flag is set as a boolean or as the
     * string "true", it publishes a close control that keeps current speech playing and returns
     * false.
     */
    protected boolean checkIgnore(DialogContext ctx, JSONObject result, JSONObject data) {
        String ignoreStr = data.optString("ignore");

        if (!(data.optBoolean("ignore") || TextUtils.equals(ignoreStr, "true"))) {
            return true;
        }

        AILog.e(TAG, "need to ignore dm.output, force to stop dialog");

        String req = "{\"type\":\"close\",\"remainSpeaking\":true}";
        ctx.bus.publish("dialog.ctrl", req);
        return false;
    }

    protected boolean checkRecordId(DialogContext ctx, JSONObject result, JSONObject data) {
        if (isModeZero()) {
            String recordId = data.optString("recordId");

            // Only in mode zero. The check is a substring match, so a data recordId that merely
            // contains the current id still passes.
            if (!recordId.contains(ctx.recordId)) {
                AILog.e(TAG, "invalid recordId, data.recordId = " + recordId + ", current recordId = " + ctx.recordId);
                return false;
            }
        }

        return true;
    }

    protected boolean checkSessionId(DialogContext ctx, JSONObject result, JSONObject data) {
        String sid = data.optString("sessionId");

        // In mode one a differing session id drops the event. In other modes the incoming id is
        // adopted instead: ctx "s1" with data "s2" sets ctx.sessionId to "s2" and returns true.
        if (isModeOne()) {
            if (TextUtils.equals(sid, ctx.sessionId)) {
                return true;
            }

            AILog.e(TAG, "invalid sessionId, drop dm");

            return false;
        }

        if (!TextUtils.equals(sid, ctx.sessionId)) {
            AILog.e(TAG, "sessionId changed." + ", data.sessionId = " + sid + ", current sessionId = "
                    + ctx.sessionId);

            ctx.sessionId = sid;
        }

        return true;
    }

    protected void buildHeader(DialogContext ctx, JSONObject result, JSONObject data) throws Exception {
        String from = null;

        // extras comes from EventTask. A non-empty "from" there overrides the default "dm.output",
        // which later decides whether rtapi or dmInput is written.
        if (extras != null) {
            from = extras.optString("from");
        }

        result.put("from", !TextUtils.isEmpty(from) ? from : "dm.output");

        result.put("sessionId", data.optString("sessionId"));
        result.put("recordId", data.optString("recordId"));
        result.put("skillId", data.optString("skillId"));
        result.put("skillName", data.optString("skill"));

        result.put("taskId", data.optString("taskId"));

        result.put("nlu", data.opt("nlu"));
        // Replaces the string written above with the raw value. With org.json a null value removes
        // the key, so an event without sessionId leaves no sessionId in result.
        result.put("sessionId", data.opt("sessionId"));
        result.put("id", data.opt("id"));

        JSONObject recordList = data.optJSONObject("recordList");
        // The timing fields are copied only when a recordList object is present.
        if (recordList != null) {
            result.put("beginTime", recordList.opt("beginTime"));
            result.put("endTime", recordList.opt("endTime"));
            result.put("expireTime", recordList.opt("expireTime"));
        }
    }

    protected void buildDmFields(DialogContext ctx, JSONObject result, JSONObject data) throws Exception {
        JSONObject dm = data.optJSONObject("dm");
        // Without a dm object, no speech, command or widget fields are written. The later steps
        // then find no shouldEndSession, so it reads as false.
        if (dm == null) {
            return;
        }

        result.put("shouldEndSession", dm.optBoolean("shouldEndSession"));
        result.put("intentName", dm.optString("intentName"));
        result.put("task", dm.optString("task"));
        result.put("endSkillDm", dm.optBoolean("endSkillDm"));
        result.put("simulateHalfDuplex", dm.optBoolean("simulateHalfDuplex"));


        JSONObject speak = dm.optJSONObject("speak");
        if (speak != null) {

            String type = speak.optString("type");

            result.put("speakType", type);

            // A "list" speak stores the whole array, but the speech fields come only from its
            // second element, at index 1, when there is more than one. That element's type also
            // overwrites speakType. For a list [a, b], the text and urls of b are used.
            if (TextUtils.equals("list", type)) {
                JSONArray jarr = speak.optJSONArray("list");
                result.put("speakList", jarr);
                if (jarr.length() > 1) {
                    JSONObject tmp = jarr.optJSONObject(1);
                    if (tmp != null) {
                        type = tmp.optString("type");
                        result.put("speakType", type);

                        if (TextUtils.equals("audio", type)) {
                            result.put("audioText", tmp.optString("text"));
                        } else {
                            result.put("nlg", tmp.optString("text"));
                        }
                        result.put("speakUrl", tmp.optString("speakUrl"));
                        result.put("audioUrl", tmp.optString("audioUrl"));
                        result.put("ssml", tmp.optString("ssml"));


                    }
                }
            } else {
                // Audio text goes to audioText; any other type puts the text into nlg.
                if (TextUtils.equals("audio", type)) {
                    result.put("audioText", speak.optString("text"));
                } else {
                    result.put("nlg", speak.optString("text"));
                }
                result.put("speakUrl", speak.optString("speakUrl"));
                result.put("audioUrl", speak.optString("audioUrl"));
                result.put("ssml", speak.optString("ssml"));
            }
        } else {
            // Without a speak object, nlg and ssml come from dm, but speakUrl comes from the
            // top-level data.
            result.put("nlg", dm.optString("nlg"));
            result.put("ssml", dm.optString("ssml"));
            result.put("speakUrl", data.optString("speakUrl"));
        }

        if (TextUtils.equals("native", dm.optString("dataFrom"))) {
            JSONObject nativeapi = new JSONObject();

            nativeapi.put("api", "native://" + dm.optString("api"));
            JSONObject param = dm.optJSONObject("param");
            if (param == null) {
                param = new JSONObject();
            }
            param.put("intentName", result.optString("intentName"));
            param.put("skillId", result.optString("skillId"));
            param.put("skillName", result.optString("skillName"));
            param.put("taskName", result.optString("task"));
            param.put("nlu", data.optJSONObject("nlu"));

            nativeapi.put("param", param);

            result.put("nativeapi", nativeapi);
        }

        JSONObject widget = dm.optJSONObject("widget");
        if (widget != null) {
            // The widget object from dm is changed in place and then stored in result.
            widget.put("intentName", result.optString("intentName"));
            widget.put("skillId", result.optString("skillId"));
            widget.put("skillName", result.optString("skillName"));
            widget.put("taskName", result.optString("task"));

            result.put("widget", widget);
        }

        JSONObject custom = dm.optJSONObject("custom");
        if (custom != null) {
            // The custom object is wrapped under "value" so that the context keys do not mix with
            // its own fields.
            custom = new JSONObject().put("value", custom);
            custom.put("intentName", result.optString("intentName"));
            custom.put("skillId", result.optString("skillId"));
            custom.put("skillName", result.optString("skillName"));
            custom.put("taskName", result.optString("task"));

            result.put("custom", custom);
        }

        JSONObject dmcommand = dm.optJSONObject("command");
        // A command is emitted only when its api is non-empty. rtapi keeps the bare api name only
        // for results marked from "rt.output".
        if (dmcommand != null && !TextUtils.isEmpty(dmcommand.optString("api"))) {
            JSONObject command = new JSONObject();
            command.put("api", "command://" + dmcommand.optString("api"));
            command.put("param", dmcommand.optJSONObject("param"));
            command.put("nlu", data.optJSONObject("nlu"));

            command.put("intentName", result.optString("intentName"));
            command.put("skillId", result.optString("skillId"));
            command.put("skillName", result.optString("skillName"));
            command.put("taskName", result.optString("task"));
            if (TextUtils.equals("rt.output", result.optString("from"))) {
                command.put("rtapi", dmcommand.optString("api"));
            }

            result.put("command", command);
            result.put("runSequence", dm.optString("runSequence"));
        }

        JSONObject inspire = dm.optJSONObject("inspire");
        if (inspire != null) {
            result.put("inspire", inspire);
        }

        // dmInput is added only for results still marked from "dm.output".
        if (TextUtils.equals("dm.output", result.optString("from"))) {
            result.put("dmInput", dm.optString("input"));
        }
    }

    protected void handleError(DialogContext ctx, JSONObject result, JSONObject data) throws Exception {

        JSONObject error = data.optJSONObject("error");

        // Stores the raw error first. A null error removes the key, so buildSessionEnd later sees
        // no error.
        result.put("error", error);

        if (error != null) {

            String errId = error.optString("errId");

            // Every error except 010505 is logged and discards any command built by buildDmFields.
            if (!TextUtils.equals(errId, "010505")) {

                AILog.e(TAG, "cdm error: errId = " + error.optString("errId") + ", errMsg = "
                        + error.optString("errMsg"));

                result.remove("command");
            }

            // Maps the event error code. An unknown code rewrites the stored error in place to
            // 071300, with the original id appended to the message, e.g. "abc" gives "<message for
            // 071300>:abc". A mapped errId of "0" removes the error, and any other mapping
            // replaces it.
            JSONObject mappedError = ErrorCodes.getInstance().getErrorForEventCode(errId);

            if (mappedError == null) {
                error.put("errId", "071300");
                error.put("errMsg", ErrorCodes.getInstance().getErrorMessage("071300") + ":" + errId);
            } else if (TextUtils.equals(mappedError.optString("errId"), "0")) {
                result.remove("error");
            } else {
                result.put("error", mappedError);
            }

            // Reads errReason from the original error object even when result's error was removed
            // or replaced. The VAD signal error is raised only when the session continues and VAD
            // signalling is not disabled.
            if (TextUtils.equals(error.optString("errReason"), "SPEECH_TRUNCATED")
                    && !result.optBoolean("shouldEndSession") && !ctx.vadDisabled) {
                result.put("vadSignalError", true);
            }
        }
    }

    protected void buildSessionEnd(DialogContext ctx, JSONObject result, JSONObject data) throws Exception {
        boolean shouldEndSession = result.optBoolean("shouldEndSession");

        // Listen is turned on only when no nativeapi object was stored by buildDmFields and the
        // session continues.
        if (result.optJSONObject("nativeapi") == null && !shouldEndSession) {
            result.put("listen", "on");
        }

        // The reason is "error" only if an error survived handleError's mapping.
        if (shouldEndSession) {

            JSONObject sessionEndReason = new JSONObject();

            JSONObject error = result.optJSONObject("error");
            sessionEndReason.put("reason", error == null ? "normal" : "error");
            sessionEndReason.put("errId", error != null ? error.optString("errId") : "");
            sessionEndReason.put("errMsg", error != null ? error.optJSONObject("errMsg") : "");
            sessionEndReason.put("skillId", result.optString("skillId"));
            sessionEndReason.put("taskId", result.optString("taskId"));

            result.put("endSessionReason", sessionEndReason);
        }
    }

    @Override
    public void process(DialogContext ctx, JSONObject result, String eventStr) throws Exception {

        // Checked before parsing, so in ASR-only mode the event string is never read.
        if (ctx.asrOnly) {
            AILog.e(TAG, "ASRONLY, drop event.dm");
            return;
        }

        JSONObject data = new JSONObject(eventStr);

        if (!checkIgnore(ctx, result, data)) {
            return;
        }

        if (!checkRecordId(ctx, result, data)) {
            return;
        }

        if (!checkSessionId(ctx, result, data)) {
            return;
        }

        buildHeader(ctx, result, data);

        buildDmFields(ctx, result, data);

        handleError(ctx, result, data);

        buildSessionEnd(ctx, result, data);
    }
}
