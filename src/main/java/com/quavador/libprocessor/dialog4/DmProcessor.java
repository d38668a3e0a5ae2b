/*
 * Runs the dialog in full-duplex mode. Bus events such as wakeups, typed text, intents, native-API
 * results, dialog-control commands, player state and network changes arrive through the on*
 * callbacks and become DM requests via startDm(buildRequest(...)). Each DM task is interpreted by
 * OutputHandler.parseDmTask, which runs a fixed chain of handlers over one response object. When a
 * reply starts playing, that response is kept in pendingTasks under a random ttsId, and
 * onPlayerState finishes it (deferred command, session end, endSkillDm) once the player reports
 * "wait" for that id. SpeechBuffer gathers partial recognized text and publishes it as context
 * input, while breakTts is the shared path that stops playback and drops the speak list and
 * pending tasks.
 */
package com.quavador.libprocessor.dialog4;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.libbase.TextFormatter;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libprocessor.JsonMessages;
import com.quavador.libprocessor.PendingTasks;
import com.quavador.libprocessor.dialog.DialogProcessor;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话中控处理类
 * 负责DM的输入输出，唤醒控制，会话状态控制，超时控制等
 * 支持全双工模式的运行
 */
public class DmProcessor extends DialogProcessor {
    /**
     * Maps a ttsId to the response built for the reply now playing, so that work deferred until
     * speech finishes can run in onPlayerState. It is cleared on every TTS interruption, accepted
     * wakeup, avatar click and dialog break.
     */
    protected PendingTasks pendingTasks = new PendingTasks();
    /**
     * One buffer shared by OutputHandler and onDialogCtrl, holding recognized text between speech
     * events of one utterance.
     */
    protected SpeechBuffer speechBuffer = new SpeechBuffer();

    /**
     * DmProcessor构造函数
     */
    public DmProcessor(BusClient bus) {
        super(bus);

        this.logTag = NamePrefixes.processorKey("qsg");

        // dmClient is created before the recorder controller because RecorderCtrlProcessor
        // receives it in its constructor.
        dmClient = new WakeupProcessor(bus);
        dialogController = new RecorderCtrlProcessor(bus, dmClient);
        dmResponseHandler = new OutputHandler();
    }

    /**
     * Left empty, so ASR begin and end events cause no action in this processor.
     */
    @Override
    protected void handleAsrBegin() {
    }

    @Override
    protected void handleAsrEnd() {

    }

    /**
     * Interprets one DM task per parseDmTask call. response and ttsStarted are per-task state,
     * reset at the start of each pass and read by later steps of the same pass.
     */
    public class OutputHandler extends DialogProcessor.DmResponseHandler {
        protected boolean ttsStarted;

        @Override
        public void parseDmTask(JSONObject task) {
            // The base parse runs even when the handler is disabled. The isEnabled check only
            // skips the steps below it.
            super.parseDmTask(task);

            if (!isEnabled()) {
                return;
            }

            logTaskKeys();

            // Resetting here keeps a previous task's playback flag from leaking. handleEndSession
            // and savePendingTask both decide from ttsStarted, which handleTtsPlayback sets
            // earlier in this same pass.
            response = new JSONObject();
            ttsStarted = false;
            // The order matters. handleTtsPlayback must precede handleEndSession, handleEndSkillDm
            // and savePendingTask so those steps know whether speech started, and savePendingTask
            // must follow them so the stored response already carries shouldEndSession and
            // endSkillDm. handleRefText runs last, so its new text request goes out after
            // everything else in this task.
            handleSpeakList();
            handleDmOutputEnd();
            handleSpeechAndDmInput();
            handleDisplay();
            handleWidget();
            handleCustom();
            handleInspire();
            handleNativeApi();
            handleCommand();
            handleTtsPlayback();
            handleTips();
            handleError();
            handleEndSession();
            handleEndSkillDm();
            savePendingTask();
            handleRefText();

        }

        /**
         * Stores the response only when a reply started playing, keyed by the ttsId that
         * generateTtsId wrote into it. onPlayerState later looks it up with the ttsId the player
         * reports.
         */
        protected void savePendingTask() {
            if (ttsStarted) {
                String ttsId = response.optString("ttsId");
                pendingTasks.put(ttsId, response);
            }
        }

        /**
         * Makes a fresh UUID on every call and overwrites response.ttsId, so the id given to the
         * player and the key used by savePendingTask are the same value. handleTtsPlayback calls
         * it once per playback.
         */
        protected String generateTtsId() {
            String ttsId = UUID.randomUUID().toString();
            try {
                response.put("ttsId", ttsId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ttsId;
        }

        @Override
        public boolean isEnabled() {
            // The frozen flag is set by the "freeze" dialog control, so DM tasks are ignored after
            // a freeze.
            if (dmClient.isFrozen()) {
                AILog.e(logTag, "current is freeze, return...");
                return false;
            }
            return super.isEnabled();
        }

        /**
         * Consumes the flag set by onVadTimeout, but only on a task coming from dm.output; tasks
         * from other sources leave it set. Unless this task ends the session, a fresh speech
         * request is sent and listening restarts.
         */
        protected void handleDmOutputEnd() {
            if (state.isVadTimeOut && TextUtils.equals("dm.output", dmTask.optString("from"))) {
                state.isVadTimeOut = false;
                if (!dmTask.optBoolean("shouldEndSession")) {
                    startDm(buildRequest("speech", null, null));
                    dialogController.startListening("");
                }
            }
        }

        /**
         * The speech field is a JSON string, parsed by SpeechBuffer. A dm.output task flushes any
         * buffered text as final. A non-empty dmInput replaces the buffer with the DM's own
         * recognized input. The return value is always true.
         */
        public boolean handleSpeechAndDmInput() {
            String speech = dmTask.optString("speech");
            if (!TextUtils.isEmpty(speech)) {
                speechBuffer.handleVarInputText(speech);
            }
            if (TextUtils.equals("dm.output", dmTask.optString("from"))) {
                speechBuffer.discardSpeech();
            }

            String dmInput = dmTask.optString("dmInput");
            if (!TextUtils.isEmpty(dmInput)) {
                speechBuffer.discardDmSpeech(dmInput);
            }

            return true;
        }

        @Override
        public boolean handleCommand() {
            String from = dmTask.optString("from");
            JSONObject command = dmTask.optJSONObject("command");

            if (command != null) {
                if (TextUtils.equals(from, "rt.output")) {
                    String rtApi = command.optString("rtapi");
                    if (TextUtils.equals(rtApi, "interrupt")) {
                        breakTts("rt_command_api = interrupt");
                        switchAvatarState("avatar.listening");
                    } else if (TextUtils.equals(rtApi, "discardResponse")) {
                        if (TextUtils.equals(
                                PlayerConfig.getInstance().get("FULLDUPLEX_CLOSE_DISCARD_TIPS"),
                                "false")) {
                            playTips("notice");
                        }
                        speechBuffer.discardSpeech();
                    }
                    bus.publish("sys.fullduplex.command", JsonMessages.buildRtCommand(rtApi));
                } else {
                    super.handleCommand();
                }
            }
            return true;
        }

        /**
         * Returns false only when TTS is disabled, which leaves the avatar listening. nlg takes
         * priority over audioUrl. With neither present, nothing plays and ttsStarted stays false.
         */
        public boolean handleTtsPlayback() {
            if (state.ttsDisabled) {
                switchAvatarState("avatar.listening");
                return false;
            }

            String nlg = dmTask.optString("nlg");
            String audioUrl = dmTask.optString("audioUrl");
            String ssml, speakUrl;

            if (!TextUtils.isEmpty(nlg)) {
                ttsStarted = true;
                // breakTts runs before the avatar is switched to speaking, because breakTts only
                // acts while the avatar is still in its speaking state from the previous reply.
                breakTts("last tts speaking, break tts");
                switchAvatarState("avatar.speaking");
                speakUrl = dmTask.optString("speakUrl");

                // A speakUrl is played as plain audio only when the ExoPlayer option is on.
                // Otherwise it is passed to startSpeaking with the text and ssml. For example, nlg
                // "hi", speakUrl "u" and useExoPlayer false give startSpeaking("hi", ssml, "u",
                // newId).
                if (!TextUtils.isEmpty(speakUrl) && state.useExoPlayer) {
                    dialogController.playAudio(speakUrl, generateTtsId());
                } else {
                    ssml = dmTask.optString("ssml");
                    speakUrl = dmTask.optString("speakUrl");
                    dialogController.startSpeaking(nlg, ssml, speakUrl, generateTtsId());
                }
            } else if (!TextUtils.isEmpty(audioUrl)) {
                ttsStarted = true;
                breakTts("last tts speaking, break tts");
                switchAvatarState("avatar.speaking");
                dialogController.playAudio(audioUrl, generateTtsId());
            }

            return true;
        }

        /**
         * When tips are closed, the tips field is removed from the task instead of being played.
         * Otherwise the avatar shows the tips state and the tip plays.
         */
        public boolean handleTips() {
            String tips = dmTask.optString("tips");
            if (!TextUtils.isEmpty(tips)) {
                if (state.closeTips) {
                    dmTask.remove("tips");
                } else {
                    switchAvatarState("avatar.tips");
                    playTips(tips);
                }
            }
            return true;
        }

        /**
         * The session is reset at once. If nothing plays this round, the dialog ends now.
         * Otherwise the flag and reason are copied into response, which savePendingTask stores, so
         * onPlayerState ends the dialog once playback reaches "wait".
         */
        public boolean handleEndSession() {
            if (dmTask.optBoolean("shouldEndSession")) {
                AILog.d(logTag, "dialog end");
                dmClient.resetSession();
                if (!ttsStarted) {
                    AILog.d(logTag, "null speak this round");
                    notifyDialogEnd(dmTask.optJSONObject("endSessionReason"));
                } else {
                    try {
                        response.put("shouldEndSession", dmTask.optBoolean("shouldEndSession"));
                        response.put("endSessionReason", dmTask.optJSONObject("endSessionReason"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }

        /**
         * A false flag, including a missing field, is published as "false" right away. A true flag
         * is only written into response, so it is published by onPlayerState after playback, and
         * only if this round stored a pending task.
         */
        public boolean handleEndSkillDm() {
            boolean endSkillDm = dmTask.optBoolean("endSkillDm");
            if (!endSkillDm) {
                bus.publish("sys.dialog.endSkillDm", String.valueOf(endSkillDm));
            } else {
                try {
                    response.put("endSkillDm", endSkillDm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        /**
         * A non-empty refText turns off half-duplex simulation and is sent as a new text request
         * to the DM.
         */
        public boolean handleRefText() {
            String refText = dmTask.optString("refText");
            if (!TextUtils.isEmpty(refText)) {
                setDuplexSimulate(false);
                startDm(buildRequest("text", refText, null));
            }
            return true;
        }
    }

    /**
     * accumulatedText concatenates the final "text" parts of one utterance, and varText keeps the
     * latest interim "var" part. reset clears both after an eof or a discard.
     */
    private class SpeechBuffer {
        String accumulatedText = "";
        String varText = "";

        private void reset() {
            varText = "";
            accumulatedText = "";
        }

        /**
         * Worked example starting from an empty buffer. {"text":"hello "} sets accumulated to
         * "hello " and publishes it as an interim message. {"var":"wor"} stores "wor" and
         * publishes "hello wor". {"text":"world","eof":1} makes accumulated "hello world",
         * publishes it as the final message and resets. Each published string goes through
         * TextFormatter.format first.
         */
        protected void handleVarInputText(String data) {
            AILog.d(logTag, "mockVarInputText data = " + data);
            if (TextUtils.isEmpty(data))
                return;

            try {
                JSONObject speechInput = new JSONObject(data);
                // This local varText shadows the field. The field keeps the raw interim part,
                // while the local becomes the string that is published.
                String varText = speechInput.optString("var", "");
                String speechPart = speechInput.optString("text", "");
                int eof = speechInput.optInt("eof");
                String type = speechInput.optString("type", "");

                if (!TextUtils.isEmpty(varText)) {
                    this.varText = varText;
                    if (!TextUtils.isEmpty(accumulatedText)) {
                        varText = accumulatedText + varText;
                    }
                } else if (!TextUtils.isEmpty(speechPart)) {
                    if (TextUtils.isEmpty(accumulatedText)) {
                        accumulatedText = speechPart;
                    } else {
                        accumulatedText += speechPart;
                    }
                    varText = accumulatedText;

                } else {
                    varText = accumulatedText;
                }

                varText = TextFormatter.format(varText);

                // The session id stays empty when dmClient has no state.
                String sessionId = "";
                if (dmClient.getState() != null) {
                    sessionId = dmClient.getState().sessionId;
                }

                String contextInputData;
                // optInt yields 0 for a missing eof, so only an explicit 1 ends the utterance. The
                // reset that follows makes the next utterance start empty.
                if (eof == 1) {
                    contextInputData = JsonMessages.buildEofTextMessage(varText, eof, type, sessionId);
                    reset();
                } else {
                    contextInputData = JsonMessages.buildEofVarMessage(varText, eof, type, sessionId);
                }

                bus.publish("context.input.text", contextInputData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Flushes the buffer as a final message with eof 1. It prefers accumulatedText and falls
         * back to the interim varText. The buffer is reset before publishing, and nothing is
         * published when both are empty.
         */
        protected void discardSpeech() {
            AILog.d(logTag, "discardSpeech");
            String varText = "";
            if (!TextUtils.isEmpty(accumulatedText)) {
                varText = accumulatedText;
            } else if (!TextUtils.isEmpty(this.varText)) {
                varText = this.varText;
            }

            reset();
            if (!TextUtils.isEmpty(varText)) {
                String sessionId = "";
                if (dmClient.getState() != null) {
                    sessionId = dmClient.getState().sessionId;
                }

                String contextInputData = JsonMessages.buildEofTextMessage(varText, 1, "", sessionId);
                bus.publish("context.input.text", contextInputData);
            }
        }

        /**
         * Drops the buffered text and publishes the DM's own input on context.input.result, a
         * different topic from the one handleVarInputText uses. Nothing is published for an empty
         * dmSpeech.
         */
        protected void discardDmSpeech(String dmSpeech) {
            AILog.d(logTag, "discardDmSpeech");
            reset();

            if (!TextUtils.isEmpty(dmSpeech)) {
                String sessionId = "";
                if (dmClient.getState() != null) {
                    sessionId = dmClient.getState().sessionId;
                }

                String contextInputData = JsonMessages.buildEofTextMessage(dmSpeech, 1, "", sessionId);
                bus.publish("context.input.result", contextInputData);
            }
        }
    }

    @Override
    protected void onAvatarStateUpdated() {
        killStateTimer();
        if (avatarState.isListening()) {
            stateTimerId = timer.schedule(new Runnable() {
                @Override
                public void run() {
                    bus.publish("dm.timeout");
                }
            }, state.dmTimeOut);
        }
    }

    /**
     * Acts only while the avatar is in its speaking state. Clearing the speak list and pending
     * tasks means the deferred command, session end or endSkillDm of the interrupted reply never
     * fires. It does not change the avatar state itself; callers that get true switch to
     * listening.
     */
    protected boolean breakTts(String from) {
        AILog.d(logTag, "stopSpeaking -> " + from);

        if (avatarState.isSpeakingState()) {
            AILog.d(logTag, "stopSpeaking...");
            clearSpeakList();
            pendingTasks.clear();

            dialogController.stopTtsPlayback();
            return true;
        }
        return false;
    }

    /**
     * 处理oneshot唤醒：先发送round为0的事件，再按配置的延时分轮次发送
     *
     * @param wakeupRet 唤醒结果
     */
    @Override
    protected void onDmResult(final JSONObject wakeupRet) {
        String retString = wakeupRet != null ? wakeupRet.toString() : "null";
        AILog.i(logTag, "handleOneShot wkupRet = " + retString);
        // Cancelling first drops any rounds still scheduled from an earlier oneshot.
        // oneshotTimerId only tracks the latest timer, which is why round1And2 stores round2's id
        // when it schedules it.
        clearOneshotTimer();
        state.oneshotWaiting = false;
        final Runnable round2 = new Runnable() {
            @Override
            public void run() {
                try {
                    AILog.d(logTag, "oneshot is in round2");
                    // All rounds mutate the same wakeupRet object. Each send takes a toString
                    // snapshot right after its round number is written.
                    wakeupRet.put("round", 2);
                    sendTaskEvent("event.oneshot", wakeupRet.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        final Runnable round1 = new Runnable() {
            @Override
            public void run() {
                try {
                    AILog.d(logTag, "oneshot is in round1");
                    wakeupRet.put("round", 1);
                    // Reaching round 1 ends the wait: the flag is cleared and the avatar goes
                    // silent before the event is sent.
                    state.oneshotWaiting = false;
                    switchAvatarState("avatar.silence");
                    sendTaskEvent("event.oneshot", wakeupRet.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Runnable round1And2 = new Runnable() {
            @Override
            public void run() {
                AILog.d(logTag, "oneshot is in round1_2");
                round1.run();
                oneshotTimerId = timer.schedule(round2, state.oneshotRound2Delay);
            }
        };
        try {
            wakeupRet.put("round", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Round 0 is always sent at once, and the delays decide what follows. With round1Delay 500
        // and round2Delay 0, round 1 comes at 500 and oneshotWaiting stays true until then. With
        // 500 and 1000, round 1 comes at 500 and round 2 at 1500, since round 2 is scheduled only
        // when round 1 runs. With round1Delay 0 and round2Delay 1000, only round 2 follows, at
        // 1000.
        if (state.oneshotRound1Delay <= 0 && state.oneshotRound2Delay <= 0) {
            AILog.d(logTag, "handleOneShot 1");
            sendTaskEvent("event.oneshot", wakeupRet.toString());
        } else if (state.oneshotRound1Delay == 0) {
            AILog.d(logTag, "handleOneShot round2");
            oneshotTimerId = timer.schedule(round2, state.oneshotRound2Delay);
            sendTaskEvent("event.oneshot", wakeupRet.toString());
        } else if (state.oneshotRound2Delay == 0) {
            AILog.d(logTag, "handleOneShot round1");
            state.oneshotWaiting = true;
            oneshotTimerId = timer.schedule(round1, state.oneshotRound1Delay);
            sendTaskEvent("event.oneshot", wakeupRet.toString());
        } else {
            AILog.d(logTag, "handleOneShot round1_2");
            state.oneshotWaiting = true;
            oneshotTimerId = timer.schedule(round1And2, state.oneshotRound1Delay);
            sendTaskEvent("event.oneshot", wakeupRet.toString());
        }
    }

    @Override
    protected void onWakeupResult(String result) {
        JSONObject wakeupRetTmp;
        String wakedUpWord, type;
        String gender, age;

        // A network type of "none", or the string "null" recorded by onNetworkType, is reported as
        // a CDM error and the wakeup is not processed.
        if (TextUtils.equals(state.currentNetworkType, "none") || TextUtils.equals(state.currentNetworkType, "null")) {
            AILog.e(logTag, "handleWakeupResult network is null");
            handleCdmError(null, null);
            return;
        }

        AILog.i(logTag, "handleWakeupResult data = " + result);
        try {
            if (TextUtils.isEmpty(result)) {
                AILog.e(logTag, "handleWakeupResult data is null, return...");
                return;
            }
            JSONObject wakeupRetLocal = new JSONObject(result);

            type = wakeupRetLocal.optString("type");
            // Interrupt wakeups are only meaningful mid-dialog, and command wakeups only when
            // idle.
            if (TextUtils.equals("interrupt", type) && avatarState.isSilence()) {
                AILog.e(logTag, "skip interrupt wakeup when state = " + avatarState.getState());
                return;
            }
            if (TextUtils.equals("command", type) && !avatarState.isSilence()) {
                AILog.e(logTag, "skip cmd when not idle");
                return;
            }
            // Every wakeup that passes the checks above drops pending tasks, stops TTS, goes to
            // listening and cancels native-API timers before any type-specific handling, including
            // the shadow type.
            pendingTasks.clear();
            breakTts("wakeup when speaking, break tts");
            switchAvatarState("avatar.listening");
            clearNativeApiTimers();

            // A new speech request is needed when no session exists yet or the dialog is frozen.
            // The major type forces one below.
            boolean needSpeech = false;
            if (TextUtils.isEmpty(dmClient.getState().sessionId) || dmClient.isFrozen()) {
                needSpeech = true;
            }

            // In simulated half-duplex, an interrupt wakeup inside an active session is dropped
            // here, after TTS has already been broken above.
            if (!needSpeech && TextUtils.equals("interrupt", type)) {
                if (state.isSimulateHalfDuplex) {
                    AILog.e(logTag, "drop interrupt wakeup, use asr...");
                    return;
                }
            }

            // The major, partner and ui.avatar.click types reset the session; command and
            // quickstart keep it. The partner type comes from the "start" dialog control, and
            // ui.avatar.click comes from a tap while idle. For major, gender and age are added to
            // the start reason only when present.
            if (TextUtils.equals(type, "major")) {
                needSpeech = true;
                dmClient.resetSession();
                gender = wakeupRetLocal.optString("gender");
                age = wakeupRetLocal.optString("age");
                JSONObject reasonJson = JsonMessages.buildReasonJson("wakeup.major");
                if (!TextUtils.isEmpty(gender)) {
                    reasonJson.put("gender", gender);
                }

                if (!TextUtils.isEmpty(age)) {
                    reasonJson.put("age", age);
                }

                notifyDialogStart(reasonJson.toString());
            } else if (TextUtils.equals(type, "command")) {
                notifyDialogStart(JsonMessages.buildReasonJson("wakeup.command").toString());
            } else if (TextUtils.equals(type, "partner")) {
                dmClient.resetSession();
                notifyDialogStart(JsonMessages.buildReasonJson("api.startDialog").toString());
            } else if (TextUtils.equals(type, "ui.avatar.click")) {
                dmClient.resetSession();
                notifyDialogStart(JsonMessages.buildReasonJson("api.avatarClick").toString());
            } else if (TextUtils.equals(type, "quickstart")) {
                // Removing the word affects only the parsed object. The oneshot event and
                // wakeupWord below lose it, but the raw result string passed to buildRequest still
                // has it.
                wakeupRetLocal.remove("word");
                notifyDialogStart(JsonMessages.buildReasonJson("wakeup.quickstart").toString());
            } else if (TextUtils.equals(type, "shadow")) {
                // The shadow type returns before any event or DM request is sent.
                startShadowMode();
                return;
            }

            if (needSpeech) {
                JSONObject extraData = buildRequest("speech", result, null);
                wakedUpWord = wakeupRetLocal.optString("word");
                extraData.put("wakeupWord", wakedUpWord);
                startDm(extraData);
            }

            // Only major and quickstart wakeups take the oneshot path when oneshot is supported.
            // Every other type sends event.wakeup with the original string.
            if (state.supportOneshot && (TextUtils.equals(type, "major") || TextUtils.equals(type, "quickstart"))) {
                wakeupRetTmp = wakeupRetLocal;
                onDmResult(wakeupRetTmp);
            } else {
                sendTaskEvent("event.wakeup", result);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPlayerState(String result) {
        AILog.i(logTag, "handlePlayerState data = " + result);

        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            JSONObject taskJson = new JSONObject(result);
            String playerState = taskJson.optString("state");

            if (TextUtils.equals("wait", playerState)) {
                String ttsId = taskJson.optString("ttsId");
                JSONObject splitSentence = null;

                if (state.speakList != null && state.speakList.length() > state.speakIndex + 1) {
                    state.speakIndex++;
                    splitSentence = state.speakList.getJSONObject(state.speakIndex);
                    if (splitSentence != null) {
                        String type = splitSentence.optString("type");
                        String text = splitSentence.optString("text");
                        String speakText = null;
                        String ssml;
                        String speakUrl;
                        String audioUrl;

                        speakUrl = splitSentence.optString("speakUrl");
                        audioUrl = splitSentence.optString("audioUrl");
                        ssml = splitSentence.optString("ssml");

                        // Audio entries skip TTS and play their audioUrl. Text from any entry is
                        // still published on context.output.text. A non-audio entry with empty
                        // text also falls back to its audioUrl.
                        if (!TextUtils.equals("audio", type)) {
                            speakText = text;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            bus.publish("context.output.text",
                                    JsonMessages.buildTypeTextMessage(text, "speakList"));
                        }

                        if (!TextUtils.isEmpty(speakText)) {
                            dialogController.startSpeaking(speakText, ssml, speakUrl, ttsId);
                        } else if (!TextUtils.isEmpty(audioUrl)) {
                            dialogController.playAudio(audioUrl, ttsId);
                        }
                    }
                } else {
                    // No pending task exists when this round never started TTS or when breakTts
                    // cleared it, and then the wait is ignored.
                    JSONObject task = pendingTasks.getResult(ttsId);
                    if (task == null) {
                        return;
                    }
                    AILog.d(logTag, "pendingtask = " + task.toString());
                    // A completion that arrives after the avatar has left speaking and tips is
                    // ignored. Otherwise half-duplex simulation is turned off shortly afterwards
                    // on the timer.
                    if (!avatarState.isSpeakingState() && !avatarState.isTips()) {
                        AILog.e(logTag, "not speaking, ignore");
                        return;
                    } else {
                        timer.schedule(new Runnable() {
                            @Override
                            public void run() {
                                setDuplexSimulate(false);
                            }
                        }, 200L);
                    }
                    // The deferred command is published on its own api topic, with its params or
                    // "{}", and is also removed from the handler's current response.
                    JSONObject command = task.optJSONObject("command");
                    if (command != null) {
                        String api = command.optString("api");
                        JSONObject commandParam = command.optJSONObject("param");
                        bus.publish(api, commandParam != null ? commandParam.toString() : "{}");
                        AILog.e(logTag, "COMMAND -> api = " + api + ", command = " + (commandParam != null ? commandParam.toString() : "{}"));
                        dmResponseHandler.response.remove("command");
                    }
                    if (task.optBoolean("shouldEndSession")) {
                        AILog.d(logTag, "dialog end when local_player.state wait");
                        JSONObject reason;
                        // The reason is the DM's own endSessionReason when keepEndSessionReason is
                        // set; otherwise it is {"reason":"interrupt"}. After ending, playback
                        // stops, the lists are cleared, and the handler's current response is
                        // marked as not ending the session.
                        if (state.keepEndSessionReason) {
                            reason = task.optJSONObject("endSessionReason");
                        } else {
                            reason = new JSONObject();
                            reason.put("reason", "interrupt");
                        }
                        notifyDialogEnd(reason);
                        clearSpeakList();
                        pendingTasks.clear();
                        dialogController.stopTtsPlayback();

                        dmResponseHandler.response.put("shouldEndSession", false);
                        dmResponseHandler.response.remove("endSessionReason");
                    } else {
                        // Without a session end, the avatar returns to listening for the next
                        // turn.
                        switchAvatarState("avatar.listening");
                    }
                    // Only the true case is published here; handleEndSkillDm already published the
                    // false case when the task arrived.
                    boolean endSkillDm = task.optBoolean("endSkillDm");
                    if (endSkillDm) {
                        bus.publish("sys.dialog.endSkillDm", String.valueOf(endSkillDm));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onVadTimeout() {
        AILog.i(logTag, "handleVadTimeOut...");
        // Only records the timeout. handleDmOutputEnd acts on it when the next dm.output task
        // arrives.
        state.isVadTimeOut = true;
    }

    @Override
    protected void onKernelReady() {
        dialogController.onKernelReady();
    }

    @Override
    protected void onInputText(String data) {
        AILog.i(logTag, "handleInputText data = " + data);
        // Typed text starts a dialog when idle, interrupts any reply, cancels native-API and
        // oneshot timers, and is then sent as a text request.
        if (avatarState.isSilence()) {
            notifyDialogStart("{\"reason\"=\"api.sendText\"}");
        }
        if (breakTts("input.text, break tts")) {
            switchAvatarState("avatar.listening");
        }
        clearNativeApiTimers();
        clearOneshotTimer();

        JSONObject extraData = buildRequest("text", data, null);
        startDm(extraData);
    }

    @Override
    protected void onIntent(String data) {
        AILog.i(logTag, "handleInputIntent data = " + data);
        if (TextUtils.isEmpty(data))
            return;

        try {
            JSONObject intent = new JSONObject(data);
            // When idle, the dialog-start reason carries the parsed intent under "data". The
            // intent object is sent as the request's third argument, with no text.
            if (avatarState.isSilence()) {
                JSONObject dialogStart = new JSONObject();
                dialogStart.put("reason", "api.triggerIntent");
                dialogStart.put("data", intent);
                notifyDialogStart(dialogStart.toString());
            }
            if (breakTts("input.intent, break tts")) {
                switchAvatarState("avatar.listening");
            }
            JSONObject param = buildRequest("intent", null, intent);
            startDm(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInputData(String api, String data) {
        JSONObject dataObj;

        AILog.i(logTag, "handleInputData data = " + data);
        // A result is accepted only when a native-API timer is pending for this api or a partner
        // DM is active. With a partner DM and no timer, nothing is cancelled.
        if (nativeApiTimers.containsKey(api) || state.isPartnerDm()) {
            if (!nativeApiTimers.containsKey(api) && state.isPartnerDm()) {
                AILog.e(logTag, "Just send nativeapi to bridge, partner takes over DM.");
            } else {
                timer.cancel(nativeApiTimers.get(api));
                nativeApiTimers.remove(api);
            }
            bus.removeSticky("input.dm.data");

            // The data is parsed only to warn about a missing duiWidget. The raw string is
            // forwarded unchanged, even when it does not parse.
            if (!TextUtils.isEmpty(data)) {
                dataObj = null;
                try {
                    dataObj = new JSONObject(data);
                    if (dataObj.optJSONObject("duiWidget") == null) {
                        AILog.e(logTag, "Lost duiWidget in nativeapi result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            AILog.i(logTag, "NATIVEAPI.END api = " + api + ", data = " + data);
            switchAvatarState("avatar.listening");

            // The speech session is reset and its DM start time recorded before the data request
            // is sent.
            speechSession.reset();
            speechSession.setDmStartTime();

            JSONObject extraData = buildRequest("data", data, null);
            startDm(extraData);
        } else {
            AILog.e(logTag, "Not care about this nativeapi result, ignore return data.");
        }
    }

    @Override
    protected void onDialogCtrl(String data) {
        String type;

        AILog.i(logTag, "handleDialogCtrl data = " + data);
        if (TextUtils.isEmpty(data))
            return;

        try {
            JSONObject param = new JSONObject(data);
            type = param.optString("type");
            boolean keepSpeaking = param.optBoolean("remainSpeaking");
            String text = param.optString("speakText");
            // Handles the types start, close, break, freeze and resume; any other type is ignored.
            if (TextUtils.equals("start", type)) {
                // With forced start, a running dialog is first closed through a recursive "close"
                // control. Start then goes through onWakeupResult with type "partner", which
                // resets the session and sends a speech request.
                if (state.forceDialogStart) {
                    AILog.i(logTag, "force dialog start, state = " + avatarState.getState());
                    if (!avatarState.isSilence())
                        onDialogCtrl(JsonMessages.buildTypeMessage("close"));
                }
                clearNativeApiTimers();
                pendingTasks.clear();
                onWakeupResult(JsonMessages.buildGreetingMessage("partner", text));
            } else if (TextUtils.equals("close", type)) {
                // Close flushes the speech buffer, and remainSpeaking skips stopping playback.
                // With speakText, the farewell is tied to a pending task marked shouldEndSession
                // under a fresh ttsId, so onPlayerState ends the dialog when that text finishes.
                // That task has no endSessionReason, so with keepEndSessionReason the end reason
                // is null. Without speakText, the dialog ends at once with reason interrupt.
                boolean needTts = !TextUtils.isEmpty(text);
                AILog.d(logTag, "needSpeakText = " + needTts);
                clearNativeApiTimers();
                clearSpeakList();
                speechBuffer.discardSpeech();
                if (!keepSpeaking) {
                    dialogController.stopTtsPlayback();
                }
                if (needTts) {
                    dialogController.stopListening();
                    dmClient.setRecognizing(false);
                    switchAvatarState("avatar.speaking");
                    String ttsId = UUID.randomUUID().toString();
                    JSONObject task = new JSONObject();
                    task.put("shouldEndSession", true);
                    task.put("ttsId", ttsId);
                    pendingTasks.put(ttsId, task);
                    dialogController.startSpeaking(text, null, null, ttsId);
                } else {
                    notifyDialogEnd(new JSONObject().put("reason", "interrupt"));
                }
            } else if (TextUtils.equals("break", type)) {
                AILog.d(logTag, "break cur dialog state = " + avatarState.getState());
                // Break stops the current speech without ending the dialog, and does nothing when
                // idle. Clearing pending tasks drops the interrupted reply's deferred actions.
                if (avatarState.isSilence()) {
                    AILog.e(logTag, "dialog idle, ignore");
                    return;
                }
                pendingTasks.clear();
                clearSpeakList();
                dialogController.stopSpeaking(null);
            } else if (TextUtils.equals("freeze", type)) {
                AILog.d(logTag, "freeze cur dialog state = " + avatarState.getState());
                // The frozen flag is set first so OutputHandler ignores new tasks. breakTts runs
                // before the switch to silence because it only acts while the avatar is still
                // speaking.
                dmClient.setFrozen(true);
                breakTts("freeze");
                dmClient.pauseDm();
                switchAvatarState("avatar.silence");
            } else if (TextUtils.equals("resume", type)) {
                AILog.d(logTag, "resume cur dialog state = " + avatarState.getState());
                // Resume sends a fresh speech request and goes back to listening.
                startDm(buildRequest("speech", null, null));
                switchAvatarState("avatar.listening");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNetworkType(String data) {
        JSONObject networkType;

        AILog.i(logTag, "handleNetworkType data = " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            networkType = new JSONObject(data);
            // The stored type is read later by onWakeupResult. "none" also reports a CDM error
            // immediately.
            state.currentNetworkType = networkType.optString("type");
            AILog.d(logTag, "currentNetworkType = " + state.currentNetworkType);
            if (TextUtils.equals(state.currentNetworkType, "none")) {
                handleCdmError(null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUserEndSkill(String data) {
        String requestId;

        // sessionId未设置时无法同步，直接丢弃
        if (!dmClient.isInDialog()) {
            AILog.e(logTag, "sessionId is nil, drop handleUserEndSkill...");
            return;
        }

        try {
            JSONObject param = new JSONObject(data);

            requestId = param.optString("requestId");
            // Sends a sync request carrying the end-skill event, plus the requestId taken from the
            // data.
            JSONObject extraData = buildRequest("sync", null,
                    JsonMessages.buildEndSkillEvent());
            extraData.put("requestId", requestId);

            AILog.d(logTag, "handleUserEndSkill = " + extraData.toString());
            startDm(extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAvatarClick(String data, String greetingData) {
        // The raw action and greeting are republished before anything else. An empty action is
        // treated as a tap, and every action clears pending tasks.
        bus.publish("ui.avatar.click_qsg", data, greetingData);

        AILog.i(logTag, "handleAvatarClick action = " + data + ", greeting = " + greetingData);

        if (TextUtils.isEmpty(data)) {
            data = "tap";
        }
        pendingTasks.clear();

        // A tap toggles the dialog. When idle it goes through onWakeupResult as ui.avatar.click,
        // which resets the session and starts a dialog; otherwise it runs the "close" control.
        if (TextUtils.equals(data, "tap")) {
            AILog.i(logTag, "MIC.TAP state = " + avatarState.getState());
            clearOneshotTimer();
            if (avatarState.isSilence()) {
                onWakeupResult(JsonMessages.buildGreetingMessage("ui.avatar.click", greetingData));
            } else {
                onDialogCtrl(JsonMessages.buildTypeMessage("close"));
            }
            return;
        } else if (TextUtils.equals(data, "press")) {
            // Press interrupts any reply, starts a dialog when idle, plays the notice tip unless
            // tips are closed, and sends a speech request marked fullDuplexNear.
            AILog.i(logTag, "MIC.PRESS state = " + avatarState.getState());
            breakTts("press, break tts");
            if (avatarState.isSilence()) {
                notifyDialogStart("{\"reason\":\"api.avatarPress\"}");
            }
            switchAvatarState("avatar.listening");
            if (!state.closeTips) {
                playTips("notice");
            }
            JSONObject extraData = buildRequest("speech", null, null);
            try {
                extraData.put("fullDuplexNear", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startDm(extraData);
        } else if (TextUtils.equals(data, "release")) {
            AILog.i(logTag, "MIC.RELEASE state = " + avatarState.getState());
            // Release only sets micReleased. onSpeechResult consumes it on the next DM output.
            state.micReleased = true;
        }
        AILog.e(logTag, "Never Happened! state = " + avatarState.getState() + ", action = " + data);
    }

    @Override
    protected void onVadEnd() {
        AILog.i(logTag, "handleVadEnd...");
        // stopOnVadEnd is a one-time flag. When set, the avatar goes silent, listening stops and
        // the flag is cleared.
        if (state.stopOnVadEnd) {
            switchAvatarState("avatar.silence");
            dialogController.stopListening();
            state.stopOnVadEnd = false;
        }
    }

    @Override
    protected void onEventPublished(final String result, String from) {
        AILog.i(logTag, "handleRtOutput data = " + result);
        if (TextUtils.isEmpty(result)) {
            AILog.e(logTag, "handleRtOutput data is null, return...");
            return;
        }
        // The event is always tagged as coming from "rt.output", whatever the from argument holds.
        JSONObject config = JsonMessages.buildFromJson("rt.output");

        sendTaskEvent("event.rt", result, config);
    }


    @Override
    protected void onSpeechResult(String result, String from) {
        AILog.i(logTag, "handleDmOutput data = " + result);
        if (TextUtils.isEmpty(result)) {
            AILog.e(logTag, "handleDmOutput data is null, return...");
            return;
        }
        String updatedResult = result;

        // When enabled, the DM result is rewritten by the /Agent/getDMOperation call, and the
        // rewritten text is what event.dm carries.
        if (state.waitDmOperation) {
            updatedResult = bus.call("/Agent/getDMOperation", result).getStringResult();
            AILog.d(logTag, "updated dmTask = " + updatedResult);
        }

        // 麦克风已松开：关闭超时并重新发起语音请求
        if (state.micReleased) {
            dialogController.startListening("{\"useTimeOut\":false}");
            startDm(buildRequest("speech", null, null));
            state.micReleased = false;
        }

        JSONObject config = JsonMessages.buildFromJson("dm.output");
        sendTaskEvent("event.dm", updatedResult, config);

    }

    @Override
    protected void onAsrText(String result) {
        AILog.i(logTag, "handleAsrSpeechText data = " + result);

        // ASR text is dropped while the current response has listen set to "on". Empty text is
        // only logged.
        if (dmResponseHandler.response != null &&
                TextUtils.equals(dmResponseHandler.response.optString("listen"), "on")) {
            AILog.d(logTag, "current asr is timeout , ignore.");
            return;
        }

        if (TextUtils.isEmpty(result)) {
            AILog.e(logTag, "handleAsrSpeechText data is null, return...");
        } else {
            sendTaskEvent("event.asr", result);
        }
    }

    @Override
    protected void onStateChanged(String avatarState) {
        String ttsStatus = null;
        boolean tmp;

        // TTS status is synced to the cloud only during a dialog. The parameter shadows the
        // avatarState field. Entering speaking sends "on"; any other new state sends "off" only
        // while the field still reports speaking; in all other cases nothing is sent.
        if (!dmClient.isInDialog()) {
            AILog.e(logTag, "sessionId is nil, drop sync_tts_to_cloud...");
            return;
        }

        if (TextUtils.equals(avatarState, "avatar.speaking")) {
            ttsStatus = "on";
        } else {
            tmp = this.avatarState.isSpeakingState();
            if (tmp) {
                ttsStatus = "off";
            }
        }

        if (!TextUtils.isEmpty(ttsStatus)) {
            JSONObject extraData = JsonMessages.buildPlayerStateEvent(ttsStatus);
            AILog.d(logTag, "syncTtsToCloud ttsObj = " + extraData);
            startDm(buildRequest("sync", null, extraData));
        }
    }

    /**
     * Publishes only when the wakeup switch is enabled. notifyDialogEnd passes mode 1.
     */
    protected void setWakeupSwitch(int start) {
        if (state.wakeupSwitchEnabled) {
            try {
                JSONObject param = new JSONObject().put("mode", start);
                bus.publish("command://setWakeupSwitch", param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is read by onWakeupResult to drop interrupt wakeups, and each change is also
     * published on duplex.simulate.
     */
    protected void setDuplexSimulate(boolean simulate) {
        state.isSimulateHalfDuplex = simulate;
        bus.publish("duplex.simulate", String.valueOf(simulate));
    }

    @Override
    protected void notifyDialogStart(String reason) {
        super.notifyDialogStart(reason);
        // Starting a dialog marks it active, clears a stale VAD timeout, turns off half-duplex
        // simulation and starts listening.
        state.isInDialog = true;
        state.isVadTimeOut = false;

        setDuplexSimulate(false);
        dialogController.startListening("");
        switchAvatarState("avatar.listening");
    }

    @Override
    protected void notifyDialogEnd(JSONObject reason) {
        super.notifyDialogEnd(reason);
        // Ending a dialog sets wakeup switch mode 1, stops listening and recognizing, and returns
        // the avatar to silence.
        setWakeupSwitch(1);

        state.isInDialog = false;
        dialogController.stopListening();
        dmClient.setRecognizing(false);
        switchAvatarState("avatar.silence");
    }
}
