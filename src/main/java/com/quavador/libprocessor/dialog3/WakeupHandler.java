/*
 * Handles wakeup events by dispatching on the event's type to one handler. A handler starts,
 * reuses or keeps ctx.sessionId and fills the outgoing event. A non-empty word is first added as
 * speech, which the command handler may remove again. The major, avatar-click and partner handlers
 * register the session id through a bus call and turn listening on. An unmatched type leaves only
 * the speech entry.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.libbase.naming.NamePrefixes;

import java.util.UUID;

import org.json.JSONObject;

import com.quavador.libprocessor.JsonMessages;

public class WakeupHandler extends EventTask {
    private static final String TAG = NamePrefixes.processorKey("DmsWakeup");

    protected void handleMajor(DialogContext ctx, JSONObject event, JSONObject data) throws Exception {
        // With reDialog, each major wakeup in mode zero gets a fresh id and counts as new, and
        // sessionReused is left untouched. Without it, an existing id is kept: ctx "s1" gives
        // sessionReused true and sessionIsNew false.
        if (ctx.reDialog) {

            if (isModeZero()) {
                ctx.sessionId = UUID.randomUUID().toString();
            }

            ctx.sessionIsNew = true;
        } else {
            boolean isNew = TextUtils.isEmpty(ctx.sessionId);
            if (isModeZero()) {
                ctx.sessionId = !TextUtils.isEmpty(ctx.sessionId) ? ctx.sessionId
                        : UUID.randomUUID().toString();
            }

            ctx.sessionReused = !isNew;
            ctx.sessionIsNew = isNew;
        }

        // The session id is registered on the bus before the event carries it.
        ctx.bus.call("/local_keys/upload/session_id", "set", ctx.sessionId, "true");

        event.put("sessionId", ctx.sessionId);
        event.put("listen", "on");

        // With no greeting, a notice tip is shown instead of spoken text.
        if (TextUtils.isEmpty(data.optString("greeting"))) {
            event.put("tips", "notice");
        } else {
            event.put("nlg", data.optString("greeting"));
        }
    }

    protected void handleCommand(DialogContext ctx, JSONObject event, JSONObject data) throws Exception {
        // A command wakeup during an active session is ignored, and its speech entry is removed so
        // that the event carries nothing from it.
        if (!TextUtils.isEmpty(ctx.sessionId)) {
            AILog.i(TAG, "ignore cmd wakeup in dialog");

            event.remove("speech");

        } else {
            JSONObject command = new JSONObject();

            command.put("api", "command://" + data.optString("action"));
            // Otherwise the command is run at once, and the session ends right away.
            command.put("param", JsonMessages.buildPinyinMessage(data.optString("pinyin")));

            event.put("command", command);
            event.put("nlg", data.optString("greeting"));
            event.put("shouldEndSession", true);
            // endSessionReason is stored here as a JSON string, not as an object.
            event.put("endSessionReason", "{\"reason\":\"normal\"}");
        }
    }


    protected void handleAvatarClick(DialogContext ctx, JSONObject event, JSONObject data) throws Exception {
        String greeting = data.optString("greeting");

        // An avatar click always starts a new session id in mode zero, whether or not reDialog is
        // set.
        if (isModeZero()) {
            ctx.sessionId = UUID.randomUUID().toString();
        }

        ctx.bus.call("/local_keys/upload/session_id", "set", ctx.sessionId, "true");

        ctx.sessionIsNew = true;

        event.put("sessionId", ctx.sessionId);
        event.put("listen", "on");

        if (TextUtils.isEmpty(greeting)) {
            event.put("tips", "notice");
        } else {
            event.put("nlg", greeting);
        }

        // Publishes upload.wakeup with tag "0"; partner wakeups use tag "2".
        ctx.bus.publish("upload.wakeup", "{\"tag\":\"0\"}");
    }

    protected void handlePartner(DialogContext ctx, JSONObject event, JSONObject data) throws Exception {
        String greeting = data.optString("greeting");

        // Computed before the id may be replaced, so it reflects whether a session existed on
        // arrival.
        ctx.sessionIsNew = TextUtils.isEmpty(ctx.sessionId);

        if(isModeZero()) {
            if (ctx.reDialog) {
                ctx.sessionId = UUID.randomUUID().toString();
            } else {
                ctx.sessionId = !TextUtils.isEmpty(ctx.sessionId) ? ctx.sessionId
                        : UUID.randomUUID().toString();
            }
        }

        ctx.bus.call("/local_keys/upload/session_id", "set", ctx.sessionId, "true");

        event.put("sessionId", ctx.sessionId);
        event.put("listen", "on");

        if (!TextUtils.isEmpty(greeting)) {
            event.put("nlg", greeting);
        }

        // the second-round flag is only queried when both oneshot times are disabled
        String value = "";
        if((ctx.endTime == -1 && ctx.midTime == -1)){
            value = ctx.bus.call("/local_keys/asr/secondround", "get").getStringResult();
        }

        // The notice tip needs an empty greeting and a second-round value other than "true". When
        // the oneshot times are not both -1, value stays empty, so only the greeting decides.
        if (!TextUtils.equals(value, "true") && TextUtils.isEmpty(greeting)) {
            event.put("tips", "notice");
        }

        ctx.bus.publish("upload.wakeup", "{\"tag\":\"2\"}");
    }

    protected void handleInterrupt(DialogContext ctx, JSONObject event, JSONObject data) throws Exception {
        // An interrupt keeps the current session unchanged and only records the spoken word.
        event.put("refText", data.optString("word"));
        event.put("sessionId", ctx.sessionId);
    }

    @Override
    public void process(DialogContext ctx, JSONObject event, String eventStr) throws Exception {
        JSONObject data = new JSONObject(eventStr);

        String word = data.optString("word");
        String type = data.optString("type");

        // Speech is added before dispatch, so the handlers can remove it.
        if (!TextUtils.isEmpty(word)) {
            event.put("speech", JsonMessages.buildTextMessage(word, type));
        }

        if (TextUtils.equals(type, "command")) {
            handleCommand(ctx, event, data);
        } else if (TextUtils.equals(type, "interrupt")) {
            handleInterrupt(ctx, event, data);
        } else if (TextUtils.equals(type, "major")) {
            handleMajor(ctx, event, data);
        } else if (TextUtils.equals(type, "ui.avatar.click")) {
            handleAvatarClick(ctx, event, data);
        } else if (TextUtils.equals(type, "partner")) {
            handlePartner(ctx, event, data);
        }
    }
}
