/*
 * Routes bus events for a voice dialog to handler methods, tracks the avatar's dialog state, and
 * turns DM task JSON into bus publications. The constructor loads DialogConfig from player and
 * product settings, then subscribes to subscribedEvents. dispatchEvent decodes the first message
 * part as param and the second as from, then switches on the topic. DM replies pass through
 * sendTaskEvent or parseDmTask into DmResponseHandler, whose handle methods read the stored dmTask
 * and publish display, widget, command, native API and error topics. State changes go through
 * updateState, and the TaskScheduler holds the shadow, oneshot, state and per-api native API
 * timeouts; the constructor does not assign dmClient, dialogController, dmResponseHandler or
 * logTag.
 */
package com.quavador.libprocessor.dialog;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.config.ProductConfig;
import com.quavador.libbase.schedule.TaskScheduler;
import com.quavador.libprocessor.CostTracker;
import com.quavador.libprocessor.JsonMessages;
import com.quavador.libprocessor.TipsProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogProcessor {

    protected BusClient bus;
    protected String logTag;
    /**
     * Holds the current avatar state as one topic string, starting at avatar.silence. The isX
     * checks compare against fixed strings with TextUtils.equals, so a null state matches none of
     * them. In this class only updateState calls setState.
     */
    public class AvatarState {
        private String state = "avatar.silence";

        /**
         * Null-safe comparison; updateState uses it to skip the change notification when the
         * requested state equals the current one.
         */
        public boolean isState(String state) {
            return TextUtils.equals(state, this.state);
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
        public boolean isSilence() {
            return TextUtils.equals(state, "avatar.silence");
        }

        public boolean isListening() {
            return TextUtils.equals(state, "avatar.listening");
        }

        public boolean isUnderstanding() {
            return TextUtils.equals(state, "avatar.understanding");
        }

        public boolean isSpeakingState() {
            return TextUtils.equals(state, "avatar.speaking");
        }

        public boolean isStandby() {
            return TextUtils.equals(state, "avatar.standby");
        }

        public boolean isTips() {
            return TextUtils.equals(state, "avatar.tips");
        }
    }

    protected AvatarState avatarState;
    protected DialogController dialogController;
    protected DmClient dmClient;
    /**
     * Collects timings for one utterance. It is reset at ASR begin, on input sync and at dialog
     * end, then stamped through ASR, NLU and DM start; handleError attaches its feed-time JSON to
     * error reports.
     */
    protected CostTracker speechSession = new CostTracker();
    /**
     * Id of the state timer that killStateTimer cancels; this class only cancels it and never
     * schedules it.
     */
    protected long stateTimerId = 0;
    /**
     * Shared by the oneshot and shadow timeouts: startShadowMode stores its timer here, so
     * clearOneshotTimer, which runs on VAD begin and CDM errors, also cancels a pending shadow
     * timeout.
     */
    protected long oneshotTimerId = 0;
    protected TaskScheduler timer = new TaskScheduler();
    /**
     * Maps api name to its pending timeout id. It holds at most one entry per api because
     * startNativeApiTimer cancels and replaces any earlier one; entries leave when their timeout
     * fires or through clearNativeApiTimers.
     */
    protected Map<String, Long> nativeApiTimers = new HashMap<>();
    /**
     * dialog configurations
     */
    public class DialogConfig {

        /**
         * Most fields are either loaded once by initConfig or are runtime flags written by
         * handlers. Apart from those loaded values, only currentNetworkType ("default"),
         * invokeDialogEnd (true) and the two timeouts (10000 each) start with non-default values.
         */
        public boolean closeTips;
        public boolean useExoPlayer;
        public int shadowMidtime; // shadow时的超时静音时间 隐唤，免唤唤醒后免声学开麦时间
        public int oneshotMidtime; // 500  oneshot测midtime
        public int oneshotEndtime; // oneshot测endTime
        public String currentNetworkType = "default"; // 网络状态
        public String ttsMode; // tts 模式
        public boolean asrTips;
        public boolean supportOneshot; // 是否支持oneshot
        public boolean isOneshotMode; // 是否oneshot模式
        public int clickMode; //< 识别模式，0：唤醒后识别，1：点击后识别。
        public boolean needIgnoreNilInput; // 收到空的asr结果的时候是否清除回话
        public boolean waitDmOperation; //< 收到dm.output之后是否需要等待操作
        public boolean invokeDialogEnd = true; //< 是否当前会话结束时需要通知dm
        public boolean isPlayerSilence;
        public boolean isPress; //< 是否点击模式
        public String dmRouter;
        public boolean isSpeaking; //< 是否在说话
        public boolean isAsrOnly; //< 是否仅听模式
        public String customSpeakText;  //< 服务端唤醒自定义话术
        public JSONArray speakList;
        public int speakIndex;
        public boolean restartDialog;//< 唤醒词是否再次拉起会话
        public int dmTimeOut = 10000; //< dm超时时间
        public int nativeApiTimeOut = 10000; //< nativeApi超时时间
        public boolean disableWakeupInDialog;

        public boolean isSimulateHalfDuplex; //< 是否开启模拟半双工
        public boolean isVadTimeOut; //< 标识是否是vad超时
        public boolean isInDialog; //< 是否在对话中
        public boolean pendingStartDm; //< 是否正在启动dm
        public boolean pcmReceived, oneshotPending, oneshotWaiting, vadSignalError, forceStart, forceDialogStart, micReleased,
                stopOnVadEnd, wakeupSwitchEnabled, ttsDisabled, keepEndSessionReason; // 全双工/oneshot 状态
        public int avatarClickOption, oneshotRound1Delay, oneshotRound2Delay; // 点击选项, oneshot 各轮延时(ms)

        /**
         * Needs bus to be non-null, because it reads the local oneshot key over the bus; the
         * constructor assigns bus before calling it. Integer.parseInt throws NumberFormatException
         * for a non-integer setting, which aborts construction.
         */
        void initConfig() {
            closeTips = PlayerConfig.getInstance().isTrue("CLOSE_TIPS");
            useExoPlayer = PlayerConfig.getInstance().isTrue("USE_EXO_PLAY_SPEAKURL");
            asrTips = PlayerConfig.getInstance().isTrue("ASR_TIPS");
            // Defaults when the setting is absent: SHADOW_MIDTIME and ONESHOT_MIDTIME are 500,
            // ONESHOT_ENDTIME is 0 and CLICK_MODE is 0.
            shadowMidtime = Integer.parseInt(PlayerConfig.getInstance().getOrDefault("SHADOW_MIDTIME", "500"));
            oneshotMidtime = Integer.parseInt(PlayerConfig.getInstance().getOrDefault("ONESHOT_MIDTIME", "500"));
            oneshotEndtime = Integer.parseInt(PlayerConfig.getInstance().getOrDefault("ONESHOT_ENDTIME", "0"));
            clickMode = Integer.parseInt(PlayerConfig.getInstance().getOrDefault("CLICK_MODE", "0"));
            // A stored local value takes priority over product config. An empty value falls back
            // to the dm oneShot product setting, "enable" gives true, and any other value gives
            // false.
            String localOneshot = bus.call("/local_keys/oneshot", "get").getStringResult();
            if (TextUtils.isEmpty(localOneshot)) {
                supportOneshot = ProductConfig.getInstance().isConfigEnabled("dm", "oneShot");
            } else {
                if (TextUtils.equals(localOneshot, "enable")) {
                    supportOneshot = true;
                } else {
                    supportOneshot = false;
                }
            }
            dmRouter = PlayerConfig.getInstance().get("DM_ROUTER");
            // Only the exact string "false" turns restartDialog off, so a missing setting (null)
            // leaves it on.
            restartDialog = !TextUtils.equals("false", PlayerConfig.getInstance().get("WAKEUP_REDIALOG"));
            String dmTimeout = PlayerConfig.getInstance().get("TIMEOUT_DM");
            // An empty or missing TIMEOUT_DM keeps the 10000 initializer; a non-numeric value
            // throws. TIMEOUT_NATIVEAPI below follows the same rule.
            if (!TextUtils.isEmpty(dmTimeout)) {
                dmTimeOut = Integer.parseInt(dmTimeout);
            }
            String nativeApiTimeout = PlayerConfig.getInstance().get("TIMEOUT_NATIVEAPI");
            if (!TextUtils.isEmpty(nativeApiTimeout)) {
                nativeApiTimeOut = Integer.parseInt(nativeApiTimeout);
            }
            disableWakeupInDialog = PlayerConfig.getInstance().isTrue("DISABLE_WAKEUP_IN_DIALOG");
            AILog.d("processor", "InnerInit = " + this.toString());

        }

        /**
         * True only when DM_ROUTER is exactly "partner". In that mode notifyDialogStart and
         * notifyDialogEnd skip their publications, and the timeout and CDM error handlers publish
         * sys.dm.error instead of sending an event to the DM.
         */
        public boolean isPartnerDm() {
            return TextUtils.equals(dmRouter, "partner");
        }

        @Override
        public String toString() {
            return "{" +
                    "closeTips=" + closeTips +
                    ", useExoPlayer=" + useExoPlayer +
                    ", shadowMidtime=" + shadowMidtime +
                    ", oneshotMidtime=" + oneshotMidtime +
                    ", oneshotEndtime=" + oneshotEndtime +
                    ", currentNetworkType='" + currentNetworkType + '\'' +
                    ", ttsMode='" + ttsMode + '\'' +
                    ", asrTips=" + asrTips +
                    ", supportOneshot=" + supportOneshot +
                    ", isOneshotMode=" + isOneshotMode +
                    ", clickMode=" + clickMode +
                    ", needIgnoreNilInput=" + needIgnoreNilInput +
                    ", waitDmOperation=" + waitDmOperation +
                    ", invokeDialogEnd=" + invokeDialogEnd +
                    ", isPlayerSience=" + isPlayerSilence +
                    ", isPress=" + isPress +
                    ", dmRouter='" + dmRouter + '\'' +
                    ", isSpeaking=" + isSpeaking +
                    ", isAsrOnly=" + isAsrOnly +
                    ", customSpeakText='" + customSpeakText + '\'' +
                    ", speakList=" + speakList +
                    ", speakIndex=" + speakIndex +
                    ", restartDilog=" + restartDialog +
                    ", dmTimeOut=" + dmTimeOut +
                    ", nativeApiTimeOut=" + nativeApiTimeOut +
                    ", disableWakeupInDialog=" + disableWakeupInDialog +
                    ", isSimulateHalfDuplex=" + isSimulateHalfDuplex +
                    ", isVadTimeOut=" + isVadTimeOut +
                    ", isInDialog=" + isInDialog +
                    ", pendingStartDm=" + pendingStartDm +
                    '}';
        }
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so the constructor
     * can call initConfig on it. As an inner class it reads the outer bus field.
     */
    protected DialogConfig state = new DialogConfig();
    /**
     * Never created here. parseDmTask and handleListPageSwitch dereference it, so it must be set
     * before DM output or page-switch events arrive.
     */
    protected DmResponseHandler dmResponseHandler;

    /**
     * The constructor passes this same array to subscribe and release passes it to unsubscribe.
     * Each topic listed has a case in dispatchEvent, so a new topic needs an entry here and a case
     * there.
     */
    protected String[] subscribedEvents = new String[]{
            "local_wakeup.result",
            "dm.output",
            "dm.rt.output",
            "dm.timeout",
            "local_tts.timeout",
            "local_player.audio.timeout",
            "sys.vad.begin",
            "sys.vad.end",
            "sys.vad.timeout",
            "sys.asr.begin",
            "sys.asr.end",
            "local_recorder.volume",
            "asr.speech.text",
            "asr.speech.result",
            "nlu.output",
            "cdm.error",
            "local_player.state",
            "local_player.qsg_stop",
            "sys.kernel.ready",
            "sys.network.type",
            "sys.tts.mode",
            "oneshot.ctrl",
            "dms.wait.operation",
            "input.text",
            "input.intent",
            "input.dm.data",
            "input.dm.sync",
            "dialog.ctrl",
            "asr.ctrl",
            "agent.settings",
            "list.item.select",
            "recommendation.item.select",
            "content.card.button.click",
            "list.page.switch",
            "ui.avatar.click",
            "user.end.skill"
    };

    /**
     * Order matters: bus is stored first because initConfig queries it, and subscribing comes
     * last, so no event can arrive before the config is loaded.
     */
    public DialogProcessor(BusClient bus) {
        this.bus = bus;
        avatarState = new AvatarState();
        state.initConfig();
        bus.subscribe(subscribedEvents);
    }

    /**
     * msg[0] becomes param and msg[1] becomes from, each decoded with the platform default
     * charset. Missing parts stay empty strings, so dispatchEvent("cdm.error") with no payload
     * reaches handleCdmError with "" and "". Topics not listed fall to default and are ignored.
     */
    public void dispatchEvent(String topic, byte[]... msg) {
        String param = "";
        String from = "";
        if (null != msg && msg.length > 0) {
            param = new String(msg[0]);
        }
        if (null != msg && msg.length > 1) {
            from = new String(msg[1]);
        }
        switch (topic) {
            case "local_wakeup.result":
                onWakeupResult(param);
                break;
            /**
             * 语音输入相关控制事件
             */
            case "sys.vad.begin":
                handleVadBegin();
                break;
            case "sys.vad.end":
                onVadEnd();
                break;
            case "sys.vad.timeout":
                onVadTimeout();
                break;
            case "sys.asr.begin":
                handleAsrBegin();
                break;
            case "sys.asr.end":
                handleAsrEnd();
                break;
            case "local_recorder.volume":
                handleRecorderVolume(param);
                break;
            /**
             * 到服务器各环节事件
             */
            case "asr.speech.text":
                onAsrText(param);
                break;
            case "asr.speech.result":
                handleAsrSpeechResult(param, from);
                break;
            case "nlu.output":
                handleNluOutput(param, from);
                break;
            /**
             *  播放器事件
             */
            case "local_player.state":
                onPlayerState(param);
                break;
            case "dm.output":
                onSpeechResult(param, from);
                break;
            /**
             * 外部导入事件
             */
            case "sys.network.type":
                onNetworkType(param);
                break;
            /**
             * DM request时间到期
             */
            case "dm.timeout":
                handleDmTimeout(param);
                break;
            /**
             * Tts 播放超时
             */
            case "local_tts.timeout":
                handleTtsTimeout(param);
                break;
            case "local_player.audio.timeout":
                handleAudioTimeout(param);
                break;
            case "cdm.error":
                handleCdmError(param, from);
                break;
            case "sys.kernel.ready":
                onKernelReady();
                break;
            case "sys.tts.mode":
                handleTtsMode(param);
                break;
            /**
             * dm.rt.output
             * Dm runtime output
             */
            case "dm.rt.output":
                onEventPublished(param, from);
                break;
            case "oneshot.ctrl":
                handleOneshotCtrl(param);
                break;

            /**
             * 阻塞dm操作
             *
             */
            case "dms.wait.operation":
                setWaitDmOperation();
                break;
            case "input.text":
                onInputText(param);
                break;
            case "input.intent":
                onIntent(param);
                break;
            case "input.dm.data":
                onInputData(param, from);
                break;
            case "input.dm.sync":
                handleInputDmSync(param);
                break;
            case "dialog.ctrl":
                onDialogCtrl(param);
                break;
            case "asr.ctrl":
                handleAsrCtrl(param);
                break;
            case "agent.settings":
                handleAgentSetting(param);
                break;
            case "local_player.qsg_stop":
                handlePlayerQsgStop();
                break;
            case "list.item.select":
                handleListItemSelect(param);
                break;
            case "recommendation.item.select":
                handleRecommendationItemSelect(param);
                break;
            case "content.card.button.click":
                handleButtonClick(param);
                break;
            case "list.page.switch":
                handleListPageSwitch(param);
                break;
            case "ui.avatar.click":
                onAvatarClick(param, from);
                break;
            case "user.end.skill":
                onUserEndSkill(param);
                break;
            default:
                break;
        }
    }

    /**
     * Delegates with a null sem argument.
     */
    protected void sendTaskEvent(String event, String data) {
        sendTaskEvent(event, data, null);
    }

    /**
     * Calls dmClient synchronously and passes any returned task to parseDmTask; a null result is
     * logged and dropped. dmClient is dereferenced without a check, so this throws after release.
     */
    protected void sendTaskEvent(String event, String data, JSONObject sem) {
        AILog.d(logTag, "sendTaskEvent event = " + event + ", data = " + data);
        JSONObject jsonObject = dmClient.handleEvent(event, data, sem);
        if (jsonObject == null) {
            AILog.e(logTag, "dm return null, return...");
            return;
        }
        parseDmTask(jsonObject);
    }

    /**
     * Opens a time-limited ASR-only window: any oneshot timer is cancelled first, a shadow timeout
     * is scheduled in its slot, and only then is listening state set and ASR-only started.
     */
    protected void startShadowMode() {
        AILog.d(logTag, "handleShadow");
        // 清除oneshot的timer, 以shadow的midtime为准
        clearOneshotTimer();
        // Runs after shadowMidtime ms unless clearOneshotTimer cancels it first, for example on
        // sys.vad.begin. It reverses what the method sets below: isAsrOnly goes false, state
        // returns to silence and ASR-only is cancelled.
        Runnable asrCloseCmd = new Runnable() {
            @Override
            public void run() {
                bus.publish("sys.shadow.timeout");
                state.isAsrOnly = false;
                switchAvatarState("avatar.silence");
                dialogController.cancelAsrOnly();
            }
        };
        // Stored in oneshotTimerId so the shared clear path can cancel it. With the default
        // SHADOW_MIDTIME of 500, ASR-only mode is cancelled half a second later if nothing clears
        // the timer.
        oneshotTimerId = timer.schedule(asrCloseCmd, state.shadowMidtime);
        AILog.i(logTag, "start asr only state = " + avatarState.getState());
        // The state switch is published before startAsrOnly is called, so listeners see
        // avatar.listening before the controller starts.
        switchAvatarState("avatar.listening");
        state.isAsrOnly = true;
        dialogController.startAsrOnly();
    }

    /**
     * Public entry for an already-built task: a null task is logged and dropped, anything else
     * goes to dmResponseHandler.
     */
    public void parseDmTask(JSONObject jsonTask) {
        AILog.d(logTag, "parse dm task");
        if (jsonTask == null) {
            AILog.e(logTag, "task is null, return...");
            return;
        }
        dmResponseHandler.parseDmTask(jsonTask);
    }

    /**
     * Called by the TTS and audio timeout handlers in every branch, including partner mode.
     */
    protected void clearSpeakList() {
        state.speakList = null;
        state.speakIndex = 0;
    }

    protected void notifyVadSignalError(String errReason) {
        AILog.d(logTag, "notifyVadSignalError errReason = " + errReason);
        // notifyDialogEnd passes null here, so the error topic is also published with a null
        // reason when a dialog ends.
        bus.publish("sys.vad_signal_error", errReason);
    }

    /**
     * Publishes the detailed topic with its reason first, then the bare one; in partner mode it
     * publishes neither.
     */
    protected void notifyDialogStart(String reason) {
        AILog.d(logTag, "notifyDialogStart reason = " + reason);
        if (state.isPartnerDm()) {
            AILog.d(logTag, "partner takes over DM, skip");
            return;
        }
        bus.publish("sys.dialog.start", reason);
        bus.publish("dialog.start");
    }

    /**
     * The session reset and the VAD error publish run before the partner check, so they happen in
     * partner mode too; isPress is reset only on the non-partner path. A null json is published as
     * an empty string.
     */
    protected void notifyDialogEnd(JSONObject json) {
        AILog.d(logTag, "notifyDialogEnd reason = " + json);
        // 清空asr发送记录
        speechSession.reset();
        notifyVadSignalError(null);
        if (state.isPartnerDm()) {
            AILog.d(logTag, "partner takes over DM, skip");
            return;
        }
        bus.publish("sys.dialog.end", json != null ? json.toString() : "");
        bus.publish("dialog.end");
        AILog.d(logTag, "notifyDialogEnd isPress = " + state.isPress); // 点击模式结束标志
        state.isPress = false;
    }

    /**
     * Cancels each pending native API timeout, then empties the map. The map is cleared after the
     * loop rather than inside it, because removing entries while iterating keySet would throw
     * ConcurrentModificationException.
     */
    protected void clearNativeApiTimers() {
        AILog.d(logTag, "clearNativeApiTimer");
        if (!nativeApiTimers.isEmpty()) {
            for (String api : nativeApiTimers.keySet()) {
                AILog.d(logTag, "clear nativeapi for " + api);
                long timerId = nativeApiTimers.get(api);
                timer.cancel(timerId);
            }
            nativeApiTimers.clear();
        }
    }

    /**
     * Cancels whatever id was last stored, which may belong to a shadow timer. The id is not reset
     * afterwards.
     */
    protected void clearOneshotTimer() {
        AILog.d(logTag, "clearOneshotTimer");
        timer.cancel(oneshotTimerId);
    }

    /**
     * Keeps the last DM task and offers one handler per task section. Each handle method reads
     * dmTask, so parseDmTask must have stored a task first, and every handle method here returns
     * true.
     */
    public class DmResponseHandler {
        /**
         * pendingTask stays null until resetPendingTask runs; handleCommand writes a deferred
         * command into it.
         */
        public JSONObject pendingTask, dmTask;
        public JSONObject response; // 当前结果待执行的响应(ttsId, shouldEndSession...)
        /**
         * skillId and task are filled only by handleDisplay and are read by handleListPageSwitch.
         */
        public String skillId, task;

        /**
         * Replaces the object instead of clearing it, so a caller holding the old pendingTask
         * keeps its contents.
         */
        public void resetPendingTask() {
            AILog.d(logTag, "resetPendingTask");
            pendingTask = new JSONObject();
        }

        public boolean isEnabled() {
            return true;
        }

        /**
         * dmTask is stored before the isEnabled check, so the handle methods see the new task even
         * when parsing stops early; in this class isEnabled always returns true.
         */
        public void parseDmTask(JSONObject jsonTask) {
            AILog.d(logTag, "parse dm task");
            this.dmTask = jsonTask;
            if (!isEnabled()) {
                return;
            }
            logTaskKeys();
        }

        /**
         * Logs each top-level key and value of dmTask between two marker lines, in the order given
         * by JSONObject's key iterator.
         */
        public void logTaskKeys() {
            AILog.i(logTag, "+++++++++++++++++++++++++++++++++++");
            Iterator<String> it = dmTask.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = dmTask.opt(key);
                AILog.d(logTag, key + " = " + value);
            }
            AILog.i(logTag, "-----------------------------------");
        }

        /**
         * Keeps the full speakList in state but publishes a reduced copy. It does nothing when the
         * array is missing or empty.
         */
        public boolean handleSpeakList() {
            try {
                JSONArray jsonArray = dmTask.optJSONArray("speakList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    state.speakList = jsonArray;
                    // speakIndex starts at 1 once a list is stored; clearSpeakList returns it to
                    // 0.
                    state.speakIndex = 1;
                    // Only entries with non-empty text survive, rebuilt with just the text key.
                    // For example, [{"text":"a","x":1},{"text":""}] publishes [{"text":"a"}],
                    // while state.speakList still holds both entries.
                    JSONArray validSpeakList = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            String text = jsonObject.optString("text");
                            if (!TextUtils.isEmpty(text)) {
                                validSpeakList.put(new JSONObject().put("text", text));
                            }
                        }
                    }
                    bus.publish("context.output.speakList", validSpeakList.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Runs only when display is non-empty, and only then saves skillId and task for later page
         * switches. The last argument is the marker "speakList" when the task has a speakList
         * array, otherwise an empty string.
         */
        public boolean handleDisplay() {
            if (!TextUtils.isEmpty(dmTask.optString("display"))) {
                skillId = dmTask.optString("skillId");
                task = dmTask.optString("task");
                JSONObject jsonSlice = dmTask.optJSONObject("nlu");
                // Input is empty when the task has no nlu object.
                String input = jsonSlice != null ? jsonSlice.optString("input") : "";
                String speakList = dmTask.optJSONArray("speakList") != null ? "speakList" : "";
                String content = JsonMessages.buildSkillMessage(dmTask.optString("display"), dmTask.optString("skillId"),
                        dmTask.optString("skillName"), dmTask.optString("task"), dmTask.optString("intentName"), input,
                        speakList);
                bus.publish("context.output.text", content);
            }
            return true;
        }

        /**
         * Picks a topic from the widget's type and falls back to duiWidget when type does not map.
         * For example, type "card" with duiWidget "list" publishes on context.widget.list. If
         * neither maps, nothing is published.
         */
        public boolean handleWidget() {
            JSONObject jsonObject = dmTask.optJSONObject("widget");
            if (jsonObject != null) {
                String type = jsonObject.optString("type");
                String duiWidget = jsonObject.optString("duiWidget");
                // optString returns "" for missing keys, so the switch never receives null; any
                // value not listed yields "".
                class WidgetTopicResolver {
                    String resolveTopic(String type) {
                        String topic = "";
                        switch (type) {
                            case "text":
                                topic = "context.widget.text";
                                break;
                            case "image":
                                topic = "context.widget.image";
                                break;
                            case "media":
                                topic = "context.widget.media";
                                break;
                            case "list":
                                topic = "context.widget.list";
                                break;
                            case "web":
                                topic = "context.widget.web";
                                break;
                            case "custom":
                                topic = "context.widget.custom";
                                break;
                            case "content":
                                topic = "context.widget.content";
                                break;
                            default:
                                break;
                        }
                        return topic;
                    }
                }
                WidgetTopicResolver resolver = new WidgetTopicResolver();
                String topic = resolver.resolveTopic(type);
                if (TextUtils.isEmpty(topic)) {
                    topic = resolver.resolveTopic(duiWidget);
                }
                if (!TextUtils.isEmpty(topic)) {
                    bus.publish(topic, jsonObject.toString());
                }
            }
            return true;
        }

        /**
         * Forwards the custom object unchanged when it is present.
         */
        public boolean handleCustom() {
            JSONObject jsonObject = dmTask.optJSONObject("custom");
            if (jsonObject != null) {
                bus.publish("context.dm.custom", jsonObject.toString());
            }
            return true;
        }

        /**
         * Forwards the inspire object unchanged when it is present.
         */
        public boolean handleInspire() {
            JSONObject jsonObject = dmTask.optJSONObject("inspire");
            if (jsonObject != null) {
                bus.publish("sys.dm.inspire", jsonObject.toString());
            }
            return true;
        }

        /**
         * Publishes the native API call, starts its reply timeout, then checks whether the topic
         * has subscribers. A missing param object is sent as "{}".
         */
        public boolean handleNativeApi() {
            JSONObject jsonObject = dmTask.optJSONObject("nativeapi");
            if (jsonObject != null) {
                String api = jsonObject.optString("api");
                JSONObject jsonParam = jsonObject.optJSONObject("param");
                String param = jsonParam == null ? "{}" : jsonParam.toString();
                // An empty api is not published, but the timeout below is still started under the
                // empty name.
                if (!TextUtils.isEmpty(api)) {
                    bus.publish(api, param);
                }
                AILog.i(logTag, "NATIVEAPI.BEGIN -> api = " + api + ", param = " + param);
                // A missing reply within nativeApiTimeOut ms becomes an error task sent to the DM;
                // starting the timer also kills the state timer.
                startNativeApiTimer(api);
                // The subscriber check runs after publishing. When there are no subscribers, the
                // error is published but the timer started above stays scheduled.
                String res = bus.call("/bus/topic/info", api).getStringResult();
                if (TextUtils.isEmpty(res)) {
                    AILog.e(logTag, api + " has not subscribers");
                    bus.publish("sys.dialog.error", JsonMessages.buildNoSubscriberError(dmTask.optString("recordId")));
                    AILog.e(logTag, "NATIVEAPI.ERROR -> nativeapi no subscribers");
                    return true;
                }
            }
            return true;
        }

        /**
         * The command runs now when the task has nothing to speak, or when runSequence is
         * "commandFirst"; otherwise it is parked in pendingTask under "command".
         */
        public boolean handleCommand() {
            JSONObject jsonObject = dmTask.optJSONObject("command");
            if (jsonObject != null) {
                String api = jsonObject.optString("api");
                JSONObject jsonParam = jsonObject.optJSONObject("param");
                String param = jsonParam != null ? jsonParam.toString() : "{}";
                String audioUrl = dmTask.optString("audioUrl");
                String nlg = dmTask.optString("nlg");
                String runSequence = dmTask.optString("runSequence");
                // For example, an empty audioUrl with nlg "ok" and an empty runSequence defers the
                // command, and the same task with runSequence "commandFirst" publishes it at once.
                if ((TextUtils.isEmpty(audioUrl) && TextUtils.isEmpty(nlg))
                        || TextUtils.equals(runSequence, "commandFirst")) {
                    bus.publish(api, param);
                    AILog.e(logTag, "COMMAND -> api = " + api + ", param = " + param);
                } else {
                    try {
                        // pendingTask must already be non-null here, which resetPendingTask
                        // ensures.
                        pendingTask.put("command", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        /**
         * Publishes only errors that carry a non-empty errId, adding the task's recordId when one
         * exists.
         */
        public boolean handleError() {
            JSONObject jsonObject = dmTask.optJSONObject("error");
            if (jsonObject != null) {
                if (!TextUtils.isEmpty(jsonObject.optString("errId"))) {
                    String recId = dmTask.optString("recordId");
                    if (!TextUtils.isEmpty(recId)) {
                        try {
                            jsonObject.put("recordId", recId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Publishes two parts: the error JSON and speechSession's feed-time JSON.
                    bus.publish("sys.dialog.error", jsonObject.toString(), speechSession.getFeedTimeJson());
                }
            }
            return true;
        }

    }

    /**
     * Any running state timer is killed first, so the native API timeout replaces it. Timers are
     * keyed by api name, so a second call for the same api cancels and replaces the earlier timer.
     */
    protected void startNativeApiTimer(final String api) {
        killStateTimer();
        Long previousTimerId = nativeApiTimers.get(api);
        if (previousTimerId != null) {
            timer.cancel(previousTimerId);
        }

        // Fires only if nothing cancels this api's timer first, through a repeated start for the
        // same api or through clearNativeApiTimers.
        Runnable timerTask = new Runnable() {
            @Override
            public void run() {
                AILog.e(logTag, "NATIVEAPI.ERROR no response");
                switchAvatarState("avatar.understanding");
                try {
                    // Builds a fixed error task and hands it to startDm, so the DM produces the
                    // reply for the timeout. The entry is removed afterwards, so
                    // clearNativeApiTimers will not try to cancel a timer that has already run.
                    JSONObject dmTask = new JSONObject(
                            "{\"requestType\":\"error\",\"error\":{\"errId\":\"080012\",\"errMsg\":" + '"'
                                    + "响应超时，暂时不能为你提供服务" + '"' + "}}");
                    startDm(dmTask);
                    nativeApiTimers.remove(api);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The delay is nativeApiTimeOut, 10000 ms unless TIMEOUT_NATIVEAPI sets it.
        long timerId = timer.schedule(timerTask, state.nativeApiTimeOut);
        nativeApiTimers.put(api, timerId);
    }

    /**
     * Plain state switch with no accompanying text.
     */
    protected void switchAvatarState(String state) {
        updateState(state, null);
    }

    /**
     * onStateChanged runs before setState, so inside it avatarState still reports the old state
     * while the argument holds the new one. The state topic itself is published on every call,
     * even without a change, which is how repeated volume samples reach listeners. When the
     * resulting state is avatar.tips, both publishes are skipped.
     */
    protected void updateState(String state, String text) {
        if (!avatarState.isState(state)) {
            AILog.i(logTag, "state update " + avatarState.getState() + " -> " + state);
            onStateChanged(state);
            avatarState.setState(state);
            if (!avatarState.isTips()) {
                bus.publish("sys.dialog.state", avatarState.getState());
            }
            onAvatarStateUpdated();
        }
        if (!avatarState.isTips()) { // 如果dialog state是tips，不发送消息
            bus.publish(state, text);
        }
    }

    /**
     * Hook that runs after the new state has been stored and published; empty here.
     */
    protected void onAvatarStateUpdated() {
    }

    public void killStateTimer() {
        timer.cancel(stateTimerId);
        AILog.d(logTag, "kill state timer.");
    }

    /**
     * Hook that receives the new state while avatarState still holds the previous one; empty here.
     */
    protected void onStateChanged(String state) {

    }

    protected void onDmOutput(JSONObject output) {

    }

    protected void onDmResult(JSONObject param) {
    }

    protected void onWakeupResult(String param) {

    }

    protected void onDialogCtrl(String param) {

    }

    protected void onUserEndSkill(String param) {
    }

    /**
     * Partner mode goes straight to silence and reports a timeout error. Otherwise, with no
     * network, the timeout is rerouted as a cdm.error, and with a network it is sent to the DM as
     * an event.
     */
    protected void handleDmTimeout(String param) {
        AILog.d(logTag, "handleDmTimeOut data = " + param);
        if (state.isPartnerDm()) {
            switchAvatarState("avatar.silence");
            bus.publish("sys.dm.error",
                    JsonMessages.buildErrorMessage("071302", "dm timeout"));
            return;
        }
        if (TextUtils.equals(state.currentNetworkType, "none")) {
            // With no payload this reaches handleCdmError with empty param and from, so it builds
            // the network event instead of a timeout event.
            dispatchEvent("cdm.error");
        } else {
            sendTaskEvent("event.dm.timeout", param);
        }
    }

    /**
     * Clears speakList before branching, then follows the same three-way choice as
     * handleDmTimeout.
     */
    protected void handleTtsTimeout(String param) {
        AILog.d(logTag, "handleTtsTimeOut data = " + param);
        clearSpeakList();
        if (state.isPartnerDm()) {
            switchAvatarState("avatar.silence");
            bus.publish("sys.dm.error",
                    JsonMessages.buildErrorMessage("071301", "tts timeout"));
            return;
        }
        if (TextUtils.equals(state.currentNetworkType, "none")) {
            dispatchEvent("cdm.error");
        } else {
            sendTaskEvent("event.tts.timeout", param);
        }
    }

    /**
     * Unlike the DM and TTS timeouts, this one sends its event to the DM without checking the
     * network type.
     */
    protected void handleAudioTimeout(String param) {
        AILog.d(logTag, "handleAudioTimeOut data = " + param);
        clearSpeakList();
        if (state.isPartnerDm()) {
            switchAvatarState("avatar.silence");
            bus.publish("sys.dm.error",
                    JsonMessages.buildErrorMessage("071321", "audio timeout"));
            return;
        }
        sendTaskEvent("event.audio.timeout", param);
    }

    /**
     * Because the shadow timer shares oneshotTimerId, speech starting here also stops a pending
     * shadow timeout from closing ASR-only mode.
     */
    protected void handleVadBegin() {
        AILog.d(logTag, "handleVadBegin...");
        if (state.isOneshotMode) {
            bus.publish("sys.wakeup.oneshot");
        }
        clearOneshotTimer();
    }

    /**
     * Resets the session before stamping the start time, so timings from an earlier utterance do
     * not carry over.
     */
    protected void handleAsrBegin() {
        AILog.d(logTag, "handleAsrBegin...");
        speechSession.reset();
        speechSession.setFeedStartTime();
        state.isSpeaking = true;
    }

    /**
     * Closes the feed interval opened in handleAsrBegin, and plays the "processor" tip when
     * ASR_TIPS is on.
     */
    protected void handleAsrEnd() {
        AILog.d(logTag, "handleAsrEnd...");
        speechSession.setFeedEndTime();
        state.isSpeaking = false;
        if (state.asrTips) { // 收到asr结束，播放一个asr Tips
            playTips("processor");
        }
    }

    /**
     * Ignored outside listening state or when param is empty; a non-integer param throws
     * NumberFormatException. Every sample republishes avatar.listening with the volume message as
     * its text, since updateState publishes even without a state change.
     */
    protected void handleRecorderVolume(String param) {
        if (!avatarState.isListening()) {
            return;
        }
        if (TextUtils.isEmpty(param)) {
            return;
        }
        int volume = Integer.parseInt(param);
        String volumeMessage = JsonMessages.buildVolumeMessage(volume);
        updateState("avatar.listening", volumeMessage);
    }

    /**
     * Stores the second message part as the ASR server result, marks ASR time, and opens NLU
     * timing, which handleNluOutput closes.
     */
    protected void handleAsrSpeechResult(String param, String from) {
        AILog.d(logTag, "handleAsrSpeechResult data = " + param);
        speechSession.setAsrServerResult(from);
        speechSession.onAsrTime(true);
        speechSession.setNluStartTime();
    }

    protected void onEventPublished(String data, String from) {
    }

    /**
     * Closes NLU timing and opens DM timing in a single step.
     */
    protected void handleNluOutput(String param, String from) {
        AILog.d(logTag, "handleNluOutput data = " + param);
        speechSession.setNluServerResult(from);
        speechSession.setNluEndTime();
        speechSession.setDmStartTime();

    }

    /**
     * Turns a connection error into either a sys.dm.error (partner mode) or a DM event. The
     * oneshot timer, which may be a shadow timer, is cancelled first in both paths.
     */
    protected void handleCdmError(String param, String from) {
        AILog.d(logTag, "handleCdmError error = " + param + ", info = " + from);
        clearOneshotTimer();
        if (state.isPartnerDm()) {
            switchAvatarState("avatar.silence");
            // Partner mode maps "code 401" and "071319" to their own error messages; any other
            // param is reported as unreachable.
            if (TextUtils.equals("code 401", param)) {
                // A stored local auth type takes priority over the AUTH_TYPE setting, and
                // "profile" selects the auth-failed message.
                String authType = bus.call("/local_keys/auth_type", "get").getStringResult();
                if (TextUtils.isEmpty(authType))
                    authType = PlayerConfig.getInstance().get("AUTH_TYPE");
                if (TextUtils.equals(authType, "profile")) {
                    bus.publish("sys.dm.error",
                            JsonMessages.buildErrorMessage("071322", "auth failed"));
                } else {
                    bus.publish("sys.dm.error",
                            JsonMessages.buildErrorMessage("071320", "invalid access token, please refresh token"));
                }
            } else if (TextUtils.equals("071319", param)) {
                bus.publish("sys.dm.error",
                        JsonMessages.buildErrorMessage("071319", "not authed, please do auth first"));
            } else {
                bus.publish("sys.dm.error",
                        JsonMessages.buildErrorMessage("071303", "dm unreachable"));
            }
            return;
        }

        // In non-partner mode "code 401" sends the literal data "error", while "071319" below
        // sends the network JSON with errId added.
        if (TextUtils.equals("code 401", param)) {
            AILog.d(logTag, "cdm.error -> 401 not authed");
            sendTaskEvent("event.auth.invalid", "error");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("mode", state.ttsMode);
            json.put("networktype", state.currentNetworkType);
            json.put("netvalid", "false");
            if (TextUtils.equals(param, "071319")) {
                AILog.e(logTag, "cdm.error -> 071319 not authed");
                json.put("errId", "071319");
                sendTaskEvent("event.auth.invalid", json.toString());
                return;
            }
            // A non-empty from must be JSON; if it is not, the constructor throws and the catch
            // ends the method without sending any event.
            if (!TextUtils.isEmpty(from)) {
                // socket错误信息
                JSONObject jsonError = new JSONObject(from);
                int code = jsonError.optInt("code");
                // Code 14 is dropped only while the avatar is in speaking state; in any other
                // state the method goes on to send the network event.
                if (code == 14 && avatarState.isSpeakingState()) {
                    AILog.e(logTag, "when speaking, receive a cdm close frame, ignore this");
                    return;
                }
                JSONObject error = new JSONObject();
                error.put("ip", jsonError.optString("ip"));
                error.put("code", code);
                error.put("err", jsonError.optString("err"));
                error.put("url", jsonError.optString("url"));
            }
            String jstring = json.toString();
            AILog.e(logTag, "cdm.error -> " + jstring);
            sendTaskEvent("event.netword", jstring);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected void onVadEnd() {
        // vad end
    }

    protected void onVadTimeout() {
    }

    protected void handlePlayerQsgStop() {
        AILog.d(logTag, "handlePlayerQsgStop");
    }

    protected void onKernelReady() {
        // kernel ready
    }

    /**
     * The stored mode is later copied into the network JSON built by handleCdmError.
     */
    protected void handleTtsMode(String data) {
        AILog.d(logTag, "handleTtsMode data = " + data);
        state.ttsMode = data;
    }

    /**
     * Sets supportOneshot true only for "enable", then writes the raw param back to the local
     * oneshot key that initConfig reads on the next start.
     */
    protected void handleOneshotCtrl(String param) {
        AILog.d(logTag, "handleOneshotCtrl data = " + param);
        state.supportOneshot = TextUtils.equals("enable", param);
        bus.call("/local_keys/oneshot", "set", param, "true");
    }

    /**
     * Only sets the flag; this class never clears it.
     */
    protected void setWaitDmOperation() {
        AILog.d(logTag, "need to wait dm operation when dm.output");
        state.waitDmOperation = true;
    }

    /**
     * Adds the skill's product config and sends a sync request. For example, {"skillId":"s"}
     * becomes {"requestType":"sync","data":{"skillId":"s","skillConfig":...}}. Any exception,
     * including bad JSON, is caught and the request is not sent.
     */
    protected void handleInputDmSync(String param) {
        AILog.d(logTag, "handleInputDmSync data = " + param);
        try {
            JSONObject jsonObject = new JSONObject(param);
            String skillConfig = ProductConfig.getInstance().getSkillConfig(jsonObject.optString("skillId"));
            jsonObject.put("skillConfig", skillConfig);
            speechSession.reset();
            speechSession.setDmStartTime();
            startDm(buildRequest("sync", null, jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onInputData(String param, String from) {
    }

    protected void onIntent(String param) {
    }

    /**
     * Handles "start", "stop" and "cancel"; any other param is ignored.
     */
    protected void handleAsrCtrl(String param) {
        AILog.d(logTag, "handleAsrCtrl data = " + param);
        if (TextUtils.equals("start", param)) {
            AILog.d(logTag, "start asr only state = " + avatarState.getState());
            // Closing goes through the onDialogCtrl hook, which is empty here, before listening
            // state is set.
            if (!avatarState.isSilence()) { // 如果正在对话，先关闭当前对话
                onDialogCtrl(JsonMessages.buildTypeMessage("close"));
            }
            // 正常回话，直接启动asr only模式
            switchAvatarState("avatar.listening");
            state.isAsrOnly = true;
            dialogController.startAsrOnly();
        } else if (TextUtils.equals("stop", param)) {
            AILog.d(logTag, "stop asr state = " + avatarState.getState());
            // isAsrOnly is cleared before the idle check, so a stop on an idle dialog still clears
            // the flag. Cancel below does the same.
            state.isAsrOnly = false;
            if (avatarState.isSilence()) {
                AILog.e(logTag, "dialog idle, ignore");
                return;
            }
            switchAvatarState("avatar.silence");
            dialogController.stopAsrOnly();
        } else if (TextUtils.equals("cancel", param)) {
            AILog.d(logTag, "break asr state = " + avatarState.getState());
            state.isAsrOnly = false;
            if (avatarState.isSilence()) {
                AILog.e(logTag, "dialog idle, ignore");
                return;
            }
            switchAvatarState("avatar.silence");
            dialogController.cancelAsrOnly();
        }
    }

    /**
     * Passes the raw settings string straight to dialogController.
     */
    protected void handleAgentSetting(String param) {
        AILog.d(logTag, "handleAgentSetting data = " + param);
        dialogController.onSettingChanged(param);
    }

    /**
     * Turns a list selection into spoken-style text input on input.text, a topic this class also
     * subscribes to. Index 3 publishes "第3个", and a missing index gives 0.
     */
    protected void handleListItemSelect(String param) {
        AILog.d(logTag, "handleListItemSelect data = " + param);
        try {
            JSONObject jsonObject = new JSONObject(param);
            int index = jsonObject.optInt("index");
            bus.publish("input.text", "第" + index + "个");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Republishes the item's text as text input; a missing text key publishes an empty string.
     */
    protected void handleRecommendationItemSelect(String param) {
        AILog.d(logTag, "handleRecommendationItemSelect data = " + param);
        try {
            JSONObject jsonObject = new JSONObject(param);
            bus.publish("input.text", jsonObject.optString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as a recommendation select: the button's text, or an empty string, goes to input.text.
     */
    protected void handleButtonClick(String param) {
        AILog.d(logTag, "handleButtonClick data = " + param);
        try {
            JSONObject jsonObject = new JSONObject(param);
            bus.publish("input.text", jsonObject.optString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs task and skillId from the last displayed task and stops when either is empty. The page
     * number (0 when missing) is sent as a string on input.dm.sync, which handleInputDmSync
     * handles.
     */
    protected void handleListPageSwitch(String param) {
        AILog.d(logTag, "handleListPageSwitch data = " + param);
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (TextUtils.isEmpty(dmResponseHandler.task) || TextUtils.isEmpty(dmResponseHandler.skillId)) {
                return;
            }
            String data = JsonMessages.buildSlotSelectMessage(dmResponseHandler.task, dmResponseHandler.skillId, jsonObject.optInt("pageNumber") + "");
            AILog.d(logTag, "input.dm.sync = " + data);
            bus.publish("input.dm.sync", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onInputText(String data) {
    }

    public void onPlayerState(String param) {

    }

    protected void onNetworkType(String data) {
    }

    /**
     * When both param and json are given, json replaces param under "data", because put overwrites
     * the key. For example, ("sync", "x", {"a":1}) gives {"requestType":"sync","data":{"a":1}},
     * and ("sync", null, null) gives only requestType.
     */
    protected JSONObject buildRequest(String requestType, String param, JSONObject json) {
        JSONObject outJson = new JSONObject();
        try {
            outJson.put("requestType", requestType);
            if (!TextUtils.isEmpty(param)) {
                outJson.put("data", param);
            }
            if (json != null) {
                outJson.put("data", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outJson;
    }

    /**
     * Any exception from dmClient.startDm, including a null dmClient, is printed and swallowed, so
     * callers get no failure signal.
     */
    protected void startDm(JSONObject jsonObject) {
        AILog.d(logTag, "startDm = " + (jsonObject != null ? jsonObject.toString() : "null"));
        try {
            dmClient.startDm(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onAsrText(String data) {

    }

    protected void onSpeechResult(String data, String from) {

    }

    protected void onAvatarClick(String data, String from) {
    }

    /**
     * Only stores the flag as isPlayerSilence; nothing in this class reads it.
     */
    public void setPlayerMode(boolean isPlayerMode) {
        AILog.d(logTag, "setPlayerMode = " + isPlayerMode);
        state.isPlayerSilence = isPlayerMode;
    }



    /**
     * Unsubscribes first so no new events arrive, then releases both clients and nulls them. A
     * second call, or any later sendTaskEvent, throws NullPointerException.
     */
    public void release() {
        AILog.d(logTag, "release...");
        bus.unsubscribe(subscribedEvents);
        dmClient.release();
        dialogController.release();
        dmClient = null;
        dialogController = null;
    }

    /**
     * Publishes nothing when no raw audio exists for the key; otherwise it sends the audio as a
     * single message part.
     */
    protected void playTips(String message) {
        byte[] audio = TipsProvider.loadRawAudio(message);
        if (audio != null) {
            bus.publish("local_player.tips", new byte[][]{audio});
        }
    }

}
