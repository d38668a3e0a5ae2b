/*
 * Drives one speech recognition session over a message bus and turns bus events into Callback
 * calls. A private bus node, started in the constructor, receives recognizer, recorder, VAD and
 * dialog events. onMessage routes each topic to a notify method, and finalResults or error ends
 * the session by clearing the callback and unsubscribing. Control messages and RPCs go instead
 * through the DDS agent's bus client, and each public method that talks to the bus first requires
 * DDS init status 2. The bus handler and the public methods share the callback, the subscription
 * flag and the pending timer id, and one instance is kept in a static field until release.
 */
package com.quavador.dui.dds.agent;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.libbase.config.PlayerConfig;

import org.json.JSONObject;

/**
 *
 * 语音识别，基于端点检测自动停止，不需要说话人主动停止语音识别动作。
 *
 */
public class ASREngine {
    public static final String TAG = "ASREngine";
    /**
     * Delay handed to setTimer when an empty audio frame arrives; if nothing kills that timer
     * first, the session fails with error 072103.
     */
    public static final int TIMEOUT_ASR = 10000;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built engine to
     * other threads.
     */
    private static volatile ASREngine instance;

    /**
     * Enum names are lowercased and joined with commas to form the type list sent by
     * getAsrppWithPcm, e.g. GENDER becomes gender.
     */
    public enum AsrppType {
        GENDER, AGE, EMOTION
    }

    /**
     * Receives one session's events; after finalResults or error the engine drops the callback, so
     * it gets no more calls until startListening sets one again.
     */
    public interface Callback {
        void beginningOfSpeech();
        void bufferReceived(byte[] buffer);
        void rmsChanged(float rmsdB);
        void endOfSpeech();
        void finalResults(String result);
        void partialResults(String result);
        void error(String error);
    }

    /**
     * Set by startListening and cleared by notifyFinalResults, notifyError and cancel; every
     * notify method does nothing while it is null.
     */
    private Callback callback;

    /**
     * Subscribed as one batch on the private node when a session starts or the node joins, and
     * unsubscribed as one batch when the session ends.
     */
    private String[] eventTopics = new String[]{
            "asr.speech.text",
            "asr.speech.result",
            "recorder.stream.data",
            "local_recorder.volume",
            "local_vad.timeout",
            "sys.dialog.error",
            "sys.vad.begin",
            "sys.vad.end"};

    /**
     * True from startListening until the session ends; onJoin resubscribes only while it is true,
     * and unsubscribeEvents acts only when it is true, so repeated ends unsubscribe once.
     */
    private boolean subscribed = false;

    /**
     * Id of the pending empty-frame timer, 0 meaning none; each path that kills the timer resets
     * it to 0 so a stale id is not killed again.
     */
    private long timerId = 0;

    /**
     * Bus address for the private node; the no-argument constructor leaves it empty, which makes
     * getAddress fall back to DDS.BUS_SERVER_ADDR.
     */
    private String address = "";

    private BaseNode busNode = new BaseNode() {
        @Override
        public String getName() {
            return TAG;
        }

        @Override
        public String getAddress() {
            return TextUtils.isEmpty(address) ?
                    DDS.BUS_SERVER_ADDR : address;
        }

        // Resubscribes when the node joins, which covers a join that completes after
        // startListening has already set subscribed.
        @Override
        public void onJoin() {
            subscribeEvents();
            super.onJoin();
        }

        @Override
        public BusClient.RPCResult onCall(String method, byte[]... args) throws Exception {
            return null;
        }

        @Override
        public void onMessage(String topic, byte[]... data) throws Exception {
            if ("asr.speech.text".equals(topic)) {
                // Any recognition text means the stream is alive, so the empty-frame timer is
                // cancelled before the partial text is reported.
                if (timerId != 0) {
                    bc.killTimer(timerId);
                    timerId = 0;
                }
                String str = new String(data[0]);
                notifyPartialResults(str);
            } else if ("asr.speech.result".equals(topic)) {
                if (timerId != 0) {
                    bc.killTimer(timerId);
                    timerId = 0;
                }
                String result = new String(data[0]);

                // The payload must be a JSON object; malformed text makes the JSONObject
                // constructor throw out of onMessage and no callback is made.
                JSONObject obj = new JSONObject(result);
                // optString gives an empty string when text is absent, so a result with no
                // recognized text ends the session as error 072102 instead of finalResults; e.g.
                // {"text":""} takes this branch.
                if (TextUtils.isEmpty(obj.optString("text"))) {
                    notifyError("072102");
                    return;
                }

                notifyFinalResults(result);
            } else if ("local_recorder.volume".equals(topic)) {
                String vol = new String(data[0]);
                // The volume arrives as decimal text such as 42.5 and is parsed to a float;
                // non-numeric text makes Float.valueOf throw NumberFormatException.
                notifyRmsChanged(Float.valueOf(vol));
            } else if ("sys.vad.begin".equals(topic)) {
                notifyBeginningOfSpeech();
            } else if ("sys.vad.end".equals(topic)) {
                notifyEndOfSpeech();
            } else if ("recorder.stream.data".equals(topic)) {
                // An empty audio frame starts the timer and is not passed on as a buffer. A later
                // empty frame kills the earlier timer before starting a new one.
                if (data[0].length == 0) {
                    if (timerId != 0) {
                        bc.killTimer(timerId);
                        timerId = 0;
                    }
                    // The timer reports error 072103 after TIMEOUT_ASR unless text, a result, a
                    // VAD timeout, a dialog error, another empty frame or cancel kills it first.
                    timerId = bc.setTimer(new Runnable() {
                        @Override
                        public void run() {
                            notifyError("072103");
                        }
                    }, TIMEOUT_ASR);
                } else {
                    notifyBufferReceived(data[0]);
                }
            } else if ("local_vad.timeout".equals(topic)) {
                // A VAD timeout ends the session with error 072101 after clearing any pending
                // timer.
                if (timerId != 0) {
                    bc.killTimer(timerId);
                    timerId = 0;
                }
                notifyError("072101");
            } else if ("sys.dialog.error".equals(topic)) {
                // The raw dialog error payload is only logged; the callback receives the fixed
                // code 072104.
                AILog.e(TAG, new String(data[0]));
                if (timerId != 0) {
                    bc.killTimer(timerId);
                    timerId = 0;
                }
                notifyError("072104");
            }
        }
    };


    protected ASREngine() {
        // Starting the node here makes it begin joining the bus as soon as the singleton is built,
        // before any session exists.
        busNode.start();
    }

    protected ASREngine(String addr) {
        // Stored before start so any getAddress call made during start already sees this address.
        address = addr ;
        busNode.start();
    }

    private void subscribeEvents() {
        // A no-op until the node has a bus client and a session has set subscribed; onJoin calls
        // it again once the client exists.
        if (busNode != null && busNode.getBusClient() != null) {
            if (subscribed) {
                busNode.getBusClient().subscribe(eventTopics);
            }
        }
    }

    private void unsubscribeEvents() {
        if (busNode != null && busNode.getBusClient() != null) {
            // Clearing subscribed here makes later end paths and later onJoin calls skip the bus.
            if (subscribed) {
                busNode.getBusClient().unsubscribe(eventTopics);
                subscribed = false;
            }
        }
    }

    /**
     * 获取ASREngine实例
     *
     * @return ASREngine实例
     */
    public static ASREngine getInstance() {
        // Double-checked locking: the unlocked read skips the lock once the instance exists, and
        // the second check stops two threads that both saw null from each building an engine.
        if (instance == null) {
            synchronized (ASREngine.class) {
                if (instance == null) {
                    instance = new ASREngine();
                }
            }

        }
        return instance;
    }

    /**
     * 获取ASREngine实例
     *
     * @return ASREngine实例
     */
    public static ASREngine getInstance(String addr) {
        // If an instance already exists, addr is ignored and the existing engine with its first
        // address is returned; a new address only takes effect after release.
        if (instance == null) {
            synchronized (ASREngine.class) {
                if (instance == null) {
                    instance = new ASREngine(addr);
                }
            }

        }
        return instance;
    }

    /**
     * 获取ASREngine实例
     *
     * @return ASREngine实例
     */
    public static ASREngine getInstanceSnapshot(){
        // Returns the current instance or null without creating one, e.g. null before the first
        // getInstance or after release.
        return instance;
    }

    /**
     * 检查 DDS 是否初始化成功
     *
     * @throws DDSNotInitCompleteException
     */
    private void checkInitialized() throws DDSNotInitCompleteException {
        // Any status other than 2 makes the calling method fail with DDSNotInitCompleteException
        // before it touches the bus.
        if (DDS.getInstance().getInitStatus() != 2) {
            throw new DDSNotInitCompleteException();
        }
    }

    private void notifyPartialResults(String result) {
        if (callback != null) {
            callback.partialResults(result);
        }
    }

    private void notifyFinalResults(String result) {
        if (callback != null) {
            // A final result ends the session: the callback is dropped and events unsubscribed, so
            // later bus events for this session reach no one.
            callback.finalResults(result);
            callback = null;
            unsubscribeEvents();
        }
    }

    private void notifyBeginningOfSpeech() {
        if (callback != null) {
            callback.beginningOfSpeech();
        }
    }

    private void notifyBufferReceived(byte[] buffer) {
        if (callback != null) {
            callback.bufferReceived(buffer);
        }
    }

    private void notifyRmsChanged(float rmsdB) {
        if (callback != null) {
            callback.rmsChanged(rmsdB);
        }
    }

    private void notifyEndOfSpeech() {
        if (callback != null) {
            callback.endOfSpeech();
        }
    }

    private void notifyError(String error) {
        // An error also ends the session, and it additionally runs cancel to kill any timer and
        // publish asr.ctrl cancel; if DDS is no longer initialized, cancel throws before doing
        // either and the exception is only printed.
        if (callback != null) {
            callback.error(error);
            callback = null;
            try {
                cancel();
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startListening(Callback callback) throws DDSNotInitCompleteException {
        checkInitialized();
        // Replaces any earlier callback without ending its session, so only the newest caller
        // receives events.
        this.callback = callback;
        // subscribed must be set before subscribeEvents, which does nothing while it is false;
        // subscribing before start is published lets events from the new session reach the node.
        subscribed = true;
        subscribeEvents();

        // Control messages go through the DDS agent's bus client, not through this engine's own
        // node, which only listens.
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if (null != b) {
            b.publish("asr.ctrl", "start");
        } else {
            AILog.e(TAG, "startListening failed due to null busclient");
        }
    }

    /**
     * 动态修改一句话功能语音端点检测超时时长
     *
     * @param timeout 单位 毫秒
     * @return true 修改成功, false 修改失败
     */
    public boolean setVadTimeout(long timeout) throws DDSNotInitCompleteException{
        checkInitialized();
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            // Success means the RPC result has no error; the timeout is sent as decimal text, e.g.
            // 5000 becomes "5000".
            return b.call("/local_vad/settimeout", String.valueOf(timeout)).error == null;
        } else {
            AILog.e(TAG, "setVadTimeout failed due to null busclient");
        }
        return false;
    }

    /**
     * 获取一句话功能语音端点检测超时时长
     *
     * @return 单位毫秒.
     */
    public long getVadTimeout() throws DDSNotInitCompleteException {
        checkInitialized();
        // 8000 is returned when the bus client is missing or the RPC gives no value; a non-numeric
        // reply makes Long.valueOf throw NumberFormatException.
        long timeout = 8000;
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            BusClient.RPCResult rpcResult = b.call("/local_vad/gettimeout");
            if(null != rpcResult.retval){
                timeout = Long.valueOf(new String(rpcResult.retval));
            }
        } else {
            AILog.e(TAG, "getVadTimeout failed due to null busclient");
        }
        return timeout;
    }

    /**
     * 动态设置一句话功能句尾静音判停的时长
     *
     * @param timePause 单位 毫秒
     * @return true 修改成功, false 修改失败
     */
    public boolean setVadPauseTime(long timePause) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            return b.call("/local_vad/setpausetime", String.valueOf(timePause)).error == null;
        } else {
            AILog.e(TAG, "setVadPauseTime failed due to null busclient");
        }
        return false;
    }

    /**
     * 获取一句话功能句尾静音判停的时长
     *
     * @return 单位毫秒.
     */
    public long getVadPauseTime() throws DDSNotInitCompleteException {
        checkInitialized();
        // 500 is the fallback when there is no client or no reply value; the reply is parsed as in
        // getVadTimeout.
        long timeout = 500;
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            BusClient.RPCResult rpcResult = b.call("/local_vad/getpausetime");
            if(null != rpcResult.retval){
                timeout = Long.valueOf(new String(rpcResult.retval));
            }
        } else {
            AILog.e(TAG, "getVadPauseTime failed due to null busclient");
        }
        return timeout;
    }

    /**
     * 获取Vad版本
     *
     * @return Vad版本号
     */
    public String getVadVersion() throws DDSNotInitCompleteException {
        checkInitialized();
        // Stays empty when the client or the reply value is missing.
        String version = "";
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            BusClient.RPCResult rpcResult = b.call("/local_vad/getversion");
            if(null != rpcResult.retval){
                version = new String(rpcResult.retval);
            }
        } else {
            AILog.e(TAG, "getVadVersion failed due to null busclient");
        }
        return version;
    }

    /**
     * 获取Vad运行状态
     *
     * @return Vad运行状态
     */
    public String getVadDump() throws DDSNotInitCompleteException {
        checkInitialized();
        String dumpStr = "";
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            BusClient.RPCResult rpcResult = b.call("/local_vad/dump");
            if(null != rpcResult.retval){
                dumpStr = new String(rpcResult.retval);
            }
        } else {
            AILog.e(TAG, "getVadDump failed due to null busclient");
        }
        return dumpStr;
    }

    /**
     * 开启vad
     * @return true 开启成功, false 开启失败
     */
    public boolean enableVad() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            return b.call("/local_vad/enable").error == null;
        } else {
            AILog.e(TAG, "setVadEnable failed due to null busclient");
        }
        return false;
    }


    /**
     * 关闭vad
     * @return true 关闭成功, false 关闭失败
     */
    public boolean disableVad() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            return b.call("/local_vad/disable").error == null;
        } else {
            AILog.e(TAG, "setVadDisable failed due to null busclient");
        }
        return false;
    }

    public void stopListening() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            // Only asks the recognizer to stop; the callback and subscription stay, so the final
            // result or an error still ends the session through onMessage.
            b.publish("asr.ctrl", "stop");
        } else {
            AILog.e(TAG, "stopListening failed due to null busclient");
        }
    }

    public void cancel() throws DDSNotInitCompleteException {
        checkInitialized();
        // Clearing the callback first means no event that arrives while cancelling reaches the
        // caller.
        callback = null;
        // The timer is killed only when the node has a bus client; otherwise timerId keeps its
        // value.
        if (timerId != 0 && busNode.getBusClient() != null) {
            busNode.getBusClient().killTimer(timerId);
            timerId = 0;
        }
        unsubscribeEvents();

        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            b.publish("asr.ctrl",  "cancel");
        } else {
            AILog.e(TAG, "cancel failed due to null busclient");
        }
    }

    /**
     * 自定义Asr词典
     * @param url 地址
     */
    public void updateAsrModel(String url) throws DDSNotInitCompleteException {
        checkInitialized();
        AILog.d(TAG, "updateAsrModel : " + url);
         BusClient b = DDS.getInstance().getAgent().getBusClient();
         if(null != b){
             // A null or empty url is published as an empty string.
             if (TextUtils.isEmpty(url))
                b.publishSticky("dms.asrModel.update", "");
             else
                b.publishSticky("dms.asrModel.update", url);
         } else {
            AILog.e(TAG, "updateAsrRes failed due to null busclient");
         }
     }

    /**
     * 获取自定义Asr词典
     * @return 词典
     */
    public String getAsrModel() throws DDSNotInitCompleteException {
        checkInitialized();
        AILog.d(TAG, "getAsrModel : ");
        // Stays null when the client is missing or the reply has no value, so callers must handle
        // null.
        String asrModel = null;
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            BusClient.RPCResult rpcResult = b.call("/dms/getAsrModel");
            if(null != rpcResult.retval){
              asrModel = new String(rpcResult.retval);
            }
        } else {
            AILog.e(TAG, "updateAsrRes failed due to null busclient");
        }
        AILog.d(TAG, "asrModel is : " + asrModel);
        return asrModel;
    }

    /**
     * 获取pcm数据的性别结果 ,请使用{@link ASREngine#getAsrppWithPcm(byte[], AsrppType...)}
     *
     * @param pcm pcm数据
     * @return  gender信息
     */
    @Deprecated
    public String getGenderWithPcm(byte[] pcm) throws DDSNotInitCompleteException {
       return getAsrppWithPcm(pcm, AsrppType.GENDER);
    }

    /**
     * 获取pcm数据的Asrpp结果
     *
     * @param pcm pcm数据
     * @param asrppTypes 获取 gender, age, emotion 信息，可多选
     * @return Asrpp信息
     */
    public String getAsrppWithPcm(byte[] pcm, AsrppType... asrppTypes) throws DDSNotInitCompleteException {
        checkInitialized();
        // pcm must be non-null, since its length is read before any bus access.
        int length = pcm.length;
        // pcm 数据的最小字节数
        long minLength = 19200;
        // Shorter input returns null without any RPC, e.g. 9600 bytes.
        if(length < minLength){
            AILog.e(TAG, "getAsrppWithPcm failed : pcm is too small");
            return null;
        }
        AILog.d(TAG, "getAsrppWithPcm length = " + length);
        long start = System.currentTimeMillis();
        String asrppResult = null;
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            String asrppStr = "";
            // A null varargs array or no types leaves the list empty; each type adds a leading
            // comma, e.g. GENDER, EMOTION gives ,gender,emotion.
            if(null != asrppTypes){
                for(AsrppType type : asrppTypes){
                    asrppStr += "," + type.name().toLowerCase();
                }
            }

            // Removes only the first comma, turning ,gender,emotion into gender,emotion.
            asrppStr = asrppStr.replaceFirst(",", "");

            // The USE_JAVA_NODE player setting chooses which bus path serves the request; either
            // path gets the pcm bytes and the type list as two arguments.
            String asrppPath = PlayerConfig.getInstance().isTrue("USE_JAVA_NODE") ? "/local_asrpp/getasrpp_result" :  "/gender/getasrpp_result";
            BusClient.RPCResult rpcResult = b.call(asrppPath, pcm, asrppStr.getBytes());
            if(null != rpcResult.retval){
                asrppResult = new String(rpcResult.retval);
            }
        } else {
            AILog.e(TAG, "getAsrppWithPcm failed due to null busclient");
        }
        // Elapsed milliseconds from after the length check until the reply, logged with the
        // result.
        long end = System.currentTimeMillis();
        AILog.d(TAG, "getAsrppWithPcm is : " + asrppResult);
        AILog.d(TAG, "getAsrppWithPcm time = " + (end - start));
        return asrppResult;
    }

    /**
     * 是否计算和发送音量大小
     *
     */
    public void enableVolume(boolean isEnable) throws DDSNotInitCompleteException {
        checkInitialized();
        AILog.d(TAG, "setEnableVolume : " + isEnable);
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            // The flag is sent as the text true or false.
            b.publish("recorder.enable_volume",  String.valueOf(isEnable));
        } else {
            AILog.e(TAG, "setEnableVolume failed due to null busclient");
        }
    }

    /**
     * 可以设置声道是否反转
     *
     */
    public void setReversedChannel(boolean isReversedChannel) throws DDSNotInitCompleteException {
        checkInitialized();
        AILog.d(TAG, "setReversedChannel : " + isReversedChannel);
        BusClient b = DDS.getInstance().getAgent().getBusClient();
        if(null != b){
            // The setting travels as four message parts, with the boolean as the text true or
            // false.
            b.publish("recorder.ctrl",  "reversedChannel", "Agent", isReversedChannel ? "true" : "false");
        } else {
            AILog.e(TAG, "setReversedChannel failed due to null busclient");
        }
    }

    protected void release() {
        // Acts on the static instance, not on this, so it stops the shared node and lets the next
        // getInstance build a new engine.
        if (instance != null) {
            if (instance.busNode != null) {
                instance.busNode.stop();
            }
            instance = null;
        }
    }
}
