/*
 * Turns dialog events into reply JSON objects and drives the dialog service over a BusClient.
 * startDm stamps each outgoing request with the session and record ids kept in a shared
 * DialogContext, subscribes to the output topics and publishes a start on "dms.ctrl"; stopDm and
 * pauseDm send the matching control messages. Events that come back go through handleEvent, which
 * picks an EventTask by topic, lets it fill the reply, then applies error tips and display text.
 * Every task reads and changes the same DialogContext, so session state set by one task is seen by
 * the others and by the next startDm.
 */
package com.quavador.libprocessor.dialog;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libprocessor.TipsProvider;
import com.quavador.libprocessor.dialog3.AsrTask;
import com.quavador.libprocessor.dialog3.AudioTimeoutTask;
import com.quavador.libprocessor.dialog3.AuthInvalidTask;
import com.quavador.libprocessor.dialog3.DialogContext;
import com.quavador.libprocessor.dialog3.DmOutputHandler;
import com.quavador.libprocessor.dialog3.DmTimeoutTask;
import com.quavador.libprocessor.dialog3.EventTask;
import com.quavador.libprocessor.dialog3.NetworkTask;
import com.quavador.libprocessor.dialog3.OneShotTask;
import com.quavador.libprocessor.dialog3.TtsTimeoutTask;
import com.quavador.libprocessor.dialog3.WakeupHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DM processor
 */
public class DmClient {
    protected String tag = NamePrefixes.processorKey("dms");
    protected DialogContext state;
    protected BusClient busClient;
    /**
     * startDm subscribes to these topics and stopDm unsubscribes from them, so they are only
     * listened to while a dialog request is running.
     */
    protected String[] topics = {"dm.output", "dm.timeout", "asr.speech.text"};
    /**
     * Maps an event topic to the task that handleEvent runs for it; a topic with no entry gets a
     * fallback nlg instead.
     */
    protected Map<String, EventTask> handlers = new HashMap<>();

    /**
     * Only the accessors and resetSession touch this flag; nothing else in this class reads it.
     */
    private boolean frozen;

    public DmClient(BusClient bcp) {
        busClient = bcp;
        state = new DialogContext(busClient);

        // One DmOutputHandler instance serves both "event.rt" and "event.dm", so the two topics
        // share its mode and its last extras.
        DmOutputHandler output = new DmOutputHandler();
        handlers.put("event.rt", output);
        handlers.put("event.dm", output);
        handlers.put("event.wakeup", new WakeupHandler());
        handlers.put("event.asr", new AsrTask());
        handlers.put("event.network", new NetworkTask());
        handlers.put("event.auth.invalid", new AuthInvalidTask());
        handlers.put("event.dm.timeout", new DmTimeoutTask());
        handlers.put("event.tts.timeout", new TtsTimeoutTask());
        handlers.put("event.audio.timeout", new AudioTimeoutTask());
        handlers.put("event.oneshot", new OneShotTask());
    }

    /**
     * Pushes the mode to every task; AsrTask and OneShotTask choose their session and record
     * checks by it. The shared DmOutputHandler is simply set twice.
     */
    protected void setMode(int mode) {
        for (String key : handlers.keySet()) {
            EventTask action = handlers.get(key);
            if (action != null) {
                action.setMode(mode);
            }
        }
    }

    public boolean isInDialog() {
        return !TextUtils.isEmpty(state.sessionId);
    }

    public DialogContext getState() {
        return state;
    }

    public void startDm(JSONObject in) throws Exception {
        AILog.d(tag, "startDm in = " + in.toString());

        String sessionId;
        // With no session yet, a fresh UUID becomes the session and the request is marked as the
        // first turn. Otherwise firstDialog follows sessionIsNew, which OneShotTask sets to true.
        if (TextUtils.isEmpty(state.sessionId)) {
            in.put("firstDialog", true);
            sessionId = UUID.randomUUID().toString();
            state.sessionId = sessionId;
        } else {
            sessionId = state.sessionId;
            in.put("firstDialog", state.sessionIsNew);
        }
        in.put("sessionId", sessionId);

        String requestType = in.optString("requestType");
        // A "sync" request keeps the current recordId and pendingAction. Any other request type,
        // including an empty one, clears pendingAction and gets a new recordId that AsrTask later
        // matches incoming results against.
        if (!TextUtils.equals("sync", requestType)) {
            state.pendingAction = false;
            state.recordId = UUID.randomUUID().toString();
            in.put("recordId", state.recordId);
        }
        AILog.d(tag, "sessionId = " + sessionId + ", recordId = " + state.recordId);
        if (state.asrOnly && TextUtils.equals("speech", requestType)) {
            in.put("aiType", "asr");
        }
        if (TextUtils.equals("text", requestType)) {
            String data = in.optString("data");
            // Removes every backslash from text input, so a data value of a\"b is sent as a"b.
            if (!TextUtils.isEmpty(data)) {
                in.put("data", data.replace("\\", ""));
            }
        }

        // The output topics are subscribed before the start message is published.
        busClient.subscribe(topics);
        String msg = in.toString();
        AILog.d(tag, "startDm out = " + msg);
        busClient.publish("dms.ctrl", "start", msg);

        // From here on, later starts in this session send firstDialog false until a task sets
        // sessionIsNew again. Clearing sessionReused restores AsrTask's strict session check in
        // mode 0.
        state.sessionIsNew = false;
        if (state.sessionReused) {
            state.sessionReused = false;
        }

    }

    /**
     * Drops the context, bus and task map; the other methods dereference these fields.
     */
    public void release() {
        if (state != null) {
            state.release();
            state = null;
        }
        busClient = null;
        handlers = null;
        topics = null;
    }

    public void stopDm(boolean sessionKept) {
        // With sessionKept the next startDm reuses the session id. The record id is always
        // dropped.
        if (!sessionKept) {
            state.sessionId = null;
        }
        state.recordId = null;
        busClient.unsubscribe(topics);
        busClient.publish("dms.ctrl", "stop");
    }

    /**
     * A frozen dialog keeps its session but takes no input until a new session starts.
     */
    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Starts over: the session and record ids are cleared and the dialog is no longer frozen.
     */
    public void resetSession() {
        frozen = false;
        state.clearSession();
    }

    public void pauseDm() {
        busClient.publish("dms.ctrl", "pause");
    }

    public void resume() {
        // Clears the session like resetSession, but leaves the frozen flag as it is.
        state.clearSession();
    }

    public void setRecognizing(boolean recognizing) {
        state.pendingAction = recognizing;
    }

    public boolean isRecognizing() {
        return state.pendingAction;
    }

    /**
     * Empty data gives an empty reply with no display or recordId. Any exception from a task or
     * from the finishing steps is printed, and the reply is returned in whatever state it reached.
     */
    public JSONObject handleEvent(String topic, String data, JSONObject extras) {
        AILog.d(tag, "getTaskObj = " + data);

        JSONObject reply = new JSONObject();

        if (TextUtils.isEmpty(data)) {
            AILog.e(tag, "data is null, return...");
            return reply;
        }

        try {
            EventTask action = handlers.get(topic);
            if (action != null) {
                action.handle(state, reply, data, extras);
            } else {
                reply.put("nlg", "我好像不明白");
            }
            // The error tip is applied before finishResult, so display is built from the replaced
            // nlg and not from the task's own text.
            applyErrorNlg(reply);
            finishResult(reply);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reply;
    }

    /**
     * Replaces nlg with the tip text for the error id, if there is one.
     */
    private void applyErrorNlg(JSONObject result) throws JSONException {
        JSONObject errObj = result.optJSONObject("error");
        if (errObj != null) {
            String id = errObj.optString("errId");
            if (!TextUtils.isEmpty(id)) {
                // If TipsProvider has no text for the id, the task's nlg and speakUrl stay as they
                // are.
                String nlg = TipsProvider.getEmptyTips(id);
                if (!TextUtils.isEmpty(nlg)) {
                    result.put("nlg", nlg);
                    result.remove("speakUrl");
                }
            }
        }
    }

    private void finishResult(JSONObject reply) throws JSONException {
        String audioText = reply.optString("audioText");
        // display prefers audioText and falls back to nlg. For example, nlg "hello" with no
        // audioText gives display "hello".
        reply.put("display", TextUtils.isEmpty(audioText) ? reply.optString("nlg") : audioText);

        reply.put("recordId", state.recordId);

        // In ASR-only mode nlg is removed after display was copied from it, so the reply still
        // carries the text in display.
        if (state.asrOnly) {
            reply.remove("nlg");
            AILog.d(tag, "ASRONLY, drop nlg");
        }
    }
}
