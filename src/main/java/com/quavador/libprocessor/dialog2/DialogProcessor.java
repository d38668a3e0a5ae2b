/*
 * Runs the voice-dialog state machine. Bus events such as wakeups, typed text, intents, native API
 * results, avatar taps and presses, player state, VAD, ASR and DM output switch the avatar state,
 * drive the dialog controller and are forwarded as task events or DM requests. State, avatarState,
 * timer, speechSession, bus and the three collaborators set up in the constructor come from the
 * base processor and are shared by every handler. The inner DirectiveTask applies a DM task and
 * parks work that must wait for playback (end of session, listen again, a target state, a command)
 * in pendingTask. onPlayerState's "wait" branch consumes that work. Oneshot rounds, native API
 * replies and DM timeouts are each bounded by ids returned from timer.schedule.
 */
package com.quavador.libprocessor.dialog2;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libprocessor.JsonMessages;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理对话状态机逻辑。
 */
public class DialogProcessor extends com.quavador.libprocessor.dialog.DialogProcessor {

    /**
     * Sets the log tag and installs this package's client, controller and task handler into the
     * inherited fields; dmClient must exist before the controller because SessionDialogHandler
     * receives it.
     */
    public DialogProcessor(BusClient bus) {
        super(bus);
        this.logTag = NamePrefixes.processorKey("dialog");
        this.dmClient = new SessionProcessor(bus);
        this.dialogController = new SessionDialogHandler(bus, dmClient);
        this.dmResponseHandler = new DirectiveTask();
    }

    @Override
    protected void onKernelReady() {
        // Only delegates; all kernel-ready work lives in the dialog controller.
        this.dialogController.onKernelReady();
    }

    @Override
    protected void onNetworkType(String data) {
        // Expects a JSON object with a "type" member; empty input returns early and malformed JSON
        // is printed and leaves the stored type unchanged.
        AILog.d(logTag, "handleNetworkType data = " + data);
        if (TextUtils.isEmpty(data)) return;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString yields an empty string, not null, when "type" is absent, so
            // currentNetworkType is never set to null here.
            state.currentNetworkType = jsonObject.optString("type");
            AILog.d(logTag, "currentNetworkType = " + state.currentNetworkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDmResult(JSONObject param) {
        // Splits one wakeup result into up to three "event.oneshot" sends tagged round 0, 1 and 2,
        // paced by oneshotMidtime and oneshotEndtime. All rounds mutate and send the same
        // JSONObject, so each send carries only its own round number.
        AILog.d(logTag, "handleOneShot wkupRet = " + (param != null ? param.toString() : "null"));
        // Cancels a timer left by an earlier wakeup so its delayed rounds cannot fire into this
        // one.
        clearOneshotTimer();

        state.oneshotPending = false;
        final JSONObject dmResult = param;
        Runnable roundTwo = new Runnable() {
            @Override
            public void run() {
                try {
                    // Round two only re-sends the result; it changes no avatar or controller
                    // state.
                    dmResult.put("round", 2);
                    sendTaskEvent("event.oneshot", dmResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Runnable roundOne = new Runnable() {
            @Override
            public void run() {
                try {
                    dmResult.put("round", 1);
                    // Clears the pending flag set when round one was scheduled, so the mid-time
                    // window is over once this runs.
                    state.oneshotPending = false;
                    // A quickstart wakeup that reaches mid time ends the whole dialog: silence,
                    // dialog-end notice with reason quickstart, session reset, listening stopped,
                    // pending directives dropped and the speak list cleared.
                    if (TextUtils.equals("quickstart", dmResult.optString("type"))) {
                        AILog.d(logTag, "oneshot midtime and quickstartword, just ignore.");

                        switchAvatarState("avatar.silence");
                        notifyDialogEnd(new JSONObject("{\"reason\":\"quickstart\"}"));
                        speechSession.reset();
                        dialogController.stopListening();
                        dialogController.onDialogEnd();

                        dmResponseHandler.resetPendingTask();
                        clearSpeakList();
                    } else {
                        sendTaskEvent("event.oneshot", dmResult.toString());
                        // Clears pcmReceived so the tap and release handlers, which branch on it,
                        // start the next round as if no audio had arrived.
                        if (state.pcmReceived) {
                            state.pcmReceived = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Runnable roundOneWithTimer = new Runnable() {
            @Override
            public void run() {
                // Round two is scheduled only once round one has run, so its endtime delay counts
                // from round one. With midtime 500 and endtime 1500 on the same clock, round two
                // comes 2000 after this call.
                roundOne.run();
                // Overwrites oneshotTimerId, so clearOneshotTimer afterwards cancels the round-two
                // timer rather than the already finished round-one timer.
                oneshotTimerId = timer.schedule(
                        roundTwo, state.oneshotEndtime);
            }
        };


        try {
            // Round 0 is stamped before any branch; every branch below sends round 0 at once, and
            // a put failure is only printed.
            dmResult.put("round", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both times zero or negative: no delayed rounds, only round 0 is sent.
        if (state.oneshotMidtime <= 0 && state.oneshotEndtime <= 0) {
            sendTaskEvent("event.oneshot", dmResult.toString());
        } else if (state.oneshotMidtime == 0) {
            oneshotTimerId = timer.schedule(
                    roundTwo, state.oneshotEndtime);
            sendTaskEvent("event.oneshot", dmResult.toString());
        } else if (state.oneshotEndtime == 0) {
            state.oneshotPending = true;
            oneshotTimerId = timer.schedule(
                    roundOne, state.oneshotMidtime);
            sendTaskEvent("event.oneshot", dmResult.toString());
        } else {
            // Both times nonzero and not both negative: round one after midtime, then round two
            // endtime later.
            state.oneshotPending = true;
            oneshotTimerId = timer.schedule(
                    roundOneWithTimer, state.oneshotMidtime);
            sendTaskEvent("event.oneshot", dmResult.toString());
        }
    }

    @Override
    protected void handlePlayerQsgStop() {
        // Speaks text left by a dialog control message once this player stop arrives, clears it so
        // it is spoken only once, and marks the pending task to end the session, which
        // onPlayerState applies when that speech reaches "wait".
        if (!TextUtils.isEmpty(state.customSpeakText)) {
            AILog.d(logTag, "handlePlayerQsgStop customSpeakText = " + state.customSpeakText);
            switchAvatarState("avatar.speaking");
            dialogController.startSpeaking(state.customSpeakText, null, null, "");
            state.customSpeakText = null;
            try {
                dmResponseHandler.pendingTask.put("shouldEndSession", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onInputText(String data) {
        AILog.d(logTag, "handleInputText data = " + data);
        // Starting from silence opens a new dialog; if speech is playing it is stopped and the
        // pending task dropped, so a queued end or listen from the old answer cannot fire on the
        // new request.
        if (avatarState.isSilence()) {
            notifyDialogStart("{\"reason\"=\"api.sendText\"}");
        } else if (avatarState.isSpeakingState()) {
            dialogController.stopSpeaking(null);
            dmResponseHandler.resetPendingTask();
        }
        // Native API and oneshot timers are cancelled because the typed text supersedes whatever
        // they were waiting for.
        clearNativeApiTimers();
        clearOneshotTimer();
        switchAvatarState("avatar.understanding");
        speechSession.reset();
        // Marks the NLU start time after the reset so the session timings of this request begin
        // here.
        speechSession.setNluStartTime();
        startDm(buildRequest("text", data, null));
    }

    @Override
    protected void onIntent(String data) {
        AILog.d(logTag, "handleInputIntent data = " + data);
        // Data is parsed before any state change, so empty or malformed intent JSON leaves the
        // dialog untouched.
        if (TextUtils.isEmpty(data)) return;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (avatarState.isSilence()) {
                JSONObject reason = new JSONObject();
                reason.put("reason", "api.triggerIntent");
                // The parsed intent is embedded in the start reason so listeners see what
                // triggered the dialog.
                reason.put("data", jsonObject);
                notifyDialogStart(reason.toString());
            } else if (avatarState.isSpeakingState()) {
                dialogController.stopSpeaking(null);
                dmResponseHandler.resetPendingTask();
            }
            switchAvatarState("avatar.understanding");
            speechSession.reset();
            speechSession.setFeedStartTime();
            startDm(buildRequest("intent", null, jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInputData(String api, String data) {
        AILog.d(logTag, "handleInputData data = " + data);
        // A result is accepted only if a native API timer is registered for this api, or if the
        // partner runs the DM, in which case it is forwarded without a timer.
        if (!nativeApiTimers.containsKey(api) && !state.isPartnerDm()) {
            AILog.e(logTag, "Not care about this nativeapi result, ignore return data.");
            return;
        }

        if (!nativeApiTimers.containsKey(api) && state.isPartnerDm()) {
            AILog.e(logTag, "Just send nativeapi to bridge, partner takes over DM.");
        } else {
            // Reached only when the map holds the api, because the other unregistered case
            // returned or took the branch above, so the unboxing get cannot meet a missing key.
            long timerId = nativeApiTimers.get(api);
            timer.cancel(timerId);
            // 删除信息
            nativeApiTimers.remove(api);
        }
        // Drops the sticky DM-data message now that the awaited result has come in.
        bus.removeSticky("input.dm.data");


        // The duiWidget check only logs; data with no widget or invalid JSON is still sent to the
        // DM unchanged.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject dataObj = new JSONObject(data);
                JSONObject duiWidget = dataObj.optJSONObject("duiWidget");
                if (duiWidget == null) {
                    AILog.e(logTag, "Lost duiWidget in nativeapi result");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AILog.i(logTag, "NATIVEAPI.END api = " + api + ", data = " + data);

        // The result goes back to the DM as a "data" request with a fresh session, so the avatar
        // waits in understanding for the DM reply.
        switchAvatarState("avatar.understanding");
        speechSession.reset();
        speechSession.setFeedStartTime();
        startDm(buildRequest("data", data, null));
    }

    @Override
    protected void onDialogCtrl(String data) {
        AILog.d(logTag, "handleDialogCtrl data = " + data);
        if (TextUtils.isEmpty(data)) return;
        try {
            JSONObject dataObj = new JSONObject(data);
            // Recognised types are start, close, break, freeze and resume; any other type changes
            // nothing beyond customSpeakText.
            String type = dataObj.optString("type");
            boolean remainSpeaking = dataObj.optBoolean("remainSpeaking");
            // Every call overwrites customSpeakText; with no "speakText" member optString stores
            // an empty string, clearing text from an earlier call.
            state.customSpeakText = dataObj.optString("speakText");
            if (TextUtils.equals("start", type)) {
                AILog.d(logTag, "is press = " + state.isPress);
                // While the mic is held from a press, start requests are dropped so they cannot
                // cut into push-to-talk.
                if (state.isPress) return;

                if (state.forceStart) {
                    AILog.i(logTag, "force dialog start, state = " + avatarState.getState());
                    if (!avatarState.isSilence()) {
                        // The nested close rewrites customSpeakText from its own message, so the
                        // start's text is saved and restored around it.
                        String speakText = state.customSpeakText;
                        onDialogCtrl(JsonMessages.buildTypeMessage("close"));
                        state.customSpeakText = speakText;
                    }
                }

                // Outstanding native API waits belong to the dialog being replaced and are
                // cancelled before the new greeting.
                clearNativeApiTimers();

                // The text is moved into the greeting and cleared, so it is not also spoken as
                // close text later.
                String greetingMessage = JsonMessages.buildGreetingMessage("partner", state.customSpeakText);
                state.customSpeakText = null;
                onWakeupResult(greetingMessage);
            } else if (TextUtils.equals("close", type)) {
                AILog.e(logTag, "force dialog end state = " + avatarState.getState());
                // With custom text the dialog end is deferred until that text is spoken; without
                // it, the end is announced directly below.
                state.invokeDialogEnd = TextUtils.isEmpty(state.customSpeakText);
                AILog.d(logTag, "invokeDialogEnd = " + state.invokeDialogEnd);
                if (avatarState.isSilence()) {
                    AILog.d(logTag, "dialog idle, ignore");
                    return;
                } else if (avatarState.isSpeakingState() && !TextUtils.isEmpty(state.customSpeakText)) {
                    dmResponseHandler.pendingTask.put("shouldEndSession", true);
                    AILog.d(logTag, "need to wait last speak end");
                } else if (!TextUtils.isEmpty(state.customSpeakText)) {
                    AILog.d(logTag, "speak custom text");
                    switchAvatarState("avatar.speaking");
                    dialogController.startSpeaking(state.customSpeakText, null, null, "");
                    state.customSpeakText = null;
                    dmResponseHandler.pendingTask.put("shouldEndSession", true);
                    remainSpeaking = true;
                }

                // When the partner owns the DM, the end is published directly on the bus and the
                // speech stop and timer clearing below are skipped.
                if (state.isPartnerDm()) {
                    AILog.d(logTag, "force dialog end, dm router partner");
                    if (state.invokeDialogEnd) {
                        switchAvatarState("avatar.silence");
                        dmResponseHandler.resetPendingTask();
                        bus.publish("sys.dialog.end", "{\"reason\":\"interrupt\"}");
                    }
                    speechSession.reset();
                    dialogController.stopListening();
                    dialogController.onDialogEnd();

                    clearSpeakList();
                    return;
                }

                // remainSpeaking lets a close keep the current speech, either from the message or
                // because custom text was just started.
                if (!remainSpeaking) {
                    dialogController.stopSpeaking(null);
                }

                if (state.invokeDialogEnd) {
                    switchAvatarState("avatar.silence");
                    dmResponseHandler.resetPendingTask();
                    notifyDialogEnd(new JSONObject().put("reason", "interrupt"));
                }


                // Shared teardown for a local close, done whether or not the end was announced, so
                // no stale timer or listening session outlives the dialog.
                clearNativeApiTimers();
                clearOneshotTimer();
                dialogController.stopListening();
                dialogController.onDialogEnd();

                clearSpeakList();
            } else if (TextUtils.equals("break", type)) {
                AILog.d(logTag, "break cur dialog state = " + avatarState.getState());
                // Break only stops current speech; the avatar state and pending task are left as
                // they are.
                if (avatarState.isSilence()) {
                    AILog.e(logTag, "dialog idle, ignore");
                    return;
                }
                dialogController.stopSpeaking(null);
            } else if (TextUtils.equals("freeze", type)) {
                AILog.d(logTag, "freeze cur dialog state = " + avatarState.getState());
                // Freeze drops pending directives before the controller freezes, so no deferred
                // end or listen fires during the frozen period.
                dmResponseHandler.resetPendingTask();
                dialogController.freezeDialog();
                switchAvatarState("avatar.silence");
            } else if (TextUtils.equals("resume", type)) {
                AILog.d(logTag, "resume cur dialog state = " + avatarState.getState());
                dialogController.resumeDialog();
                switchAvatarState("avatar.listening");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAvatarClick(String action, String greetingText) {
        AILog.d(logTag, "handleAvatarClick action = " + action
                + ", greeting = " + greetingText);
        // A missing action is treated as a tap.
        if (TextUtils.isEmpty(action)) {
            action = "tap";
        }

        if (TextUtils.equals(action, "tap")) {
            AILog.i(logTag, "MIC.TAP state = " + avatarState.getState());
            // Any tap discards pending directives and oneshot rounds before acting on the current
            // state.
            dmResponseHandler.resetPendingTask();
            clearOneshotTimer();
            if (avatarState.isSilence()) {
                String greetingMessage = JsonMessages.buildGreetingMessage("ui.avatar.click", greetingText);
                onWakeupResult(greetingMessage);
                return;
            } else if (avatarState.isListening()) {
                // While listening, a tap with audio received closes the utterance as a VAD end;
                // with no audio yet, the dialog is closed.
                if (state.pcmReceived) {
                    onVadEnd();
                } else {
                    onDialogCtrl(JsonMessages.buildTypeMessage("close"));
                }
                return;
            } else if (avatarState.isUnderstanding()) {
                onDialogCtrl(JsonMessages.buildTypeMessage("close"));
                return;
            } else if (avatarState.isSpeakingState() || avatarState.isTips()) {
                // avatarClickOption 0, or an end already pending, makes a tap during speech or
                // tips close the dialog; option 1 barges in and listens again; any other value
                // does nothing.
                if (state.avatarClickOption == 0
                        || dmResponseHandler.pendingTask.optBoolean("shouldEndSession")) {
                    onDialogCtrl(JsonMessages.buildTypeMessage("close"));
                } else if (state.avatarClickOption == 1) {
                    dialogController.stopSpeaking(null);
                    switchAvatarState("avatar.listening");
                    dialogController.startListening();
                }
                return;
            }
        } else if (TextUtils.equals(action, "press")) {
            AILog.d(logTag, "MIC.PRESS state = " + avatarState.getState());

            // If the last answer was going to end the session, the controller's session is cleared
            // first so the press starts clean.
            if (dmResponseHandler.pendingTask.optBoolean("shouldEndSession")) {
                AILog.d(logTag, "shouldEndSession, clearSession first.");
                dialogController.clearSession();
            }
            dmResponseHandler.resetPendingTask();

            dialogController.stopSpeaking(null);
            // Marks push-to-talk as held; start controls are rejected until release clears it.
            state.isPress = true;
            if (avatarState.isSilence()) {
                notifyDialogStart("{\"reason\":\"api.avatarPress\"}");
                switchAvatarState("avatar.listening");
                if (!state.closeTips) playTips("notice");
                dialogController.startListening();
                return;
            } else if (avatarState.isUnderstanding()) {
                // A press while waiting for the DM stops the DM request without a flag and reopens
                // the mic.
                dmClient.stopDm(false);
                switchAvatarState("avatar.listening");
                if (!state.closeTips) playTips("notice");
                dialogController.startListening();
                return;
            } else if (avatarState.isSpeakingState() || avatarState.isTips()) {
                // 支持 press 键打断播放，并且打断当前的播放
                // 打断就不用取消对话了
                switchAvatarState("avatar.listening");
                if (!state.closeTips) {
                    playTips("notice");
                }

                dialogController.startListening();
                return;
            } else if (avatarState.isStandby()) {
                // From standby the dialog is continued rather than restarted, so the same session
                // is kept.
                bus.publish("sys.dialog.continue");
                switchAvatarState("avatar.listening");
                if (!state.closeTips) playTips("notice");
                dialogController.startListening();
                return;
            } else if (avatarState.isListening()) {
                AILog.e(logTag, "Never Happened! state = " + avatarState.getState());
                notifyDialogStart("{\"reason\":\"api.avatarPress\"}");
                switchAvatarState("avatar.listening");
                if (!state.closeTips) playTips("notice");
                dialogController.startListening();
                return;
            }
        } else if (TextUtils.equals(action, "release")) {
            AILog.d(logTag, "MIC.RELEASE state = " + avatarState.getState());
            state.isPress = false;
            if (avatarState.isListening()) {
                // Releasing with no audio captured closes the dialog instead of sending an empty
                // utterance.
                if (!state.pcmReceived) {
                    AILog.e(logTag, "No Pcm Received, ignore");
                    onDialogCtrl(JsonMessages.buildTypeMessage("close"));
                    return;
                }
                if (!state.closeTips) playTips("processor");
                switchAvatarState("avatar.understanding");
                dialogController.stopListening();
                return;
            }
        }

        // Reached by a tap in a state not listed above, such as standby, a release outside
        // listening, or an unknown action; it only logs.
        AILog.e(logTag, "Never Happened! state = "
                + avatarState.getState() + ", action = " + action);
    }

    @Override
    public void onPlayerState(String data) {
        AILog.d(logTag, "handlePlayerState data = " + data);
        if (TextUtils.isEmpty(data)) return;
        try {
            JSONObject jsonObj = new JSONObject(data);
            // This local variable hides the state field, which is why the rest of the method
            // reaches it through this.state.
            String state = jsonObj.optString("state");
            // Only the player's "wait" state is handled; the deferred work queued by DirectiveTask
            // is applied in a fixed order: custom text, pending state, next speak-list item,
            // listen, command, then end of session.
            if (TextUtils.equals("wait", state)) {
                JSONObject pendingTask = dmResponseHandler.pendingTask;
                if (pendingTask == null) return;
                AILog.d(logTag, "pendingtask = " + pendingTask.toString());

                // Custom text from a close or start message wins over everything else; after it is
                // spoken the session is flagged to end at the next "wait".
                if (!TextUtils.isEmpty(this.state.customSpeakText)) {
                    AILog.d(logTag, "speak custom text when last speak end");
                    switchAvatarState("avatar.speaking");
                    dialogController.startSpeaking(this.state.customSpeakText, null, null, "");
                    this.state.customSpeakText = null;
                    pendingTask.put("shouldEndSession", true);
                    return;
                }

                // Outside speaking, standby and tips the event is ignored, so a stray "wait"
                // cannot trigger listening or end a dialog.
                if (avatarState.isSpeakingState() || avatarState.isStandby() || avatarState.isTips()) {
                    String pendingState = pendingTask.optString("state");
                    if (!TextUtils.isEmpty(pendingState)) {
                        AILog.d(logTag, "pendingtask.state is " + pendingState);
                        // The stored state, for example avatar.standby set by handleListen in
                        // non-continuous mode, is applied once and removed.
                        switchAvatarState(pendingState);
                        pendingTask.remove("state");
                    }
                } else {
                    AILog.e(logTag, "not speaking, ignore");
                    return;
                }

                // speakIndex points at the last item played. With three items and speakIndex 0,
                // this wait plays item 1, the next plays item 2, and the one after finds 3 not
                // above 3 and falls through to listen, command and end handling.
                if (this.state.speakList != null
                        && this.state.speakList.length() > this.state.speakIndex + 1) {
                    this.state.speakIndex++;
                    JSONObject speakJson = this.state.speakList.getJSONObject(this.state.speakIndex);
                    if (speakJson != null) {
                        String type = speakJson.optString("type");
                        String text = speakJson.optString("text");
                        String tts = null;
                        // Items of type "audio" get no TTS text, so their audioUrl is played;
                        // other items with empty text also fall back to audioUrl.
                        if (!TextUtils.equals("audio", type)) {
                            tts = text;
                        }
                        String speakUrl = speakJson.optString("speakUrl");
                        String audioUrl = speakJson.optString("audioUrl");
                        String ssml = speakJson.optString("ssml");
                        if (!TextUtils.isEmpty(text)) {
                            bus.publish("context.output.text",
                                    JsonMessages.buildTypeTextMessage(text, "speakList"));
                        }
                        if (!TextUtils.isEmpty(tts)) {
                            dialogController.startSpeaking(tts, ssml, speakUrl, "");
                        } else if (!TextUtils.isEmpty(audioUrl)) {
                            dialogController.playAudio(audioUrl, "");
                        }
                    }
                    // Returns after queuing an item so listen, command and end wait until the
                    // whole list has been played.
                    return;
                }

                // "listen":"on" is queued by handleListen in continuous mode; it is removed once
                // used so a later "wait" does not reopen the mic.
                if (TextUtils.equals(pendingTask.optString("listen")
                        , "on")) {
                    switchAvatarState("avatar.listening");
                    dialogController.startListening();
                    dmResponseHandler.pendingTask.remove("listen");
                }

                JSONObject commandObj = pendingTask.optJSONObject("command");
                if (commandObj != null) {
                    String api = commandObj.optString("api");
                    JSONObject paramObj = commandObj.optJSONObject("param");
                    // A command's param defaults to "{}" when absent, and the command is removed
                    // so it is published once.
                    bus.publish(api, paramObj != null ? paramObj.toString() : "{}");
                    AILog.e(logTag, "COMMAND -> api = " + api + ", command = "
                            + (paramObj != null ? paramObj.toString() : "{}"));
                    dmResponseHandler.pendingTask.remove("command");
                }

                if (pendingTask.optBoolean("shouldEndSession")) {
                    AILog.d(logTag, "dialog end when local_player.state wait");

                    dialogController.clearSession();
                    JSONObject param;
                    // invokeDialogEnd is false after a close that carried custom text, so that end
                    // is reported as an interrupt instead of the DM's reason, which may itself be
                    // null.
                    if (this.state.invokeDialogEnd) {
                        param = pendingTask.optJSONObject("endSessionReason");
                    } else {
                        param = new JSONObject();
                        param.put("reason", "interrupt");
                    }
                    notifyDialogEnd(param);
                    switchAvatarState("avatar.silence");
                    // The flag is set to false rather than removed, so later optBoolean reads see
                    // false and no second end is reported.
                    dmResponseHandler.pendingTask.put("shouldEndSession", false);
                    dmResponseHandler.pendingTask.remove("endSessionReason");

                    this.dialogController.onDialogEnd();
                } else {
                    // No end pending, so the controller is told only that this TTS finished.
                    this.dialogController.onTtsEnd();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onVadEnd() {
        AILog.d(logTag, "handleVadEnd...");
        // Ignored outside listening, so a late VAD end cannot move the dialog out of another
        // state.
        if (!avatarState.isListening()) {
            AILog.e(logTag, "not listening, ignore endcase state = " + avatarState.getState());
            return;
        }

        // A VAD signal error drops back to silence, stops only ASR, clears the flag and sends a
        // null error notice instead of going on to understanding.
        if (state.vadSignalError) {
            switchAvatarState("avatar.silence");
            dialogController.stopAsrOnly();
            state.vadSignalError = false;
            notifyVadSignalError(null);
        } else {
            switchAvatarState("avatar.understanding");
            dialogController.stopListening();
        }
    }

    @Override
    protected void onWakeupResult(String data) {
        AILog.d(logTag, "handleWakeupResult data = " + data);
        if (TextUtils.isEmpty(data)) {
            AILog.e(logTag, "handleWakeupResult data is null, return...");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String wakeupType = jsonObject.optString("type");

            // Non-partner wakeups in second-round mode (both oneshot times -1) set the ASR
            // second-round key to false; onAsrText reads it to filter an empty first result.
            if (!TextUtils.equals("partner", wakeupType) &&
                    state.oneshotMidtime == -1 && state.oneshotEndtime == -1) {
                bus.call("/local_keys/asr/secondround", "set", "false");
            }

            // An interrupt wakeup only acts while listening, speaking, tips or standby; command
            // and quickstart wakeups only act from silence.
            if (TextUtils.equals("interrupt", wakeupType)
                    && (avatarState.isSilence()
                    || avatarState.isUnderstanding())) {
                AILog.e(logTag, "skip interrupt wakeup when state = "
                        + avatarState.getState());
                return;
            }

            if (TextUtils.equals("command", wakeupType)
                    && !avatarState.isSilence()) {
                AILog.e(logTag, "skip cmd when not idle");
                return;
            }

            if (TextUtils.equals("quickstart", wakeupType)
                    && !avatarState.isSilence()) {
                AILog.e(logTag, "skip quickstart when not idle");
                return;
            }

            if (avatarState.isSpeakingState()) {
                AILog.d(logTag, "wakeup when speaking, break tts");
                // Wakeup during speech stops playback with the "stop_then_start" tag and moves to
                // silence before the new dialog starts.
                dialogController.stopSpeaking("stop_then_start");
                updateState("avatar.silence", null);
            }

            clearNativeApiTimers();

            // Each known wakeup type maps to its own dialog-start reason; major adds gender and
            // age only when present, and an unknown type starts no notice but still goes on.
            if (TextUtils.equals(wakeupType, "major")) {
                String gender = jsonObject.optString("gender");
                String age = jsonObject.optString("age");
                JSONObject wakeupReasonJson =
                        JsonMessages.buildReasonJson("wakeup.major");
                if (!TextUtils.isEmpty(gender)) {
                    wakeupReasonJson.put("gender", gender);
                }
                if (!TextUtils.isEmpty(age)) {
                    wakeupReasonJson.put("age", age);
                }
                notifyDialogStart(wakeupReasonJson.toString());
            } else if (TextUtils.equals(wakeupType, "command")) {
                notifyDialogStart(JsonMessages.buildReasonJson("wakeup.command").toString());
            } else if (TextUtils.equals(wakeupType, "partner")) {
                notifyDialogStart(JsonMessages.buildReasonJson("api.startDialog").toString());
            } else if (TextUtils.equals(wakeupType, "ui.avatar.click")) {
                notifyDialogStart(JsonMessages.buildReasonJson("api.avatarClick").toString());
            } else if (TextUtils.equals(wakeupType, "quickstart")) {
                notifyDialogStart(JsonMessages.buildReasonJson("wakeup.quickstart").toString());
            } else if (TextUtils.equals(wakeupType, "shadow")) {
                // Shadow wakeups hand off to shadow mode and skip both the oneshot path and the
                // wakeup event.
                startShadowMode();
                return;
            }

            // With oneshot support, major and quickstart wakeups go through onDmResult's round
            // timing; all other types are sent once as event.wakeup with the raw data.
            if (state.supportOneshot && (TextUtils.equals(wakeupType, "major")
                    || TextUtils.equals(wakeupType, "quickstart"))) {
                onDmResult(jsonObject);
            } else {
                sendTaskEvent("event.wakeup", data);
                if (state.pcmReceived) {
                    state.pcmReceived = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onVadTimeout() {
        AILog.d(logTag, "handleVadTimeOut...");
        speechSession.reset();
        // In second-round mode the key is set back to true after a VAD timeout, undoing the false
        // set on wakeup.
        if (state.supportOneshot && state.oneshotMidtime == -1 && state.oneshotEndtime == -1) {
            AILog.d(logTag, "reset secondround flag to true");
            bus.call("/local_keys/asr/secondround", "set", "true");
        }
        // Publishes the VAD end with an empty argument array.
        dispatchEvent("sys.vad.end", new byte[0][]);
    }

    @Override
    protected void onAsrText(String data) {
        AILog.d(logTag, "handleAsrSpeechText data = " + data);
        // While the pending task holds "listen":"on", ASR text is dropped as belonging to a
        // timed-out round.
        if (dmResponseHandler.pendingTask != null) {
            if (TextUtils.equals(dmResponseHandler
                            .pendingTask.optString("listen")
                    , "on")) {
                AILog.d(logTag, "current asr is timeout , ignore.");
                return;
            }
        }
        if (TextUtils.isEmpty(data)) {
            AILog.e(logTag, "handleAsrSpeechText data is null, return...");
            return;
        }


        // Filter for a final (eof 1) empty ASR result when second round is still false: the dialog
        // is ended, the key reset to true, and a partner wakeup restarts it.
        if (state.supportOneshot && state.oneshotMidtime == -1 && state.oneshotMidtime == -1) {
            try {
                JSONObject asrObj = new JSONObject(data);
                int eof = asrObj.optInt("eof");
                String asrText = asrObj.optString("text");
                if (eof == 1 && TextUtils.isEmpty(asrText)) {
                    String secondround = bus.call("/local_keys/asr/secondround", "get").getStringResult();
                    AILog.d(logTag, "secondround value is " + secondround);
                    if (TextUtils.equals(secondround, "false")) {
                        AILog.d(logTag, "filter nil asr result");
                        // The method does not return after the restart, so the empty result still
                        // goes out as event.asr; this flag lets onSpeechResult drop the nil-input
                        // DM reply it produces.
                        state.needIgnoreNilInput = true;
                        bus.call("/local_keys/asr/secondround", "set", "true");
                        switchAvatarState("avatar.silence");
                        bus.publish("sys.dialog.end", "{\"reason\":\"interrupt\"}");
                        speechSession.reset();
                        dialogController.stopListening();
                        dialogController.onDialogEnd();
                        dmResponseHandler.resetPendingTask();
                        clearSpeakList();
                        onWakeupResult("{\"type\":\"partner\"}");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        speechSession.onAsrTime(false);
        sendTaskEvent("event.asr", data);
    }

    @Override
    protected void onSpeechResult(String data, String srcData) {
        AILog.d(logTag, "handleDmOutput data = " + data);
        if (TextUtils.isEmpty(data)) {
            AILog.e(logTag, "handleDmOutput data is null, return...");
            return;
        }

        // Session timing is recorded before parsing, so even a reply later filtered out counts in
        // the timings.
        speechSession.setDmServerResult(srcData);
        speechSession.setDmEndTime();

        try {
            JSONObject dmResultObj = new JSONObject(data);

            String dmMode = bus.call("/local_keys/upload/dmmode", "get").getStringResult();

            JSONObject costInfo = speechSession.buildUploadJson();
            JSONObject extra;
            JSONObject cost;
            if (costInfo != null) {
                extra = costInfo.optJSONObject("extra");
                cost = costInfo.optJSONObject("cost");
            } else {
                cost = null;
                extra = null;
            }
            // Cost is uploaded only when a DM mode is set and the session produced cost data; a
            // missing recordId is replaced by a random UUID so each upload has an id.
            if (!TextUtils.isEmpty(dmMode) && cost != null) {
                String recordId = dmResultObj.optString("recordId");
                recordId = TextUtils.isEmpty(recordId) ? UUID.randomUUID().toString() : recordId;
                cost.put("recordId", recordId);
                bus.publish("upload.dm.cost", dmMode, extra.toString(), cost.toString());
                bus.call("/local_keys/upload/dmmode", "set", null, "true");
            }
            // This filter only runs in second-round mode, where both oneshot times are -1.
            if (state.supportOneshot && state.oneshotMidtime == -1 && state.oneshotEndtime == -1) {
                AILog.d(logTag, "needIgnoreNilInput is " + state.needIgnoreNilInput);
                JSONObject dmObj = dmResultObj.optJSONObject("dm");
                if (dmObj != null && TextUtils.isEmpty(dmObj.optString("input"))) {
                    if (state.needIgnoreNilInput) {
                        AILog.d(logTag, "dm.input is nil, ignore dm.output");
                        state.needIgnoreNilInput = false;
                        killStateTimer();
                        return;
                    }
                }
            }

            // Partner-owned DM: the local avatar goes to silence and the raw result is published
            // for the partner instead of being run locally.
            if (state.isPartnerDm()) {
                updateState("avatar.silence", null);
                bus.publish("sys.dm.result", data);
                return;
            }

            // When enabled, the agent may rewrite the DM result before it is sent as event.dm.
            if (state.waitDmOperation) {
                data = bus.call("/Agent/getDMOperation", data).getStringResult();
                AILog.d(logTag, "updated dmResult = " + data);
            }
            sendTaskEvent("event.dm", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAvatarStateUpdated() {
        // Every state change cancels the previous DM timeout; only entering understanding arms a
        // new one that publishes dm.timeout after dmTimeOut, so leaving understanding in time
        // prevents it.
        killStateTimer();
        if (avatarState.isUnderstanding()) {
            stateTimerId = timer.schedule(new Runnable() {
                @Override
                public void run() {
                    bus.publish("dm.timeout");
                }
            }, state.dmTimeOut);
        }
    }

    /**
     * Applies one DM task through handlers that read dmTask and leave deferred actions in
     * pendingTask for onPlayerState. Most return true unconditionally; only checkVadSignal's
     * result is used.
     */
    public class DirectiveTask extends DmResponseHandler {

        public DirectiveTask() {
        }

        @Override
        public boolean isEnabled() {
            // A null task disables processing rather than throwing inside the handlers.
            if (dmTask == null) {
                AILog.e(logTag, "task is null, return...");
                return false;
            }
            return true;
        }

        public boolean checkVadSignal() {
            boolean vadSignalError = dmTask.optBoolean("vadSignalError");
            // A task flagged vadSignalError reports a truncated utterance and reopens listening;
            // the false return makes parseDmTask stop before any output is handled.
            if (vadSignalError) {
                notifyVadSignalError("SPEECH_TRUNCATED");
                switchAvatarState("avatar.listening");
                dialogController.startListening();
            }
            return !vadSignalError;
        }

        public boolean playOneShotTip() {
            if (dmTask.optBoolean("oneshot")) {
                switchAvatarState("avatar.listening");
                dialogController.startOneshot(dmTask.optString("oneshot"));
            }
            return true;
        }

        public boolean publishSpeech() {
            String speech = dmTask.optString("speech");
            if (!TextUtils.isEmpty(speech)) {
                bus.publish("context.input.text", speech);
            }
            return true;
        }

        public boolean handleTips() {
            String tips = dmTask.optString("tips");
            if (!TextUtils.isEmpty(tips)) {
                if (avatarState.isListening()) {
                    dialogController.pauseListening();
                }

                // With tips turned off, the tips member is removed from the task so handleListen
                // and later checks treat the round as having no tips.
                if (state.closeTips) {
                    dmTask.remove("tips");
                } else {
                    switchAvatarState("avatar.tips");
                    playTips(tips);
                    dialogController.stopWakeup();
                }
            }
            return true;
        }

        public boolean speakNlg() {
            String nlg = dmTask.optString("nlg");
            String audioUrl = dmTask.optString("audioUrl");
            if (!TextUtils.isEmpty(nlg)) {
                if (avatarState.isListening()) {
                    dialogController.pauseListening();
                }
                switchAvatarState("avatar.speaking");
                dialogController.stopWakeup();
                String speakUrl = dmTask.optString("speakUrl");
                // speakUrl is played directly only when present and the ExoPlayer option is on;
                // otherwise it is passed with nlg and ssml to TTS.
                if (TextUtils.isEmpty(speakUrl) || !state.useExoPlayer) {
                    dialogController.startSpeaking(
                            dmTask.optString("nlg"),
                            dmTask.optString("ssml"),
                            dmTask.optString("speakUrl"), "");
                } else {
                    dialogController.playAudio(speakUrl, "");
                }
            } else if (!TextUtils.isEmpty(audioUrl)) {
                if (avatarState.isListening()) {
                    dialogController.pauseListening();
                }
                switchAvatarState("avatar.speaking");
                dialogController.stopWakeup();
                dialogController.playAudio(audioUrl, "");
            }
            return true;
        }

        public boolean handleListen() {
            String listen = dmTask.optString("listen");
            if (TextUtils.equals("on", listen)) {
                // With nothing to play, continuous mode listens at once and non-continuous mode
                // goes to standby.
                if (TextUtils.isEmpty(dmTask.optString("tips"))
                        && TextUtils.isEmpty(dmTask.optString("nlg"))
                        && TextUtils.isEmpty(dmTask.optString("audioUrl"))) {
                    if (dialogController.isContinuous()) {
                        AILog.d(logTag, "null speak this round");
                        switchAvatarState("avatar.listening");
                        dialogController.startListening();
                    } else {
                        switchAvatarState("avatar.standby");
                    }
                } else {
                    try {
                        // Something will play first, so the listen or standby is deferred into
                        // pendingTask and applied by onPlayerState when playback reaches "wait".
                        if (dialogController.isContinuous()) {
                            pendingTask.put("listen", listen);
                        } else {
                            pendingTask.put("state", "avatar.standby");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        public boolean handleEndSession() {
            if (dmTask.optBoolean("shouldEndSession")) {
                AILog.d(logTag, "dialog end");
                // Processing stops as soon as an end is requested, whether it happens now or after
                // playback.
                dialogController.stopProcessing(true);
                // Only nlg and audioUrl count as output here; with neither, the session ends now
                // with the DM's endSessionReason, otherwise the end and its reason wait in
                // pendingTask.
                if (TextUtils.isEmpty(dmTask.optString("audioUrl"))
                        && TextUtils.isEmpty(dmTask.optString("nlg"))) {
                    AILog.w(logTag, "null speak this round");

                    dialogController.clearSession();
                    if (avatarState.isListening()) {
                        dialogController.stopListening();
                    }
                    switchAvatarState("avatar.silence");
                    notifyDialogEnd(dmTask.optJSONObject("endSessionReason"));
                    dialogController.onDialogEnd();
                } else {
                    try {
                        pendingTask.put("shouldEndSession", dmTask.optBoolean("shouldEndSession"));
                        pendingTask.put("endSessionReason", dmTask.optJSONObject("endSessionReason"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        public boolean handleRefText() {

            String refText = dmTask.optString("refText");
            // A refText re-queries the DM as typed text, stopping listening and speech so its
            // reply replaces the current round.
            if (!TextUtils.isEmpty(refText)) {
                if (avatarState.isListening()) {
                    dialogController.stopListening();
                }
                switchAvatarState("avatar.understanding");
                dialogController.stopSpeaking(null);
                startDm(buildRequest("text", refText, null));
            }
            return true;
        }

        @Override
        public void parseDmTask(JSONObject dmTask) {
            super.parseDmTask(dmTask);
            // A fresh pendingTask per task means deferred actions from the previous task are
            // dropped.
            pendingTask = new JSONObject();

            handleSpeakList();

            // A VAD signal error aborts the task here, after the speak list but before any
            // display, speech, listen or end handling.
            if (!checkVadSignal()) {
                AILog.e(logTag, "doVadSignalError is false");
                return;
            }

            if (TextUtils.equals("dm.output", dmTask.optString("from"))) {
                // reset vad signal error flag, if dm return correct result.
                notifyVadSignalError(null);
            }

            playOneShotTip();

            publishSpeech();

            handleDisplay();

            // 处理widget
            handleWidget();

            // 处理custom信息
            handleCustom();

            // 处理inspire信息
            handleInspire();

            handleNativeApi();

            handleCommand();

            // speakNlg and handleTips run before handleListen and handleEndSession, which check
            // whether output is still to play to decide between acting now and deferring to
            // pendingTask.
            speakNlg();

            handleTips();

            handleListen();

            handleError();

            handleEndSession();

            // refText is handled last, so its new DM request starts after this task's output and
            // end handling.
            handleRefText();
        }
    }
}
