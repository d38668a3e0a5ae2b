/*
 * Connects the wakeup component to a message bus and routes wakeup configuration and audio data. A
 * lazily created singleton owns a bus node (engineNode) that answers a greeting RPC through the
 * word proxy and delivers two PCM topics to optional listeners. The same PCM data can instead
 * arrive from a local PcmServer through pcmCallback, depending on a PlayerConfig flag. Word-list
 * methods delegate to WakeupWordProxy. Switch and query methods first require DDS initialization,
 * then publish or call on the DDS agent's bus client rather than the node's own client. Listener
 * subscription waits until onJoin has stored the node's client, so a listener set earlier is
 * subscribed at join time.
 */
package com.quavador.dui.dds.agent.wakeup;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.wakeup.cb.BfListener;
import com.quavador.dui.dds.agent.wakeup.cb.VoipListener;
import com.quavador.dui.dds.agent.wakeup.word.WakeupWord;
import com.quavador.dui.dds.agent.wakeup.word.WakeupWordIntent;
import com.quavador.dui.dds.agent.wakeup.word.WakeupWordProxy;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.dui.dds.utils.GlobalConfigUtil;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.server.pcmserver.PcmCallback;
import com.quavador.libbase.server.pcmserver.PcmServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒模块
 * <br/>负责对唤醒词和语音事件的监听
 */
public class WakeupEngine {
    private static final String TAG = "WakeupEngine";
    /**
     * Volatile so the double-checked locking in both getInstance overloads never hands out a
     * partly constructed engine; destroy resets it to null.
     */
    private volatile static WakeupEngine instance;
    /**
     * The add, update, remove and clear word methods, getWakeupWords, getMinorWakeupWord and
     * setWakeupCallback all delegate to this proxy, and onCall passes it the custom greeting
     * request.
     */
    private WakeupWordProxy wordStore = new WakeupWordProxy();

    /**
     * Read on every PCM delivery; a null value makes onMessage and dispatchPcm drop voip audio.
     */
    private VoipListener voipListener;
    /**
     * Read on every PCM delivery; a null value makes onMessage and dispatchPcm drop the local_aec
     * audio.
     */
    private BfListener bfListener;
    /**
     * Empty means the node connects to DDS.BUS_SERVER_ADDR; set only by the protected constructor.
     */
    private String address = "";
    /**
     * Null until engineNode's onJoin runs, and resubscribeListeners and unsubscribeTopic do
     * nothing with the bus while it is null.
     */
    private BusClient busClient;

    /**
     * Used by getInstance(); leaves address empty, so the node uses the default bus address.
     */
    private WakeupEngine(){
        // Field initializers run before the constructor body even though engineNode is declared
        // below, so the node already exists here.
        engineNode.start();
    }

    /**
     * Stores address before starting the node, so the node's getAddress already sees the caller's
     * value when start runs.
     */
    protected WakeupEngine(String address) {
        this.address = address;
        engineNode.start();
    }

    /**
     * Anonymous node that reads and writes the enclosing engine's fields (address, wordStore,
     * busClient and both listeners).
     */
    private BaseNode engineNode = new BaseNode() {

        @Override
        public String getAddress() {
            // TextUtils.isEmpty treats null and "" alike, so getInstance(null) also falls back to
            // DDS.BUS_SERVER_ADDR.
            if (!TextUtils.isEmpty(address)) {
                return address;
            } else {
                return DDS.BUS_SERVER_ADDR;
            }
        }

        @Override
        public String getName() {
            // Yields "WakeupEngine", the same for every instance.
            return WakeupEngine.class.getSimpleName();
        }

        @Override
        public BusClient.RPCResult onCall(String cap, byte[]... params) throws Exception {
            // Handles only this capability. params[0] must hold JSON text, decoded with the
            // platform default charset. A JSONException from a malformed payload propagates out of
            // onCall. Any other capability, or a call with no params, gets null.
            if (cap.equals("/WakeupEngine/getCustomGreeting") && params.length > 0) {
                JSONObject jsonParams = new JSONObject(new String(params[0]));
                return wordStore.handleWakeup(jsonParams);
            }
            return null;
        }

        @Override
        public void onJoin() {
            super.onJoin();
            /** 获取总线对象*/
            busClient = bc;
            // Listeners set before the node joined were only stored, so this is the point where
            // their topics get subscribed.
            resubscribeListeners();
        }

        @Override
        public void onMessage(String topic, byte[]... params) throws Exception {
            switch (topic) {
                // Bus-delivered beamforming audio; the payload is taken from params[0] and passed
                // on unchanged.
                case "local_aec.pcm":
                    if (bfListener != null) {
                        byte[] data = params[0];
                        bfListener.onBeamforming(data);
                    }
                    break;

                // Bus-delivered voip audio, handled the same way as local_aec.pcm.
                case "local_voip.pcm":
                    if (voipListener != null) {
                        byte[] data = params[0];
                        voipListener.onVoip(data);
                    }
                    break;
            }
            // The base class sees every topic, including the two handled above.
            super.onMessage(topic, params);
        }
    };

    /**
     * Registered with PcmServer only when USE_LOCAL_PCM_SERVER is set; otherwise the same topics
     * arrive through engineNode.onMessage.
     */
    PcmCallback pcmCallback = new PcmCallback() {
        @Override
        public void onPcmCallback(String topic, byte[] bytes, String extra) {//PcmServer开启的时候发布通道
            // Logs bytes.length, so each callback expects a non-null byte array.
            AILog.v(TAG, "local_pcm_server topic = " + topic + ", pcm.length = " + bytes.length);
            dispatchPcm(topic, bytes);
        }
    };

    /**
     * Mirrors the topic routing in engineNode.onMessage for audio from the local PCM server; any
     * other topic is ignored.
     */
    private void dispatchPcm(String topic, byte[] pcmData) {
        switch (topic) {
            case "local_voip.pcm":
                if (voipListener != null) {
                    voipListener.onVoip(pcmData);
                }
                break;
            case "local_aec.pcm":
                if (bfListener != null) {
                    bfListener.onBeamforming(pcmData);
                }
                break;
        }
    }

    /**
     * 设置唤醒监听器，如果设置为null，则不接收唤醒的结果
     *
     * @param callback
     */
    public void setWakeupCallback(WakeupCallback callback) {
        wordStore.setWakeupCallback(callback);
    }

    /**
     * 设置远场的通话数据回调监听
     * <br/>
     * 开发者可以设置监听，接收通话过程的语音数据，如果要停止接收，则可以设置为null
     *
     * @param listener 远场通话数据监听
     * @throws DDSNotInitCompleteException dds未完成初始化就调用了此接口
     */
    public void setVoipListener(VoipListener listener) throws DDSNotInitCompleteException {
        // Storing the listener first lets resubscribeListeners see it. Clearing it to null stops
        // delivery on either path because both routing methods check for null before calling.
        voipListener = listener;
        if (listener == null) {
            // Only touches the bus client, and is a no-op before onJoin because unsubscribeTopic
            // checks busClient.
            unsubscribeTopic("local_voip.pcm");
        } else {
            // Re-subscribes every topic that has a listener, so the other topic is registered
            // again as well.
            resubscribeListeners();
        }
    }

    /**
     * 设置唤醒时的远场回采数据的监听
     *
     * @param listener 唤醒时远场回采数据的监听
     * @throws DDSNotInitCompleteException dds未完成初始化就调用了此接口
     */
    public void setBfListener(BfListener listener) throws DDSNotInitCompleteException {
        // Same pattern as setVoipListener, applied to the local_aec.pcm topic.
        bfListener = listener;
        if (listener == null) {
            unsubscribeTopic("local_aec.pcm");
        } else {
            resubscribeListeners();
        }
    }

    /**
     * 解绑后再绑定，为了获取pcm音频数据
     */
    private synchronized void resubscribeListeners() {
        if (busClient != null && voipListener != null) {
            subscribeTopic("local_voip.pcm");
        }
        if (busClient != null && bfListener != null) {
            subscribeTopic("local_aec.pcm");
        }
    }

    /**
     * Unsubscribes the topic before subscribing it on the chosen path, so the pair can run again
     * for a topic already subscribed. On the bus path, busClient is non-null because
     * resubscribeListeners checks it first.
     */
    private void subscribeTopic(String topic) {
        if(PlayerConfig.getInstance().isTrue("USE_LOCAL_PCM_SERVER")) {
            PcmServer.getInstance().unSubscribe(pcmCallback, topic);
            // Registers pcmCallback under the "pcm_wakeup_engine" name for this topic.
            PcmServer.getInstance().subscribe("pcm_wakeup_engine", pcmCallback, topic);
        }else {
            busClient.unsubscribe(topic);
            busClient.subscribe(topic);
        }
    }

    /**
     * Unsubscribes on the bus client only and never calls PcmServer.
     */
    private void unsubscribeTopic(String topic) {
        if (busClient != null) {
            busClient.unsubscribe(topic);
        }
    }

    
    /** 获得Wakeup单例 */
    public static WakeupEngine getInstance() {
        // Double-checked locking: the first check skips the lock once the singleton exists, and
        // the second stops two racing threads from each building an engine and starting two nodes.
        if (instance == null) {
            synchronized (WakeupEngine.class) {
                if (instance == null) {
                    instance = new WakeupEngine();
                }
            }
        }
        return instance;
    }

    /** 获得Wakeup单例 */
    public static WakeupEngine getInstance(String address) {
        if (instance == null) {
            synchronized (WakeupEngine.class) {
                if (instance == null) {
                    instance = new WakeupEngine(address);
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前DDS Wakeup实例
     * @return 返回当前DDS Wakeup实例，如果没有创建
     * DDS Wakeup实例，返回null
     */
    public static WakeupEngine getInstanceSnapshot() {
        // Never creates an engine, so callers can check for one without starting a node.
        return instance;
    }

    /**
     * 设置业务后台唤醒角度
     *
     * @param doa 唤醒角度
     */
    public void setWakeupDoa(int doa) throws DDSNotInitCompleteException {
        // Throws before anything is built or published when DDS has not finished initializing.
        ensureInitialized();
        JSONObject params = new JSONObject();
        try {
            // Example: doa 90 publishes {"value":90,"type":"absolute"}.
            params.put("value", doa);
            params.put("type", "absolute");
        } catch (JSONException e) {
            AILog.e(TAG, "setWakeupDoa failed due to JSONException");
            e.printStackTrace();
        }

        // Uses the DDS agent's bus client, not the busClient field that the node's onJoin sets.
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            client.publish("command://sys.action.uca.setDoa", params.toString());
        } else {
            AILog.e(TAG, "setWakeupDoa failed due to null busclient");
        }
    }

    /**
     * 设置业务唤醒模式
     *
     * @param mode 唤醒模式
     */
    public void setWakeupMode(int mode) throws DDSNotInitCompleteException {
        ensureInitialized();
        JSONObject params = new JSONObject();
        try {
            // Example: mode 2 publishes {"mode":2} to the fdm setMode command.
            params.put("mode", mode);
        } catch (JSONException e) {
            AILog.e(TAG, "setWakeupMode failed due to JSONException");
            e.printStackTrace();
        }

        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            client.publish("command://sys.action.fdm.setMode", params.toString());
        } else {
            AILog.e(TAG, "setWakeupMode failed due to null busclient");
        }
    }

    /**
     * 通过数组的方式增加主唤醒词
     *
     * @param words      主唤醒词数组
     * @param threshold  阈值数组
     * @param pinyin     拼音数组
     * @param greetings  定制化唤醒应答数组
     */
    @Deprecated
    public void addMainWakeupWord(String[] words, String[] threshold, String[] pinyin, String[][] greetings) throws DDSNotInitCompleteException {
        // Passes the parallel arrays to the proxy unchanged; any length checks happen there.
        wordStore.addMainWakeupWordArrays(words, threshold, pinyin, greetings);
    }

    /**
     * 增加主唤醒词
     *
     * @param wakeupWord 主唤醒词
     */
    public void addMainWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        // A null word becomes an empty list via wrapWordAsList rather than a list holding null.
        addMainWakeupWords(wrapWordAsList(wakeupWord));
    }

    /**
     * 批量增加主唤醒词
     * @param wakeupWords 主唤醒词
     */
    public void addMainWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException{
        // This and the other delegating word methods do no init check of their own here.
        wordStore.addMainWakeupWords(wakeupWords);
    }

    /**
     * 通过数组的方式移除主唤醒词
     * @param words 要移除的唤醒词数组
     */
    @Deprecated
    public void removeMainWakeupWord(String[] words) throws DDSNotInitCompleteException {
        wordStore.removeMainWakeupWordArrays(words);
    }

    /**
     * 清除所有的命令词增量唤醒词
     */
    public void clearIncrementCommandWakeupWord() throws DDSNotInitCompleteException {
        wordStore.clearCommandIncrementWakeup();
    }

    /**
     * 清除所有的快捷词增量唤醒词
     */
    public void clearIncrementShortCutWakeupWord() throws DDSNotInitCompleteException {
        wordStore.clearShortcutIncrementWakeup();
    }

    /**
     * 清除所有的增量唤醒词
     */
    public void clearIncrementWakeupWord() throws DDSNotInitCompleteException {
        wordStore.clearIncrementWakeup();
    }

    /**
     * 移除主唤醒词
     * @param wakeupWord 要移除的唤醒词
     */
    public void removeMainWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        // Same single-word wrapping as addMainWakeupWord, including the empty list for null.
        removeMainWakeupWords(wrapWordAsList(wakeupWord));
    }

    /**
     * 批量移除主唤醒词
     * @param wakeupWords 要移除的唤醒词
     */
    public void removeMainWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wordStore.removeMainWakeupWords(wakeupWords);
    }

    /**
     * 更新或覆盖主唤醒词
     * @param wakeupWords 要更新的唤醒词
     */
    public void updateMainWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        // Passes the list to the proxy unchanged.
        wordStore.updateMainWakeupWords(wakeupWords);
    }

    /**
     * 清除所有的主唤醒词
     */
    public void clearMainWakeupWord() throws DDSNotInitCompleteException {
        wordStore.clearMainWakeupWords();
    }
    /**
     * 通过字段的方式更新次唤醒词
     *
     * @param word           词
     * @param type           类型
     * @param threshold      阈值
     * @param greetingArrays 定制化唤醒应答数组
     */
    @Deprecated
    public void updateMinorWakeupWord(String word, String type, String threshold, String[] greetingArrays) throws DDSNotInitCompleteException{
        // Passes the fields to the proxy unchanged.
        wordStore.updateMinorWakeupWordFields(word, type, threshold, greetingArrays);
    }

    /**
     * 更新次唤醒词
     * @param wakeupWord 要更新的次唤醒词
     */
    public void updateMinorWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException{
        // Passed as a single object; unlike the command and shortcut updaters, it is not wrapped
        // into a list here.
        wordStore.updateMinorWakeupWord(wakeupWord);
    }

    /**
     * 获取当前次唤醒词
     * @return 要获取的次唤醒词
     */
    public String getMinorWakeupWord() throws DDSNotInitCompleteException{
        return wordStore.getMinorWakeupWord();
    }

    /**
     * 通过数组的方式更新命令词唤醒
     *
     * @param word           要更新的词
     * @param wordType       词的类型
     * @param src            该命令词对应的src
     * @param command        该命令词对应的command
     * @param greetingArrays 定制化唤醒应答数组
     */
    @Deprecated
    public void updateCommandWakeupWord(String[] word, String[] wordType, String[] src, String[] command, String[][] greetingArrays) throws DDSNotInitCompleteException{
        // The five arrays are handed to the proxy as-is.
        wordStore.updateCommandWakeupWordArrays(word, wordType, src, command, greetingArrays);
    }

    /**
     * 更新命令词唤醒
     * @param wakeupWord 要更新的命令词
     */
    public void updateCommandWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException{
        // A null word is sent as an empty list.
        updateCommandWakeupWords(wrapWordAsList(wakeupWord));
    }

    /**
     * 批量更新命令词唤醒
     * @param wakeupWords 要更新的命令词
     */
    public void updateCommandWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException{
        wordStore.updateCommandWakeupWords(wakeupWords);
    }


    /**
     * 通过数组的方式增加命令唤醒词
     *
     * @param word           要新增的词
     * @param wordType       词的类型
     * @param src            该命令词对应的src
     * @param command        该命令词对应的command
     * @param greetingArrays 定制化应答数组
     */
    @Deprecated
    public void addCommandWakeupWord(String[] word, String[] wordType, String[] src, String[] command, String[][] greetingArrays) throws DDSNotInitCompleteException {
        // The arrays go to the proxy unchanged.
        wordStore.addCommandWakeupWordArrays(word, wordType, src, command, greetingArrays);
    }

    /**
     * 增加命令词唤醒
     * @param wakeupWord 要增加的命令词
     */
    public void addCommandWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException{
        // A null word is sent as an empty list.
        addCommandWakeupWords(wrapWordAsList(wakeupWord));
    }

    /**
     * 批量命令词唤醒
     * @param wakeupWords 要增加的命令词
     */
    public void addCommandWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException{
        wordStore.addCommandWakeupWords(wakeupWords);
    }

    /**
     * 通过数组的方式移除命令唤醒词
     * @param words 命令唤醒词数组
     */
    @Deprecated
    public void removeCommandWakeupWord(String[] words) throws DDSNotInitCompleteException {
        // The array goes to the proxy unchanged.
        wordStore.removeCommandWakeupWordArrays(words);
    }

    /**
     * 移除命令词
     * @param wakeupWord 要移除的命令词
     */
    public void removeCommandWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException{
        // A null word is sent as an empty list.
        removeCommandWakeupWords(wrapWordAsList(wakeupWord));
    }

    /**
     * 批量移除命令词
     * @param wakeupWords 要移除的命令词
     */
    public void removeCommandWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException{
        wordStore.removeCommandWakeupWords(wakeupWords);
    }

    /**
     * 清除所有的命令词唤醒词
     */
    public void clearCommandWakeupWord() throws DDSNotInitCompleteException {
        wordStore.clearCommandWakeupWords();
    }

    /**
     * 清除所有的快捷词
     */
    public void clearShortCutWakeupWord() throws DDSNotInitCompleteException {
        wordStore.clearShortcutWakeupWords();
    }

    /**
     * 通过数组的方式更新快捷词
     *
     * @param word     要更新的词
     * @param src      此词对应的src
     * @param command  此词对应的command
     */
    @Deprecated
    public void updateShortcutWakeupWord(String[] word, String[] src, String[] command) throws DDSNotInitCompleteException {
        // The three arrays go to the proxy unchanged.
        wordStore.updateShortcutWakeupWordArrays(word, src, command);
    }

    /**
     * 更新快捷词唤醒词
     * @param wakeupWord 要更新的快捷词
     */
    public void updateShortcutWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException{
        // A null word is sent as an empty list.
        updateShortcutWakeupWords(wrapWordAsList(wakeupWord));
    }

    /**
     * 批量更新快捷词唤醒词
     * @param wakeupWords 要更新的快捷词
     */
    public void updateShortcutWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException{
        wordStore.updateShortcutWakeupWords(wakeupWords);
    }

    /**
     * 通过数组的方式增加快捷词
     *
     * @param word     要新增的词
     * @param src      此词对应的src
     * @param command  此词对应的command
     */
    @Deprecated
    public void addShortcutWakeupWord(String[] word, String[] src, String[] command) throws DDSNotInitCompleteException {
        // The arrays go to the proxy unchanged.
        wordStore.addShortcutWakeupWordArrays(word, src, command);
    }

    /**
     * 增加快捷词唤醒词
     * @param wakeupWord 要增加的快捷词
     */
    public void addShortcutWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException{
        // A null word is sent as an empty list.
        addShortcutWakeupWords(wrapWordAsList(wakeupWord));
    }

    /**
     * 批量增加快捷词唤醒词
     * @param wakeupWords 要增加的快捷词
     */
    public void addShortcutWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException{
        wordStore.addShortcutWakeupWords(wakeupWords);
    }

    /**
     * 通过数组的方式移除快捷词
     * @param words 要移除的词数组
     */
    @Deprecated
    public void removeShortcutWakeupWord(String[] words) throws DDSNotInitCompleteException {
        // The array goes to the proxy unchanged.
        wordStore.removeShortcutWakeupWordArrays(words);
    }

    /**
     * 从快捷词列表中移除快捷词
     * @param wakeupWord 要移除的快捷词
     */
    public void removeShortcutWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException{
        // A null word is sent as an empty list.
        removeShortcutWakeupWords(wrapWordAsList(wakeupWord));
    }

    /**
     * 从快捷词列表中批量移除快捷词
     * @param wakeupWords 要移除的快捷词
     */
    public void removeShortcutWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException{
        wordStore.removeShortcutWakeupWords(wakeupWords);
    }

    /**
     * 批量更新唤醒词列表
     *
     * @param wakeupWordIntents 要批量更新的唤醒词列表
     */
    public void updateWakeupWords(List<WakeupWordIntent> wakeupWordIntents) throws DDSNotInitCompleteException {
        // Takes WakeupWordIntent objects, unlike the other batch methods, which take WakeupWord.
        wordStore.updateWakeupWords(wakeupWordIntents);
    }

    /**
     * 批量增加快速免唤醒词
     * @param wakeupWordIntents 批量增加的快速免唤醒词
     * @throws DDSNotInitCompleteException dds未完成初始化就调用了此接口
     */
    public void addQuickStartWords(List<WakeupWord> wakeupWordIntents) throws DDSNotInitCompleteException {
        wordStore.addQuickStartWords(wakeupWordIntents);
    }


    /**
     * 移除快速免唤醒词
     * @param wakeupWordIntent 要移除的快速免唤醒词
     */
    public void removeQuickStartWord(WakeupWord wakeupWordIntent) throws DDSNotInitCompleteException {
        // A null word is sent as an empty list.
        removeQuickStartWords(wrapWordAsList(wakeupWordIntent));
    }

    /**
     * 批量移除快速免唤醒词
     * @param wakeupWordIntents 要移除的快速免唤醒词
     * @throws DDSNotInitCompleteException dds未完成初始化就调用了此接口
     */
    public void removeQuickStartWords(List<WakeupWord> wakeupWordIntents) throws DDSNotInitCompleteException {
        wordStore.removeQuickStartWords(wakeupWordIntents);
    }

    /**
     * 批量更新快速免唤醒词
     *
     * @param wakeupWordIntents 要更新的列表
     */
    public void updateQuickStartWords(List<WakeupWord> wakeupWordIntents) throws DDSNotInitCompleteException {
        wordStore.updateQuickStartWords(wakeupWordIntents);
    }

    /**
     * 清除快速免唤醒词
     */
    public void clearQuickStartWords() throws DDSNotInitCompleteException {
        wordStore.clearQuickStartWords();
    }

    /**
     * 开启主唤醒词
     */
    public void enableMainWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // The eight enable and disable word-type methods send this same command with a
            // category ("mainword", "minorword", "commandword" or "shortcutword") and "open" or
            // "close". Any change to the category strings must match on both sides of the bus.
            client.publishSticky("command://sys.action.setWakeupWordStatus", "mainword", "open");
        } else {
            AILog.e(TAG, "enableMainWakeupWord failed due to null busclient");
        }
    }

    /**
     * 关闭主唤醒词
     */
    public void disableMainWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // Same command and category as enableMainWakeupWord, with "close" in place of "open".
            client.publishSticky("command://sys.action.setWakeupWordStatus", "mainword", "close");
        } else {
            AILog.e(TAG, "disableMainWakeupWord failed due to null busclient");
        }
    }

    /**
     * 开启次唤醒词
     */
    public void enableMinorWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // Same command as the main-word switch, with the "minorword" category.
            client.publishSticky("command://sys.action.setWakeupWordStatus", "minorword", "open");
        } else {
            AILog.e(TAG, "enableMinorWakeupWord failed due to null busclient");
        }
    }

    /**
     * 关闭次唤醒词
     */
    public void disableMinorWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // Closes the "minorword" category through the same command.
            client.publishSticky("command://sys.action.setWakeupWordStatus", "minorword", "close");
        } else {
            AILog.e(TAG, "disableMinorWakeupWord failed due to null busclient");
        }
    }

    /**
     * 开启命令词唤醒
     */
    public void enableCommandWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // Opens the "commandword" category through the same command.
            client.publishSticky("command://sys.action.setWakeupWordStatus", "commandword", "open");
        } else {
            AILog.e(TAG, "enableCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 关闭命令词唤醒
     */
    public void disableCommandWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // Closes the "commandword" category.
            client.publishSticky("command://sys.action.setWakeupWordStatus", "commandword", "close");
        } else {
            AILog.e(TAG, "disableCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 开启快捷词唤醒
     */
    public void enableShortCutWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // Opens the "shortcutword" category.
            client.publishSticky("command://sys.action.setWakeupWordStatus", "shortcutword", "open");
        } else {
            AILog.e(TAG, "enableShortCutWakeupWord failed due to null busclient");
        }
    }

    /**
     * 关闭快捷词唤醒
     */
    public void disableShortCutWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // Closes the "shortcutword" category.
            client.publishSticky("command://sys.action.setWakeupWordStatus", "shortcutword", "close");
        } else {
            AILog.e(TAG, "disableShortCutWakeupWord failed due to null busclient");
        }
    }

    /**
     * 开启唤醒
     */
    public void enableWakeup() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("module", "wakeup");
                jsonParams.put("enable", true);
                // Publishing is inside the try, so a put failure sends nothing, unlike
                // setWakeupDoa. Payload: {"module":"wakeup","enable":true}.
                client.publishSticky("agent.settings", jsonParams.toString());
            } catch (JSONException e) {
                AILog.e(TAG, "enableWakeup failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "enableWakeup failed due to null busclient");
        }
    }

    /**
     * 识别开启的时候是否打开唤醒
     */
    public void enableWakeupWhenAsr(boolean wakeup) throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // The boolean goes out as the plain text "true" or "false", not JSON.
            client.publish("asr.wakeup.ctrl", String.valueOf(wakeup));
        } else {
            AILog.e(TAG, "enableWakeupWhenAsr failed due to null busclient");
        }
    }

    /**
     * 关闭唤醒
     */
    public void disableWakeup() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("module", "wakeup");
                jsonParams.put("enable", false);
                // Mirrors enableWakeup with "enable":false on the same agent.settings topic.
                client.publishSticky("agent.settings", jsonParams.toString());
            } catch (JSONException e) {
                AILog.e(TAG, "disableWakeup failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "disableWakeup failed due to null busclient");
        }
    }

    /**
     * 设置唤醒开关
     *
     * @param wakeupSwitch true: 开启; false: 关闭
     */
    public void setWakeupSwitch(boolean wakeupSwitch) throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            JSONObject jsonParams = new JSONObject();
            try {
                // The boolean is mapped to 1 or 0. Example: true publishes {"mode":1}.
                jsonParams.put("mode", wakeupSwitch ? 1 : 0);
                client.publish("command://setWakeupSwitch", jsonParams.toString());
            } catch (JSONException e) {
                AILog.e(TAG, "setWakeupSwitch failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "setWakeupSwitch failed due to null busclient");
        }
    }


    /**
     * 开启/关闭Lp开关
     *
     */
    public void setLpSwitch(boolean lpSwitch) throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            JSONObject jsonParams = new JSONObject();
            try {
                // Same 1/0 mapping as setWakeupSwitch, sent to the LpSwitch command.
                jsonParams.put("mode", lpSwitch ? 1 : 0);
                client.publish("command://setLpSwitch", jsonParams.toString());
            } catch (JSONException e) {
                AILog.e(TAG, "setLpSwitch failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "setLpSwitch failed due to null busclient");
        }
    }

    /**
     * 设置是否打开近场唤醒
     * @param enabled 是否打开近场唤醒
     */
    public void enableNearWakeup(boolean enabled) throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            JSONObject jsonParams = new JSONObject();
            try {
                // Example: false publishes {"enable":false}.
                jsonParams.put("enable", enabled);
                client.publish("command://setEnableNearWakeup", jsonParams.toString());
            } catch (JSONException e) {
                AILog.e(TAG, "enableNearWakeup failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "enableNearWakeup failed due to null busclient");
        }
    }

    /**
     * 是否捕获唤醒结果
     *
     * @param catchResult 是否捕获唤醒结果
     */
    public void catchWakeupResult(boolean catchResult) throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("isCatchWkrt", catchResult);
            } catch (JSONException e) {
                AILog.e(TAG, "catchWakeupResult failed due to JSONException");
                e.printStackTrace();
            }
            // Outside the try, so a put failure still publishes, then as "{}".
            client.publish("catch.wakeup_result", jsonParams.toString());
        } else {
            AILog.e(TAG, "catchWakeupResult failed due to null busclient");
        }
    }

    /**
     * 开启系统连续对话
     *
     */
    public void enableOneShot() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // Sends the plain string "enable", which getOneshotState also recognises when reading
            // the local key.
            client.publishSticky("oneshot.ctrl", "enable");
        } else {
            AILog.e(TAG, "enableOneShot failed due to null busclient");
        }
    }

    /**
     * 关闭系统连续对话
     */
    public void disableOneShot() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // Sends "disable"; a null client only logs.
            client.publishSticky("oneshot.ctrl", "disable");
        } else {
            AILog.e(TAG, "disableOneShot failed due to null busclient");
        }
    }

    /**
     * 返回系统连续对话配置的状态
     */
    public boolean getOneshotState() throws DDSNotInitCompleteException {
        ensureInitialized();
        // Stays false when no bus client is available.
        boolean onesot = false;
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // The global config value is the default. The local key below overrides it only when
            // it reads exactly "disable" or "enable".
            onesot = GlobalConfigUtil.isOneShotEnabled(client);
            BusClient.RPCResult rpcResult = client.call("/local_keys/oneshot", "get");
            if (rpcResult.retval != null) {
                String oneshot = new String(rpcResult.retval);
                // Example: global config enabled and key "disable" gives false. Key "" or any
                // other text keeps the global config value. The call result's retval may be null,
                // but the result itself is expected to be non-null.
                if (!TextUtils.isEmpty(oneshot) && oneshot.equals("disable")) {
                    onesot = false;
                } else if (!TextUtils.isEmpty(oneshot) && oneshot.equals("enable")) {
                    onesot = true;
                }
            }
        }else {
            AILog.e(TAG, "getOneshotState failed due to null busclient");
        }
        return onesot;
    }

    /**
     * 查询当前引擎所有激活的唤醒词
     */
    public String[] getWakeupWords() throws DDSNotInitCompleteException {
        return wordStore.getWakeupWords();
    }

    /**
     * 获取当前唤醒引擎的版本信息。
     *
     * @return 唤醒引擎的版本号
     */
    public String getWakeupVersion() throws DDSNotInitCompleteException {
        ensureInitialized();
        // Returned as "" when there is no client or the RPC returns no value.
        String version = "";
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        if (client != null) {
            // The RPC result bytes are decoded with the platform default charset.
            BusClient.RPCResult rpcResult = client.call("/local_wakeup/getVersion");
            if (rpcResult.retval != null) {
                version = new String(rpcResult.retval);
            }
        } else {
            AILog.e(TAG, "getWakeupVersion failed due to null busclient");
        }
        return version;
    }

    /**
     * 获取本地的主唤醒词
     * <br/>优先返回wakeup_mainword中的唤醒词；
     * <br/>如果其为空，返回global_config中的唤醒词；
     * @return WakeupWord的列表，总线不可用时返回null
     */
    public List<WakeupWord> getMainWakeupWords() throws DDSNotInitCompleteException {
        ensureInitialized();
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        // Null is returned only when no bus client exists. The fallback path can also return null
        // when its own RPC yields nothing.
        List<WakeupWord> words = null;
        if (client != null) {
            BusClient.RPCResult rpcResult = client.call("/local_keys/wakeup_mainword", "get");
            // A missing value, or the literal text "[]" or "{}", defers to the global config.
            // Whitespace-padded empty JSON does not match and is parsed below.
            if (rpcResult.retval == null || new String(rpcResult.retval).equals("[]") || new String(rpcResult.retval).equals("{}")){
                return getMainWordsFromGlobalConfig();
            }
            words = new ArrayList<>();
            String mainWake = new String(rpcResult.retval);
            try {
                // Expects a JSON object whose values are word objects. Their keys are ignored, and
                // each entry becomes one WakeupWord in iteration order.
                JSONObject jsonObject = new JSONObject(mainWake);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject object = jsonObject.optJSONObject(key);
                    WakeupWord word = new WakeupWord();
                    // optString gives "" for a missing name, threshold or pinyin, so absent fields
                    // become empty strings, not null.
                    word.setWord(object.optString("name"));
                    word.setThreshold(object.optString("threshold"));
                    word.setPinyin(object.optString("pinyin"));
                    JSONArray greetingArr = object.optJSONArray("greeting");
                    ArrayList<String> greetings = new ArrayList<>();
                    // Greetings are set only when the entry has a "greeting" array. Otherwise the
                    // word keeps whatever default WakeupWord has.
                    if (greetingArr != null) {
                        for (int i = 0; i < greetingArr.length(); i++) {
                            greetings.add(greetingArr.optString(i));
                        }
                        word.setGreetings(greetings);
                    }
                    words.add(word);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "getMainWakeupWords failed due to null busclient");
        }
        return words;
    }

    /**
     * 获取global_config里的主唤醒词
     * @return
     */
    private List<WakeupWord> getMainWordsFromGlobalConfig() {
        BusClient client = DDS.getInstance().getAgent().getBusClient();
        List<WakeupWord> words = null;
        if (client != null) {
            BusClient.RPCResult rpcResult = client.call("/local_keys/global_config", "get");
            if (rpcResult.retval != null) {
                words = new ArrayList<>();
                String mainWake = new String(rpcResult.retval);

                try {
                    JSONObject jsonObject = new JSONObject(mainWake);
                    // Without "pickup" the result is an empty list, not null.
                    if (jsonObject.has("pickup")) {
                        JSONObject pickup = jsonObject.optJSONObject("pickup");
                        JSONObject wakeup;
                        // Picks the far-field block only when "far" exists and its "enable" is
                        // true. Otherwise it reads "near", so a config that has neither also
                        // expects "near" to be present.
                        if (pickup.has("far") && pickup.optJSONObject("far").optBoolean("enable")){
                            wakeup = pickup.optJSONObject("far").optJSONObject("wakeup");

                        }else {
                            wakeup = pickup.optJSONObject("near").optJSONObject("wakeup");

                        }
                        if (wakeup != null) {
                            // The words live in a "majorword" array inside the chosen wakeup
                            // block. Each element is read like the entries in getMainWakeupWords.
                            JSONArray mainword = wakeup.optJSONArray("majorword");
                            if (mainword != null) {
                                for (int i = 0; i < mainword.length(); i++) {
                                    WakeupWord word = new WakeupWord();
                                    word.setWord(mainword.optJSONObject(i).optString("name"));
                                    word.setThreshold(mainword.optJSONObject(i).optString("threshold"));
                                    word.setPinyin(mainword.optJSONObject(i).optString("pinyin"));
                                    JSONArray greetingArr = mainword.optJSONObject(i).optJSONArray("greeting");
                                    ArrayList<String> greetings = new ArrayList<>();
                                    if (greetingArr != null) {
                                        for (int j = 0; j < greetingArr.length(); j++) {
                                            greetings.add(greetingArr.optString(j));
                                        }
                                        // As in getMainWakeupWords, a word without a greeting
                                        // array keeps the WakeupWord default.
                                        word.setGreetings(greetings);
                                    }
                                    words.add(word);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            AILog.e(TAG, "getMainWakeupWordsWithGlobalConfig failed due to null busclient");
        }
        return words;
    }

    /**
     * Called first by every method that reads or publishes through the DDS agent's bus client, so
     * none of them touches the bus before initialization completes.
     */
    private void ensureInitialized() throws DDSNotInitCompleteException {
        // 2 表示初始化完成
        if (DDS.getInstance().getInitStatus() != 2) {
            throw new DDSNotInitCompleteException();
        }
    }

    /**
     * 停止总线节点并释放单例
     */
    public void destroy() {
        // Acts on the current singleton, not necessarily this object. After it, the next
        // getInstance builds a fresh engine and starts a new node.
        if (instance != null) {
            if (instance.engineNode != null) {
                instance.engineNode.stop();
            }
            // Clearing the field makes getInstanceSnapshot return null until a new instance is
            // created.
            instance = null;
        }
    }

    /**
     * Returns a new mutable list each call, empty for a null word, so callers never pass a list
     * containing null.
     */
    private List<WakeupWord> wrapWordAsList(WakeupWord word){
        List<WakeupWord> words = new ArrayList<>();
        if (word != null){
            words.add(word);
        }
        return words;
    }

}
