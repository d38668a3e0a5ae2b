/*
 * Forwards text-to-speech requests and settings to a message bus and passes synthesis events back
 * to one registered listener. A process-wide singleton starts an inner bus node when it is built.
 * When the node joins, it records its bus client and subscribes to the event topics picked by
 * whichever setListener overload was called; incoming messages are parsed and sent through the
 * notify helpers to the listener. The speak, setter and getter methods first require the DDS init
 * status to equal 2, then publish commands or make RPC calls on the agent's bus client rather than
 * the node's own client. destroy stops the node and clears the singleton so the next getInstance
 * builds a fresh engine.
 */
package com.quavador.dui.dds.agent.tts;

import android.text.TextUtils;

import com.quavador.json.PhraseHintsEncoder;
import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.tts.bean.CustomAudioBean;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.config.ProductConfig;
import com.quavador.libbase.server.pcmserver.PcmCallback;
import com.quavador.libbase.server.pcmserver.PcmServer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTS总线客户端<br/>
 * 使用流程上，通过{@link #getInstance()}获取单例对象，再通过{@link #setListener(CallbackOptimize)}注册回调。<br/>
 * 请注意，当执行注册之后，消息回调会一直存在，一直到调用{@link #destroy()}才会释放<br/>
 * 通过 {@link #speak(String, int)} 系列的文本合成，会进行播放。<br/>
 * TTS合成过程在Callback中分成四个阶段，beginning，received，end，error。<br/>
 */
public class TTSEngine {

    public static final String TEXT = "text";

    /**
     * Only this value changes the speak payload: buildSpeakJson compares the type argument against
     * it to decide whether to add an "ssml" field.
     */
    public static final String SSML = "ssml";

    /**
     * Topic set chosen by the last setListener call; subscribeTopics subscribes it and the node's
     * onExit unsubscribes it, so it stays null until a listener is registered.
     */
    private String[] topics;

    /**
     * TTS回调<br/>
     * 回调方法中，TTSId参数 和 {@link #speak(String, int, String, int)}系列合成时传入进来的TTSId相对应。
     */
    public interface Callback {

        /**
         * TTS合成音频文本，开始的时候回调（开始不代表开始播放，只是开始合成音频数据）
         *
         * @param ttsId 本文合成的ttsId，此ttsId和外部传入进来的ttsId相对应，消息中没有ttsId时此处为“0”。
         */
        void beginning(String ttsId);

        /**
         * <br/>携带音频数据，不停接收。
         *
         * @param pcm 音频流
         */
        void received(byte[] pcm);

        /**
         * TTS合成或播放结束的时候回调
         *
         * @param ttsId  本条文本合成的ttsId，此ttsId和外部传入进来的ttsId相对应
         * @param status 表示合成完成的状态
         */
        void end(String ttsId, int status);

        /**
         * TTS合成音频中有错误爆出的时候回调。
         *
         * @param error 错误信息
         */
        void error(String error);
    }


    /**
     * TTS回调，不接收音频数据的回调接口。
     **/
    public static abstract class CallbackOptimize {

        /**
         * Built in the field initializer with this outer object, so every CallbackOptimize already
         * owns the adapter that setListener(CallbackOptimize) installs as the engine's callback.
         */
        private InnerCallback mInnerCallback = new InnerCallback(this);

        /**
         * Adapts the reduced listener to the full Callback interface so the engine's notify
         * helpers can treat both listener styles the same way.
         */
        private class InnerCallback implements Callback {
            CallbackOptimize optimize;

            public InnerCallback(CallbackOptimize optimize) {
                this.optimize = optimize;
            }

            @Override
            public void beginning(String ttsId) {
                optimize.beginning(ttsId);
            }

            /**
             * PCM chunks are dropped here; the optimized overload also does not subscribe to the
             * pcm topics, so normally nothing arrives.
             */
            @Override
            public void received(byte[] pcm) {

            }

            @Override
            public void end(String ttsId, int status) {
                optimize.end(ttsId, status);
            }

            @Override
            public void error(String error) {
                optimize.error(error);
            }

        }

        /**
         * TTS合成音频文本，开始的时候回调（开始不代表开始播放，只是开始合成音频数据）
         *
         * @param ttsId 本文合成的ttsId，此ttsId和外部传入进来的ttsId相对应，消息中没有ttsId时此处为“0”。
         */
        abstract public void beginning(String ttsId);

        /**
         * TTS合成或播放结束的时候回调
         *
         * @param ttsId  本条文本合成的ttsId，此ttsId和外部传入进来的ttsId相对应
         * @param status 表示合成完成的状态
         */
        abstract public void end(String ttsId, int status);

        /**
         * TTS合成音频中有错误爆出的时候回调。
         *
         * @param error 错误信息
         */
        abstract public void error(String error);
    }

    /**
     * setMode accepts only these two values and sends them as the strings "local" and "cloud".
     */
    public final static int LOCAL = 0;
    public final static int CLOUD = 1;
    /**
     * Volatile so the unsynchronized first null check in getInstance sees a fully built engine
     * from another thread.
     */
    private volatile static TTSEngine instance;

    /**
     * Returns the current singleton without creating one, so it gives null before the first
     * getInstance call or after destroy.
     */
    public static TTSEngine getInstanceSnapshot() {
        return instance;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the engine exists, and the inner
     * check stops two racing threads from both building one.
     */
    public static TTSEngine getInstance() {
        if (instance == null) {
            synchronized (TTSEngine.class) {
                if (instance == null) {
                    instance = new TTSEngine();
                }
            }
        }
        return instance;
    }

    /**
     * The address only takes effect when this call creates the singleton; if an engine already
     * exists, it is returned and the argument is ignored.
     */
    public static TTSEngine getInstance(String address) {
        if (instance == null) {
            synchronized (TTSEngine.class) {
                if (instance == null) {
                    instance = new TTSEngine(address);
                }
            }
        }
        return instance;
    }

    /**
     * An empty value makes the node's getAddress fall back to DDS.BUS_SERVER_ADDR.
     */
    private String address = "";

    /**
     * Field initializers, including node, run before this body, so the node exists when start is
     * called.
     */
    private TTSEngine() {
        node.start();
    }

    /**
     * The address is stored before node.start() so that getAddress already returns it when the
     * node connects.
     */
    protected TTSEngine(String address) {
        this.address = address;
        node.start();
    }

    /**
     * The single active listener; each setListener call replaces it, and the notify helpers skip
     * delivery while it is null.
     */
    private Callback callback;
    private PhraseHintsEncoder jsonConverter = new PhraseHintsEncoder();
    /**
     * Set only in the node's onJoin; it stays null until the node has joined the bus, so
     * subscribeTopics cannot subscribe before that.
     */
    private BusClient busClient;

    /**
     * Full listener: it receives PCM data as well as begin, error and end events, with end coming
     * from player end messages.
     */
    public void setListener(Callback callback) throws DDSNotInitCompleteException {
        checkInitialized();
        this.callback = callback;
        // This set listens for player end and both pcm topics, but not for "sys.tts.end".
        topics = new String[]{"sys.tts.begin", "local_tts.pcm", "local_tts.speak.pcm", "sys.tts.error", "sys.player.end"};
        //注册tts回复的pcm数据
        if (PlayerConfig.getInstance().isTrue("USE_LOCAL_PCM_SERVER")) {
            // With the local PCM server enabled, audio for the two pcm topics also comes through
            // pcmCallback, in addition to any bus delivery on those topics.
            PcmServer.getInstance().subscribe("pcm_player", pcmCallback, "local_tts.speak.pcm", "local_tts.pcm");
        }
        // Takes effect only if the node has already joined; otherwise it logs an error and onJoin
        // subscribes later with these topics.
        subscribeTopics();
    }

    /**
     * Reduced listener: it gets no PCM topics, and end events come from both "sys.tts.end" and
     * "sys.player.end".
     */
    public void setListener(CallbackOptimize callback) throws DDSNotInitCompleteException {
        checkInitialized();
        this.callback = callback.mInnerCallback;
        topics = new String[]{"sys.tts.begin", "sys.tts.end", "sys.tts.error", "sys.player.end"};
        subscribeTopics();
    }

    /**
     * Called from both setListener and onJoin: whichever of the two runs second finds both the bus
     * client and the callback set and actually subscribes.
     */
    private void subscribeTopics() {
        //注册相应的消息
        BusClient busClient = this.busClient;
        if (busClient != null && callback != null) {
            busClient.subscribe(topics);
        } else {
            if (busClient == null) {
                AILog.e("TTSEngine", "subscribe error -> bc is null");
            }

            if (callback == null) {
                AILog.e("TTSEngine", "subscribe error -> Listener is null");
            }
        }
    }


    /**
     * Each notify helper copies the callback field into a local first, so a concurrent setListener
     * cannot swap it between the null check and the call.
     */
    private void notifyBeginning(String ttsId) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.beginning(ttsId);
        }
    }

    private void notifyReceived(byte[] pcm) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.received(pcm);
        }
    }

    private void notifyEnd(String ttsId, int status) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.end(ttsId, status);
        }
    }

    private void notifyError(String error) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.error(error);
        }
    }

    /**
     * Bus node that supplies the engine's connection, routes incoming topic messages to the
     * listener and unsubscribes on exit.
     */
    private BaseNode node = new BaseNode() {
        @Override
        public String getName() {
            return "TTSEngine";
        }

        @Override
        public String getAddress() {
            if (!TextUtils.isEmpty(address)) {
                return address;
            }
            return DDS.BUS_SERVER_ADDR;
        }

        @Override
        public void onJoin() {
            super.onJoin();
            // bc becomes available only once the node has joined, so it is copied here for
            // subscribeTopics to use.
            busClient = bc;
            subscribeTopics();
        }


        // Dispatches by topic, using the first message frame only; JSON parse failures are printed
        // and produce no callback.
        @Override
        public void onMessage(String topic, byte[]... msg) {
            if ("sys.tts.begin".equals(topic)) {
                String ttsID = new String(msg[0]);
                try {
                    JSONObject jsonObject = new JSONObject(ttsID);
                    // A missing or JSON-null ttsId reports "0", so {"ttsId":"7"} gives
                    // beginning("7") and {} gives beginning("0").
                    if (!jsonObject.isNull("ttsId")) {
                        notifyBeginning(jsonObject.getString("ttsId"));
                    } else {
                        notifyBeginning("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("local_tts.pcm".equals(topic) || "local_tts.speak.pcm".equals(topic)) {
                // The raw frame is passed on as PCM without being parsed.
                notifyReceived(msg[0]);
            } else if ("sys.tts.error".equals(topic)) {
                String error = new String(msg[0]);
                notifyError(error);
            } else if ("sys.player.end".equals(topic)) {
                String ttsID = new String(msg[0]);
                try {
                    JSONObject jsonObject = new JSONObject(ttsID);
                    //播放结束回调
                    if (!jsonObject.isNull("ttsId") && !jsonObject.isNull("status")) {
                        notifyEnd(jsonObject.getString("ttsId"), jsonObject.getInt("status"));
                    } else {
                        notifyEnd("0", 0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("sys.tts.end".equals(topic)) {
                String ttsEnd = new String(msg[0]);
                try {
                    JSONObject jsonObject = new JSONObject(ttsEnd);
                    // Unlike player end, a message missing either field produces no end callback
                    // at all.
                    if (!jsonObject.isNull("ttsId") && !jsonObject.isNull("status")) {
                        //合成结束回调
                        notifyEnd(jsonObject.getString("ttsId"), jsonObject.getInt("status"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public BusClient.RPCResult onCall(String topic, byte[]... paramsBytes) throws Exception {
            // The node answers no RPC calls.
            return null;
        }

        @Override
        public void onExit() {
            // Bus topics are unsubscribed only if a listener was set and the node joined; the PCM
            // server unsubscription below runs either way.
            if (topics != null && bc != null) {
                bc.unsubscribe(topics);
            }
            PcmServer.getInstance().unSubscribe(pcmCallback, "local_tts.speak.pcm", "local_tts.pcm");
        }
    };


    /**
     * Used only when USE_LOCAL_PCM_SERVER is true; each buffer is logged with its length and then
     * forwarded to the listener as received PCM.
     */
    PcmCallback pcmCallback = new PcmCallback() {
        @Override
        public void onPcmCallback(String topic, byte[] buffer, String message) {
            AILog.v("TTSEngine", "local_pcm_server topic = " + topic + ", pcm.length = " + buffer.length + ", json = " + message);
            notifyReceived(buffer);
        }
    };


    /**
     * TTS合成播放。<br/>
     *
     * @param text     要合成的文本
     * @param priority 优先级
     */
    public void speak(String text, int priority) throws DDSNotInitCompleteException {
        checkInitialized();
        // Publishing goes through the DDS agent's bus client, not the node's own client, so it
        // works even without a registered listener.
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            // Each speak publishes twice: a JSON form on "speak_java", then the same values as
            // separate string frames on "speak".
            bc.publish("speak_java", buildSpeakJson(text, priority, null, -1, null));
            bc.publish("speak", text, priority + "");
        } else {
            AILog.e("TTSEngine", "speak failed due to null busclient");
        }
    }

    /**
     * TTS合成播放，ttsId为"0"，audioFocus为3。
     *
     * @param text     要合成的文本 | ssml 内容
     * @param priority 优先级
     * @param type     合成类型 text或者ssml
     */
    public void speak(String text, int priority, String type) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            // Uses the fixed ttsId "0" and audio focus 3; the JSON form gets "ttsid" because "0"
            // is not empty.
            bc.publish("speak_java", buildSpeakJson(text, priority, "0", 3, type));
            bc.publish("speak", text, priority + "", "0", "3", type);
        } else {
            AILog.e("TTSEngine", "speak failed due to null busclient");
        }
    }

    /**
     * Plain-text variant with a caller-supplied ttsId; passing -1 as audioFocus keeps the focus
     * key out of the JSON form but still sends "-1" as a frame on "speak".
     */
    public void speak(String text, int priority, String caller, int audioFocus) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("speak_java", buildSpeakJson(text, priority, caller, audioFocus, null));
            bc.publish("speak", text, priority + "", caller, audioFocus + "");
        } else {
            AILog.e("TTSEngine", "speak failed due to null busclient");
        }
    }

    /**
     * TTS合成播放 支持ssml。<br/>
     *
     * @param content    要合成的文本 | ssml 内容
     * @param priority   优先级
     * @param ttsId      当前需要合成的文本Id，传递进来的是什么，callback中返回的就是什么
     * @param audioFocus 音频焦点类型，传-1表示不设置
     * @param type       合成类型 text或者ssml
     * @throws DDSNotInitCompleteException
     */

    public void speak(String content, int priority, String ttsId, int audioFocus, String type) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("speak_java", buildSpeakJson(content, priority, ttsId, audioFocus, type));
            bc.publish("speak", content, priority + "", ttsId, audioFocus + "", type);
        } else {
            AILog.e("TTSEngine", "speak failed due to null busclient");
        }
    }


    /**
     * Example: ("hi", 1, null, -1, null) gives {"text":"hi","priority":"1"}; ("<speak/>", 2, "a",
     * 3, "ssml") also adds "ttsid":"a", "audiofocus":3 and "ssml" set to the same content.
     */
    private String buildSpeakJson(String text, int priority, String caller, int audioFocus, String type) {
        JSONObject object = new JSONObject();
        try {
            object.put("text", text);
            // Priority is stored as a string, while audiofocus below is stored as a number.
            object.put("priority", priority + "");
            // Both null and "" leave the ttsid key out.
            if (!TextUtils.isEmpty(caller)) {
                object.put("ttsid", caller);
            }

            if (audioFocus != -1) {
                object.put("audiofocus", audioFocus);
            }

            // TextUtils.equals is null-safe, so a null type just means plain text.
            if (TextUtils.equals(type, SSML)) {
                object.put("ssml", text);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 停止当前的Speak合成和播放动作。
     *
     * @param across 优先级，传null时按空字符串发送
     */
    public void shutup(String across) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            // Replaces null with "" because a null string cannot be published as a frame.
            if (null == across) {
                across = "";
            }
            bc.publish("shutup", across);
        } else {
            AILog.e("TTSEngine", "shutup failed due to null busclient");
        }
    }

    /**
     * 修改发音人。<br/>
     *
     * @param speaker 需要切换到的发音人
     */
    public void setSpeaker(String speaker) throws DDSNotInitCompleteException {
        checkInitialized();
        // The JSON is built before the bus client check, so an init error is raised first, then a
        // missing client is only logged.
        JSONObject jo = new JSONObject();
        try {
            jo.put("value", speaker);
        } catch (JSONException e) {
            AILog.e("TTSEngine", "setSpeaker failed due to JSONException");
            e.printStackTrace();
        }
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setspeaker", jo.toString());
        } else {
            AILog.e("TTSEngine", "setSpeaker failed due to null busclient");
        }
    }

    /**
     * 修改发音人,支持本地合成外置发音人资源文件
     *
     * @param speaker 需要切换到的发音人
     * @param dir     需要切换的发音人的资源目录
     * @throws DDSNotInitCompleteException
     */
    public void setSpeaker(String speaker, String dir) throws DDSNotInitCompleteException {
        checkInitialized();
        JSONObject jo = new JSONObject();
        try {
            jo.put("value", speaker);
            jo.put("resPath", dir);
        } catch (JSONException e) {
            AILog.e("TTSEngine", "setSpeaker failed due to JSONException");
            e.printStackTrace();
        }
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setspeaker", jo.toString());
        } else {
            AILog.e("TTSEngine", "setSpeaker failed due to null busclient");
        }
    }


    /**
     * 设置用户的合成风格，为空时忽略。
     *
     * @param style 风格
     */
    public void setStyle(String style) throws DDSNotInitCompleteException {
        checkInitialized();
        // Both null and "" are dropped with a warning and nothing is published; removeStyle is the
        // way to clear a style.
        if (TextUtils.isEmpty(style)) {
            AILog.w("TTSEngine", "setStyle style is Empty!!!");
            return;
        }
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            JSONObject style_param = new JSONObject();
            try {
                style_param.put("style", style);
                style_param.put("action", "update");
                bc.publish("command://sys.tts.setstyle", style_param.toString());
            } catch (JSONException e) {
                AILog.e("TTSEngine", "setStyle failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e("TTSEngine", "setStyle failed due to null busclient");
        }
    }


    /**
     * 删除用户的合成风格
     */
    public void removeStyle() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            JSONObject remove_style_param = new JSONObject();
            try {
                // Same command topic as setStyle; only the action value "remove" tells the
                // receiver what to do.
                remove_style_param.put("action", "remove");
                bc.publish("command://sys.tts.setstyle", remove_style_param.toString());
            } catch (JSONException e) {
                AILog.e("TTSEngine", "removeStyle failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e("TTSEngine", "removeStyle failed due to null busclient");
        }
    }

    /**
     * 设置tts自定义发音替换
     *
     * @param customAudioList 自定义发音列表，为null时发送空字符串
     * @throws DDSNotInitCompleteException
     */
    public void setCustomAudio(List<CustomAudioBean> customAudioList) throws DDSNotInitCompleteException {
        checkInitialized();
        // A null list sends "" rather than a JSON array, so the receiver gets an empty payload.
        String audioJson = "";
        if (customAudioList != null) {
            audioJson = jsonConverter.toJson(customAudioList);
        }
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setCustomAudio", audioJson);
        } else {
            AILog.e("TTSEngine", "setCustomAudio failed due to null busclient");
        }
    }

    /**
     * 获取tts自定义发音列表
     */
    public List<CustomAudioBean> getCustomAudio() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            BusClient.RPCResult result = bc.call("/local_tts/getCustomAudio");
            if (result.retval != null) {
                String customAudioJson = new String(result.retval);
                if (!TextUtils.isEmpty(customAudioJson)) {
                    // The TypeToken keeps the generic element type that erasure would lose, so the
                    // reply decodes into CustomAudioBean objects rather than untyped maps.
                    Type customAudioListType = new com.google.gson.reflect.TypeToken<ArrayList<CustomAudioBean>>() {
                    }.getType();
                    // Returns null when the reply is missing or empty, so callers must tell null
                    // apart from an empty list.
                    return jsonConverter.fromJson(customAudioJson, customAudioListType);
                }
            }
        } else {
            AILog.e("TTSEngine", "getCustomAudio failed due to null busclient");
        }
        return null;
    }

    /**
     * 修改音量。<br/>
     *
     * @param volume 需要切换到的音量
     */
    public void setVolume(int volume) throws DDSNotInitCompleteException {
        checkInitialized();

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "absolute");
            jo.put("value", volume);
        } catch (JSONException e) {
            AILog.e("TTSEngine", "setVolume failed due to JSONException");
            e.printStackTrace();
        }
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setvolume", jo.toString());
        } else {
            AILog.e("TTSEngine", "setVolume failed due to null busclient");
        }
    }

    /**
     * 获取tts配置的参数
     *
     * @return tts的某些配置，解析失败时返回原始配置
     */
    public String getTtsAIConf() {
        // Key renames on the way out: voice becomes speaker and type becomes mode, while volume
        // and speed keep their names.
        String ttsConfig = ProductConfig.getInstance().getConfigString(new String[]{"tts"});
        try {
            JSONObject ttsJson = new JSONObject(ttsConfig);
            // The opt getters give defaults for missing keys: "" for strings, 0 for volume and NaN
            // for speed.
            String voice = ttsJson.optString("voice");
            String type = ttsJson.optString("type");
            int volume = ttsJson.optInt("volume");
            double speed = ttsJson.optDouble("speed");
            JSONObject retJson = new JSONObject();
            retJson.put("speaker", voice);
            retJson.put("mode", type);
            retJson.put("volume", volume);
            // A missing speed gives NaN, which org.json's put rejects with a JSONException, so the
            // catch path returns the unconverted config.
            retJson.put("speed", speed);
            return retJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a parse or put failure; the raw "tts" config string comes back
        // unchanged.
        return ttsConfig;
    }

    /**
     * 根据自己的需要，调整语速.<br/>
     *
     * @param speed 语速
     */
    public void setSpeed(float speed) throws DDSNotInitCompleteException {
        checkInitialized();

        JSONObject jo = new JSONObject();
        try {
            // Sent as an absolute value, the same shape that setVolume uses.
            jo.put("value", speed);
            jo.put("type", "absolute");
        } catch (JSONException e) {
            AILog.e("TTSEngine", "setSpeed failed due to JSONException");
            e.printStackTrace();
        }
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setspeed", jo.toString());
        } else {
            AILog.e("TTSEngine", "setSpeed failed due to null busclient");
        }
    }

    /**
     * 获取当前合成的风格
     *
     * @return 当前的风格
     */
    public String getStyle() throws DDSNotInitCompleteException {
        checkInitialized();
        // Stays null if the RPC reply has no retval or the bus client is missing.
        String style = null;
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            BusClient.RPCResult result = bc.call("/local_tts/getStyle");
            if (result.retval != null) {
                style = new String(result.retval);
            }
        } else {
            AILog.e("TTSEngine", "getStyle failed due to null busclient");
        }
        return style;
    }

    /**
     * 获取当前正在使用的发音人。<br/>
     *
     * @return 当前使用的发音人
     */
    public String getSpeaker() throws DDSNotInitCompleteException {
        checkInitialized();
        String speaker = null;
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            BusClient.RPCResult result = bc.call("/local_tts/getspeaker");
            if (result.retval != null) {
                speaker = new String(result.retval);
            }
        } else {
            AILog.e("TTSEngine", "getCurrentSpeaker failed due to null busclient");
        }
        return speaker;
    }

    /**
     * 获取当前的语速。<br/>
     *
     * @return 当前使用的语速
     */
    public float getSpeed() throws DDSNotInitCompleteException {
        checkInitialized();
        // 0 is returned when there is no client or no reply; a non-numeric reply makes
        // Float.valueOf throw NumberFormatException.
        float speed = 0;

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            BusClient.RPCResult result = bc.call("/local_tts/getspeed");
            if (result.retval != null) {
                speed = Float.valueOf(new String(result.retval));
            }
        } else {
            AILog.e("TTSEngine", "getCurrentSpeed failed due to null busclient");
        }
        return speed;
    }

    /**
     * 获取当前的音量。<br/>
     *
     * @return 当前使用的音量
     */
    public int getVolume() throws DDSNotInitCompleteException {
        checkInitialized();
        int volume = 0;
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            BusClient.RPCResult result = bc.call("/local_tts/getvolume");
            if (result.retval != null) {
                // A reply such as "60" becomes 60; a non-integer reply throws
                // NumberFormatException out of this method.
                volume = Integer.valueOf(new String(result.retval));
            }
        } else {
            AILog.e("TTSEngine", "getCurrentVolume failed due to null busclient");
        }
        return volume;
    }

    /**
     * 设置当前使用的合成模式,例如在线或者离线合成
     *
     * @param mode 合成模式，分为 {@link TTSEngine#LOCAL} 和 {@link TTSEngine#CLOUD}，切换网络合成和本地合成
     */

    public void setMode(int mode) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();

        // Any value other than LOCAL (0) or CLOUD (1), for example 2, is logged and ignored
        // without publishing.
        if (mode != LOCAL && mode != CLOUD) {
            AILog.e("TTSEngine", "setMode param is no support, ignore");
            return;
        }

        if (bc != null) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("value", mode == LOCAL ? "local" : "cloud");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("command://sys.tts.setmode", jo.toString());
        } else {
            AILog.e("TTSEngine", "setMode failed due to null busclient");
        }

    }



    /**
     * 设置是否启用播放焦点管理.
     *
     * @param enable 播放焦点
     */

    public void enableFocus(boolean enable) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();

        if (bc != null) {
            // Sent as the string "true" or "false".
            bc.publish("player.enable_focus", String.valueOf(enable));
        } else {
            AILog.e("TTSEngine", "enableFocus failed due to null busclient");
        }
    }

    /**
     * 设置播放回复多久时间后开始合成.
     *
     * @param time 播放时长
     */
    public void setPlayAfterTime(int time) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            // The time is sent as its decimal string with no range check.
            bc.publish("local_tts.play.after.time", String.valueOf(time));
        } else {
            AILog.e("TTSEngine", "setPlayAfterTime failed due to null busclient");
        }
    }

    /**
     * 设置音频流类型
     *
     * @param type ，详见 {@link android.media.AudioManager}
     */
    public void setStreamType(int type) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setstream", String.valueOf(type));
        } else {
            AILog.e("TTSEngine", "setStreamType failed due to null busclient");
        }
    }

    /**
     * 设置音频的用途
     *
     * @param usage       音频使用的类型，参照 {@link android.media.AudioAttributes}
     * @param contentType 音频内容类型,参照 {@link android.media.AudioAttributes}
     */
    public void setUsage(int usage, int contentType) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            JSONObject ttsAudioAttr = new JSONObject();
            try {
                ttsAudioAttr.put("usage", usage);
                ttsAudioAttr.put("contentType", contentType);

                bc.publish("command://sys.tts.setusage", ttsAudioAttr.toString());

            } catch (JSONException e) {
                e.printStackTrace();
                AILog.e("TTSEngine", "setContentType failed due to null busclient");
            }
        } else {
            AILog.e("TTSEngine", "setContentType failed due to null busclient");
        }
    }


    /**
     * Every public command except getTtsAIConf and destroy calls this first; only an init status
     * equal to 2 lets the call go on.
     */
    private void checkInitialized() throws DDSNotInitCompleteException {
        if (DDS.getInstance().getInitStatus() == 2) {
            return;
        }
        throw new DDSNotInitCompleteException();
    }


    /**
     * Stops the node only when this engine is still the singleton, and its onExit unsubscribes the
     * topics and PCM callbacks; the listener goes with this object, so a new engine needs
     * setListener again.
     */
    public void destroy() {
        if (instance != null) {
            if (instance.node != null) {
                instance.node.stop();
            }
            // Clearing the reference lets the next getInstance create and start a new node.
            instance = null;
        }
    }
}
