/*
 * Drives a voice dialog pipeline of wakeup, VAD, dialog manager (DM) and TTS. It turns high-level
 * requests into BusClient calls and publications and into DmClient calls. Each public method logs
 * and forwards to the inner Dispatcher, which checks the module enable flags in DialogState and
 * drops requests for disabled modules. The constructor loads DialogState from product and player
 * config and pushes a merged global config to the bus. onKernelReady and wakeup or pickup setting
 * changes push it again. release nulls every collaborator, so later calls on the controller throw
 * NullPointerException.
 */
package com.quavador.libprocessor.dialog;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.config.ProductConfig;
import com.quavador.libbase.export.bean.GlobalConfig;
import com.quavador.libbase.naming.NamePrefixes;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogController {

    /**
     * Shared, mutable tag used by all log lines here and in the inner classes.
     */
    protected static String TAG = NamePrefixes.processorKey("console");

    protected DialogState state;

    protected BusClient busClient;

    protected DmClient dmClient;

    protected Dispatcher dispatcher;

    /**
     * busClient must be assigned before init runs, because syncGlobalConfig calls and publishes
     * through it.
     */
    public DialogController(BusClient busClient, DmClient dmClient) {
        state = new DialogState();
        dispatcher = new Dispatcher();
        this.busClient = busClient;
        this.dmClient = dmClient;
        init();
    }

    public void onStop() {}

    public void release() {
        busClient = null;
        this.dmClient = null;
        state = null;
        dispatcher = null;
    }

    public void startWakeup() {
        AILog.d(TAG, "startWakeup");
        dispatcher.startWakeup();
    }

    public void startVad(String params) {
        AILog.d(TAG, "startVad");
        dispatcher.startVad(params);
    }

    public void stopVad() {
        AILog.d(TAG, "stopVad");
        dispatcher.stopVad();
    }

    /**
     * Wakeup keeps running in two cases: when the current pickup mode enables AEC, or when player
     * config sets AEC_MODE to "external". Otherwise the Dispatcher's wakeup-enable check still
     * applies.
     */
    public void stopWakeup() {
        AILog.d(TAG, "stopWakeup");

        if (state.aecEnable) {
            AILog.i(TAG, "stopWakeup, aec enable, return...");
            return;
        }

        String aecMode = PlayerConfig.getInstance().get("AEC_MODE");
        if (TextUtils.equals(aecMode, "external")) {
            AILog.i(TAG, "stopWakeup， aec external, return...");
            return;
        }

        dispatcher.stopWakeup();
    }

    public void startSpeaking(String text, String ssml, String speakUrl, String ttsId) {
        AILog.d(TAG, "startSpeaking text = " + text + ", ssml = " + ssml + ", speakUrl = " + speakUrl);
        dispatcher.startTts(text, ssml, speakUrl, ttsId);
    }

    /**
     * Wakeup is stopped first, subject to the AEC checks in stopWakeup, and then TTS. A non-empty
     * params string becomes the player control action in place of "stop".
     */
    public void stopSpeaking(String params) {
        AILog.d(TAG, "stopSpeaking params = " + params);
        stopWakeup();
        dispatcher.stopTts(params);
    }

    public void playAudio(String audioUrl, String params) {
        AILog.d(TAG, "playAudio audioUrl = " + audioUrl);
        dispatcher.playTtsUrl(audioUrl, params);
    }

    /**
     * Order: VAD starts if enabled, then a "speech" DM request is sent, then wakeup is started
     * again.
     */
    public void startListening() {
        AILog.d(TAG, "startListening");
        dispatcher.startVadDefault();
        JSONObject object = new JSONObject();
        try {
            object.put("requestType", "speech");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatcher.startDm(object);
        startWakeup();
    }

    /**
     * As startListening, with the VAD started with the given params (e.g. {"useTimeOut":false}).
     */
    public void startListening(String params) {
        AILog.d(TAG, "startListening params = " + params);
        // params reaches the VAD start call unchanged; an empty string behaves like
        // startListening().
        dispatcher.startVad(params);
        JSONObject object = new JSONObject();
        try {
            object.put("requestType", "speech");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatcher.startDm(object);
        startWakeup();
    }

    /**
     * Only the DM recorder feed and VAD are stopped; the DM request itself is not stopped or
     * paused.
     */
    public void stopListening() {
        AILog.d(TAG, "stopListening");
        dispatcher.stopRecorderDm();
        dispatcher.stopVad();
    }

    /**
     * Like stopListening, but pauses the DM first.
     */
    public void pauseListening() {
        AILog.d(TAG, "pauseListening");
        dispatcher.pauseDm();
        dispatcher.stopRecorderDm();
        dispatcher.stopVad();
    }

    /**
     * The wake word arrives as params and travels to the DM as "wakeupWord". Unlike
     * startListening, wakeup is not restarted.
     */
    public void startOneshot(String params) {
        AILog.d(TAG, "startOneshot params = " + params);
        dispatcher.startVadDefault();
        JSONObject object = new JSONObject();
        try {
            object.put("requestType", "speech");
            object.put("wakeupWord", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatcher.startDm(object);
    }

    /**
     * Same "speech" request as startListening, with aiType "asr" and asrOnly set. Wakeup is not
     * started.
     */
    public void startAsrOnly() {
        AILog.d(TAG, "startAsrOnly");
        dispatcher.startVadDefault();

        JSONObject object = new JSONObject();
        try {
            object.put("requestType", "speech");
            object.put("aiType", "asr");
            object.put("asrOnly", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatcher.startDm(object);
    }

    /**
     * Ends audio input but leaves the DM running, whereas cancelAsrOnly stops the DM with
     * notClearSession false.
     */
    public void stopAsrOnly() {
        AILog.d(TAG, "stopAsrOnly");
        dispatcher.stopVad();
        dispatcher.stopRecorderDm();
    }

    public void cancelAsrOnly() {
        AILog.d(TAG, "cancelAsrOnly");
        dispatcher.stopVad();
        dispatcher.stopDm(false);
    }

    /**
     * notClearSession is passed straight through to DmClient.stopDm.
     */
    public void stopProcessing(boolean notClearSession) {
        AILog.d(TAG, "stopProcessing notClearSession = " + notClearSession);

        stopWakeup();
        dispatcher.stopVad();
        dispatcher.stopDm(notClearSession);
    }

    public void clearSession() {
        AILog.d(TAG, "clearSession");
        dispatcher.clearDmSession();
    }

    /**
     * Wakeup restarts after TTS only in continuous mode, meaning VAD is enabled for the current
     * pickup.
     */
    public void onTtsEnd() {
        AILog.d(TAG, "onTtsEnd");

        if (!isContinuous()) {
            AILog.d(TAG, "onTtsEnd: not continuous, return...");
            return;
        }

        startWakeup();
    }

    /**
     * Pauses DM, cuts the DM recorder feed, stops TTS with the default "stop" action, then stops
     * VAD. resumeDialog restarts VAD and DM but not TTS or wakeup.
     */
    public void freezeDialog() {
        AILog.d(TAG, "freezeDialog");
        dispatcher.pauseDm();
        dispatcher.stopRecorderDm();
        dispatcher.stopTts(null);
        dispatcher.stopVad();
    }

    public void resumeDialog() {
        AILog.d(TAG, "resumeDialog");

        dispatcher.startVadDefault();
        try {
            JSONObject object = new JSONObject();
            object.put("requestType", "speech");
            dispatcher.startDm(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onDialogEnd() {
        AILog.d(TAG, "onDialogEnd");

        startWakeup();
    }

    /**
     * Resends the global config once the kernel is ready, since the constructor's push may have
     * come earlier.
     */
    public void onKernelReady() {
        AILog.d(TAG, "onKernelReady");
        state.syncGlobalConfig();
    }

    /**
     * Reflects the current vadEnable, which pickup switches overwrite from the near or far bean.
     */
    public boolean isContinuous() {
        AILog.d(TAG, "isContinuous = " + state.vadEnable);
        return state.vadEnable;
    }

    /**
     * Expects JSON such as {"module":"wakeup","enable":false} or
     * {"module":"pickup","config":"far"}. For wakeup, disabling stops wakeup while the flag is
     * still true, so the Dispatcher check passes before the flag is cleared. Enabling sets the
     * flag first, so startWakeup passes that check.
     */
    public void onSettingChanged(String setting) {
        AILog.d(TAG, "onSettingChanged = " + setting);

        if (TextUtils.isEmpty(setting)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(setting);
            String module = object.optString("module");
            if (TextUtils.isEmpty(module)) {
                AILog.e(TAG, "onSettingChanged, invalid module, return...");
                return;
            }

            if (TextUtils.equals(module, "wakeup")) {
                boolean enable = object.optBoolean("enable");
                if (!enable) {
                    stopWakeup();
                }
                state.wakeupEnable = enable;
                state.syncGlobalConfig();

                if (state.wakeupEnable) {
                    startWakeup();
                }
            } else if ((TextUtils.equals(module, "pickup"))) {
                String pickup = object.optString("config");
                // An unchanged pickup returns without resyncing. A value that is neither "near"
                // nor "far" leaves the state untouched but still reaches syncGlobalConfig.
                if (TextUtils.equals(state.pickup, pickup)) {
                    AILog.e(TAG, "pickup not changed, return...");
                    return;
                }

                // A switch is accepted only if loadConfig built a bean for that mode; AEC and VAD
                // flags are then copied from it.
                if (TextUtils.equals(pickup, "near")) {
                    if (state.nearBean == null) {
                        AILog.e(TAG, "product not support near pickup, drop...");
                        return;
                    }

                    state.pickup = "near";
                    state.aecEnable = state.nearBean.aecEnable;
                    state.vadEnable = state.nearBean.vadEnable;
                } else if (TextUtils.equals(pickup, "far")) {
                    if (state.farBean == null) {
                        AILog.e(TAG, "product not support far pickup, drop...");
                        return;
                    }

                    state.pickup = "far";
                    state.aecEnable = state.farBean.aecEnable;
                    state.vadEnable = state.farBean.vadEnable;
                }

                state.syncGlobalConfig();
            } else {
                AILog.e(TAG, "onSettingChanged, Not Support = " + module);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        state.loadConfig();
        state.syncGlobalConfig();
    }

    /**
     * Every start, stop and pause is gated by the matching DialogState flag. stopRecorderDm,
     * clearDmSession and playTtsUrl are not gated.
     */
    private class Dispatcher {

        void startVadDefault() {
            startVad("");
        }

        /**
         * An empty params string is what startVadDefault passes.
         */
        void startVad(String params) {
            if (!state.vadEnable) {
                AILog.i(TAG, "vad is not enable when start, return...");
                return;
            }
            busClient.call("/local_vad/start", params);
        }

        void stopVad() {
            if (!state.vadEnable) {
                AILog.i(TAG, "vad is not enable when stop, return...");
                return;
            }
            busClient.call("/local_vad/stop");
        }

        /**
         * Starting wakeup both calls the local wakeup service and publishes a recorder start
         * tagged "wakeup"; stopWakeup does the reverse of both.
         */
        void startWakeup() {
            if (!state.wakeupEnable) {
                AILog.i(TAG, "wakeup is not enable when start, return...");
                return;
            }
            busClient.call("/local_wakeup/start");
            busClient.publish("recorder.ctrl", "start", "wakeup");
        }

        void stopWakeup() {
            if (!state.wakeupEnable) {
                AILog.i(TAG, "wakeup is not enable when stop, return...");
                return;
            }
            busClient.call("/local_wakeup/stop");
            busClient.publish("recorder.ctrl", "stop", "wakeup");
        }

        void startDm(JSONObject object) {
            if (!state.dmEnable) {
                AILog.i(TAG, "dm is not enable when start, return...");
                return;
            }
            // The recorder feed for DM starts before DM itself. The DM client call is guarded so an
            // exception there does not escape to callers.
            busClient.publish("recorder.ctrl", "start", "dm");
            try {
                dmClient.startDm(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void stopDm(boolean notClearSession) {
            if (!state.dmEnable) {
                AILog.i(TAG, "dm is not enable when stop, return...");
                return;
            }
            dmClient.stopDm(notClearSession);
        }

        void pauseDm() {
            if (!state.dmEnable) {
                AILog.i(TAG, "dm is not enable when pause, return...");
                return;
            }
            dmClient.pauseDm();
        }

        void stopRecorderDm() {
            busClient.publish("recorder.ctrl", "stop", "dm");
        }

        /**
         * Clearing the session is delegated entirely to the DM client's resume call.
         */
        void clearDmSession() {
            dmClient.resume();
        }

        /**
         * Builds {"text","ssml","speakUrl","ttsid"}; with org.json, a null argument leaves its key
         * out. If building fails, content stays "" and is still published. The player is told to
         * start PCM playback from "local_tts.pcm" before TTS starts.
         */
        void startTts(String text, String ssml, String speakUrl, String ttsId) {
            if (!state.ttsEnable) {
                AILog.i(TAG, "tts is not enable when start, return...");
                return;
            }
            String content = "";
            try {
                JSONObject object = new JSONObject();
                object.put("text", text);
                object.put("ssml", ssml);
                object.put("speakUrl", speakUrl);
                object.put("ttsid", ttsId);
                content = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            busClient.publish("player.ctrl", "start", "pcm",
                    "local_tts.pcm");
            busClient.publish("tts.ctrl", "start", content);
        }

        void stopTts(String params) {
            if (!state.ttsEnable) {
                AILog.i(TAG, "tts is not enable when stop, return...");
                return;
            }
            // Null or empty params give the action "stop".
            String action = TextUtils.isEmpty(params) ? "stop" : params;
            busClient.publish("player.ctrl", action);
            busClient.publish("tts.ctrl", "stop");
        }

        /**
         * Not gated by ttsEnable; the URL and params are published with a fixed "0" between them.
         */
        void playTtsUrl(String audioUrl, String params) {
            busClient.publish("local_tts.speak.url", audioUrl, "0", params);
        }
    }

    /**
     * Stops only TTS with the default action, unlike stopSpeaking, which also stops wakeup.
     */
    public void stopTtsPlayback() {
        dispatcher.stopTts(null);
    }

    /**
     * Holds the module enable flags, the current pickup mode ("near", "far" or null) and the
     * per-mode capability beans. A null bean means that mode is unsupported.
     */
    private class DialogState {
        NearFarBean nearBean;
        NearFarBean farBean;

        String pickup;
        boolean aecEnable;
        boolean vadEnable;
        boolean ttsEnable;
        boolean dmEnable;
        boolean wakeupEnable;

        @Override
        public String toString() {
            return "{" +
                    "nearBean=" + nearBean +
                    ", farBean=" + farBean +
                    ", pickup='" + pickup + '\'' +
                    ", aecEnable=" + aecEnable +
                    ", vadEnable=" + vadEnable +
                    ", ttsEnable=" + ttsEnable +
                    ", dmEnable=" + dmEnable +
                    ", wakeupEnable=" + wakeupEnable +
                    '}';
        }

        /**
         * The vad, aec, tts and dm flags come from product config first; an enabled pickup block
         * then overrides aec and vad from the chosen mode. Example: if MIC_TYPE is "2", hwType is
         * 2 for both modes and both get AEC enabled. A non-numeric MIC_TYPE throws
         * NumberFormatException out of the constructor.
         */
        void loadConfig() {
            vadEnable = ProductConfig.getInstance().isConfigEnabled("vad");
            aecEnable = ProductConfig.getInstance().isConfigEnabled("aec");
            ttsEnable = ProductConfig.getInstance().isConfigEnabled("tts");
            dmEnable = ProductConfig.getInstance().isConfigEnabled("dm");
            GlobalConfig globalConfig = ProductConfig.getInstance().getGlobalConfig();
            GlobalConfig.PickupBean pickupBean = globalConfig != null ? globalConfig.getPickup() : null;

            // Without an enabled pickup block, pickup stays null and aec and vad keep their plain
            // module flags.
            if (pickupBean != null && pickupBean.isEnable()) {
                String usedHw = PlayerConfig.getInstance().get("MIC_TYPE");
                int usedType = -1;
                if (!TextUtils.isEmpty(usedHw)) {
                    usedType = Integer.parseInt(usedHw);
                }

                GlobalConfig.PickupBean.FarNearBean nearBean = pickupBean.getNear();
                if (nearBean != null && nearBean.isEnable()) {
                    this.nearBean = new NearFarBean();
                    this.nearBean.vadEnable = nearBean.getVad() != null ? nearBean.getVad().isEnable() : false;
                    // hwType comes from MIC_TYPE when set, else the configured module type, else
                    // 0; AEC is enabled only for a hwType above 0.
                    this.nearBean.hwType = usedType != -1 ? usedType : nearBean.getModule() != null ?
                            nearBean.getModule().getType() : 0;
                    this.nearBean.aecEnable = this.nearBean.hwType > 0;
                }

                GlobalConfig.PickupBean.FarNearBean farBean = pickupBean.getFar();
                if (farBean != null && farBean.isEnable()) {
                    this.farBean = new NearFarBean();
                    this.farBean.vadEnable = farBean.getVad() != null ? farBean.getVad().isEnable() : false;
                    this.farBean.hwType = usedType != -1 ? usedType : farBean.getModule() != null ?
                            farBean.getModule().getType() : 0;
                    this.farBean.aecEnable = this.farBean.hwType > 0;
                }

                // 优先使用FAR
                if (this.nearBean != null && this.farBean != null) {
                    pickup = "far";
                    aecEnable = this.farBean.aecEnable;
                    vadEnable = this.farBean.vadEnable;
                } else if (this.nearBean != null) {
                    pickup = "near";
                    aecEnable = this.nearBean.aecEnable;
                    vadEnable = this.nearBean.vadEnable;
                } else if (this.farBean != null) {
                    pickup = "far";
                    aecEnable = this.farBean.aecEnable;
                    vadEnable = this.farBean.vadEnable;
                } else {
                    AILog.e(TAG, "Never Happened! PICKUP Invalid.");
                }
            }
            AILog.d(TAG, "initConfig -> " + toString());
        }

        /**
         * Takes the full product config string and replaces module, vad and wakeup with the values
         * under pickup/<current mode>. It stores the result via /local_keys/global_config, then
         * publishes {"pickup":<mode>} on "pickup.switch". An empty config string sends nothing.
         */
        void syncGlobalConfig() {

            String globalStr = ProductConfig.getInstance().getConfigString();
            if (!TextUtils.isEmpty(globalStr)) {
                try {
                    JSONObject object = new JSONObject(globalStr);
                    object.put("module", ProductConfig.getInstance().getConfigString("pickup", pickup, "module"));
                    object.put("vad", ProductConfig.getInstance().getConfigString("pickup", pickup, "vad"));
                    object.put("wakeup", ProductConfig.getInstance().getConfigString("pickup", pickup, "wakeup"));
                    globalStr = object.toString();
                    AILog.v(TAG, "initGlobalConfig globalStr = " + globalStr);
                    busClient.call("/local_keys/global_config", "set", globalStr, "true");

                    JSONObject pickupObj = new JSONObject();
                    pickupObj.put("pickup", pickup);
                    busClient.publish("pickup.switch", pickupObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Capabilities of one pickup mode as derived in loadConfig; aecEnable always equals hwType > 0
     * there.
     */
    private class NearFarBean {
        boolean vadEnable;
        int hwType;
        boolean aecEnable;

        @Override
        public String toString() {
            return "NearFarBean{" +
                    "vadEnable=" + vadEnable +
                    ", hw=" + hwType +
                    ", aecEnable=" + aecEnable +
                    '}';
        }
    }
}
