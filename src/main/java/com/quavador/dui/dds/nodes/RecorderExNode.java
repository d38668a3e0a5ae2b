/*
 * Tracks which callers want recording and lets audio fed from outside reach the recorder only
 * while at least one caller holds it. Callers start or stop through the "recorder.ctrl" topic or
 * the "/local_recorder/..." RPCs. The first caller added moves the state to "busy", the last one
 * removed moves it to "idle", and each change is published on "local_recorder.state". Static feed
 * methods reach the live node through the shared static instance. PCM always goes to the VoIP
 * proxy, but audio goes to the static recorder only when isReady holds. The recorder class follows
 * the static mode, so setMode rebuilds it.
 */
package com.quavador.dui.dds.nodes;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.nodes.audio.OpusRecorder;
import com.quavador.dui.dds.nodes.audio.PcmNode;
import com.quavador.dui.dds.nodes.audio.SbcRecorder;
import com.quavador.dui.dds.nodes.audio.VoipProxy;
import com.quavador.dui.dds.utils.GlobalConfigUtil;
import com.quavador.libbase.voip.VoipEngine;

import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音节点，按client列表控制录音状态，接收外部pcm/opus/sbc格式的音频数据并转发。
 */
public class RecorderExNode extends BaseNode {

    /**
     * Holds "idle" or "busy"; only "busy" lets the static feed methods pass audio on to the
     * recorder (see isReady).
     */
    private String state = "idle";
    /**
     * Assigned by the constructor, so the most recently constructed node is the one the static
     * feed and VoIP paths use.
     */
    private static RecorderExNode instance;
    /**
     * Callers that currently hold the recorder; a caller is never added twice, so starting twice
     * needs only one stop.
     */
    private ArrayList<String> clients = new ArrayList<String>();
    /**
     * Shared across instances and replaced each time initRecorder runs.
     */
    private static PcmNode recorder;
    private static String mode = "PCM";
    /**
     * Static so that initRecorder, which is static, can reapply it to every recorder it builds,
     * including those built by setMode.
     */
    private static boolean useLocalPcmServer;

    public RecorderExNode(Context ctx, DDSConfig config) {
        instance = this;

        // readConfig must come first so the PCM server flag is set before initRecorder applies it.
        readConfig(config);
        initRecorder();
    }

    private void readConfig(DDSConfig config) {
        // Only the exact string "true" enables the local PCM server; TextUtils.equals gives false
        // for null or any other value.
        useLocalPcmServer = TextUtils.equals(config.getConfig("USE_LOCAL_PCM_SERVER"), "true");
    }

    /**
     * Chooses the recorder by mode: "SBC" gives SbcRecorder, "OPUS" gives OpusRecorder, and any
     * other value, including null, gives PcmNode.
     */
    private static void initRecorder() {
        // 录音格式
        if (TextUtils.equals(mode, "SBC")) {
            recorder = new SbcRecorder();
        } else if (TextUtils.equals(mode, "OPUS")) {
            recorder = new OpusRecorder();
        } else { // 默认pcm
            recorder = new PcmNode();
        }

        recorder.setPcmServerEnabled(useLocalPcmServer);
    }

    /**
     * Builds a new recorder at once; setType is not called on it until the next start or pickup
     * switch.
     */
    public static void setMode(String mode) {
        AILog.d("AIRecorderEx", "setMode = " + mode);
        RecorderExNode.mode = mode;
        initRecorder();
    }

    private static VoipProxy voipProxy = new VoipProxy();
    /**
     * Republishes each VoIP buffer on "local_voip.pcm" through the current node's bus client,
     * dropping it while bc is null.
     */
    private static VoipEngine.VoipListener voipListener = new VoipEngine.VoipListener() {
        @Override
        public void onData(byte[] buffer) {
            AILog.v("AIRecorderEx", "onVoipBufferReceived...");
            if (instance.bc != null) {
                // 将PCM数据返回给App使用。
                instance.bc.publish("local_voip.pcm", buffer);
            }
        }
    };

    @Override
    public void onJoin() {
        super.onJoin();
        // The same topic list is unsubscribed in onExit, so both lists must be changed together.
        bc.subscribe("pickup.switch",
                "sys.vad.begin",
                "sys.vad.end",
                "recorder.ctrl",
                "recorder.enable_volume",
                "sys.dialog.start",
                "sys.dialog.end",
                "recorder.stream.cancel");
        AILog.i("AIRecorderEx", "onJoin");
        // Runs after subscribing; clients are kept across exit, so a rejoin with holders left sets
        // "busy" directly, without publishing the state.
        recoverRecord();
    }

    private void recoverRecord() {
        /**
         * 如果此时有client,则恢复为busy状态
         */
        if (clients.size() != 0) {
            AILog.i("AIRecorderEx", "recoveryRecord");
            state = "busy";
        }
    }


    @Override
    public String getName() {
        return "local_recorder";
    }

    @Override
    public String getAddress() {
        return DDS.BUS_SERVER_ADDR;
    }

    @Override
    public void onExit() {
        super.onExit();
        bc.unsubscribe("pickup.switch",
                "sys.vad.begin",
                "sys.vad.end",
                "recorder.ctrl",
                "recorder.enable_volume",
                "sys.dialog.start",
                "sys.dialog.end",
                "recorder.stream.cancel");
        // The client list is not cleared here, which is what lets recoverRecord restore "busy" on
        // the next join.
        updateState("idle");
    }

    @Override
    public void onMessage(final String topic, byte[]... params) throws Exception {
        if (topic.equals("pickup.switch")) {
            // The module type is reapplied only while recording; when idle, the next start sets it
            // anyway.
            if ("busy".equals(state)) {
                AILog.i("AIRecorderEx", "pickup switch, should renew Recorder");
                int mode = GlobalConfigUtil.getModuleType(bc);
                recorder.setType(mode);
            }
        } else if (topic.equals("sys.vad.begin")) {
            AILog.d("AIRecorderEx", "vad.begin");
            String wakeupWord = null;
            // The wakeup word is optional; with no parameter the recorder receives null.
            if (params.length > 0) {
                wakeupWord = new String(params[0]);
            }
            recorder.onVadBegin(instance.bc, wakeupWord);
        } else if (topic.equals("sys.vad.end")) {
            AILog.d("AIRecorderEx", "vad.end");
            recorder.onVadEnd(instance.bc);
        } else if (topic.equals("recorder.stream.cancel")) {
            AILog.d("AIRecorderEx", "recorder.stream.cancel");
            recorder.reset();
        } else if ("recorder.ctrl".equals(topic)) {
            // For this topic params[0] is the action and params[1] the caller, whereas the RPC
            // form carries the caller in params[0].
            String action = new String(params[0]);
            if (action.equals("start")) {
                checkCaller(params);
                String caller = new String(params[1]);
                AILog.d("AIRecorderEx", "recorder.ctrl" + "\t" + action + "\t" + caller);
                // Only the first caller sets the type and goes "busy". For example, starting
                // "wakeup" and then "asr" changes state once, on "wakeup".
                if (addClient(caller)) {
                    AILog.i("AIRecorderEx", "recoder start:" + caller);
                    int mode = GlobalConfigUtil.getModuleType(bc);
                    recorder.setType(mode);
                    updateState("busy");
                }
                AILog.d("AIRecorderEx", describeClients());
            } else if (action.equals("stop")) {
                checkCaller(params);
                String caller = new String(params[1]);
                AILog.d("AIRecorderEx", "recorder.ctrl" + "\t" + action + "\t" + caller);
                // The state returns to "idle" only when the last caller leaves; stopping an
                // unknown caller changes nothing.
                if (removeClient(caller)) {
                    AILog.i("AIRecorderEx", "recoder stop:" + caller);
                    updateState("idle");
                }
            } else if (action.equals("stopall")) {
                // Clears all holders and publishes "idle" even if the node was already idle.
                clearClients();
                updateState("idle");
            }
        } else if (topic.equals("recorder.enable_volume")) {
            String status = new String(params[0]);
            // Only the exact string "true" enables volume reporting; any other value disables it.
            recorder.setVolumeEnabled(TextUtils.equals(status, "true"));
        } else if (topic.equals("sys.dialog.start")) {
            // nothing
        } else if (topic.equals("sys.dialog.end")) {

        }

    }

    @Override
    public BusClient.RPCResult onCall(String method, byte[]... params) throws Exception {
        // Every branch returns null, so callers get no result payload.
        if ("/local_recorder/start".equals(method)) {
            checkCaller(params);
            String caller = new String(params[0]);
            AILog.d("AIRecorderEx", "/local_recorder/start" + "\t" + caller);
            if (addClient(caller)) {
                AILog.i("AIRecorderEx", "recoder start:" + caller);
                int mode = GlobalConfigUtil.getModuleType(bc);
                recorder.setType(mode);
                updateState("busy");
            }
            AILog.d("AIRecorderEx", describeClients());
        } else if ("/local_recorder/stop".equals(method)) {
            checkCaller(params);
            String caller = new String(params[0]);
            AILog.d("AIRecorderEx", "/local_recorder/stop" + "\t" + caller);
            if (removeClient(caller)) {
                AILog.i("AIRecorderEx", "recoder stop:" + caller);
                updateState("idle");
            }
        } else if ("/local_recorder/stop_all".equals(method)) {
            clearClients();
            updateState("idle");
        } else {
            AILog.w("AIRecorderEx", "Unsupported RPC: " + method);
        }
        return null;
    }

    /**
     * Only checks that at least one parameter exists, and throws IllegalArgumentException
     * otherwise.
     */
    private void checkCaller(byte[][] params) {
        if (params == null || params.length == 0) {
            throw new IllegalArgumentException("/local_recorder/start or stop needs argument to identify caller. " +
                    "For example: bc.call('/local_recorder/start', 'wakeup')");
        }
    }

    private boolean addClient(String caller) {
        // The emptiness is read before adding, so the result is true only for the first holder.
        // With ["wakeup"] held, addClient("wakeup") returns false and leaves the list unchanged.
        boolean needStartRecording = clients.size() == 0;
        if (!clients.contains(caller)) {
            clients.add(caller);
        }
        return needStartRecording;
    }

    /**
     * With ["a","b"] held, removing "a" returns false and then removing "b" returns true.
     */
    private boolean removeClient(String caller) {
        boolean needStopRecording = false;
        if (clients.contains(caller)) {
            clients.remove(caller);
            if (clients.size() == 0) {
                needStopRecording = true;
            }
        }
        return needStopRecording;
    }

    private void clearClients() {
        clients.clear();
    }

    private String describeClients() {
        StringBuilder sb = new StringBuilder();
        sb.append("====Clients list: ");
        for (String c : clients) {
            sb.append(c);
            sb.append("\t");
        }
        sb.append("=====");
        return sb.toString();
    }

    /**
     * Requires a constructed node, the "busy" state and a bus client, and logs which check dropped
     * the audio.
     */
    private static boolean isReady() {
        if (instance == null) {
            AILog.e("AIRecorderEx", "NULL Instance, drop");
            return false;
        } else if (!"busy".equals(instance.state) || instance.bc == null) {
            AILog.e("AIRecorderEx", "not started, drop");
            return false;
        }
        return true;
    }

    /**
     * 开启或关闭voip
     */
    public static void setEnableVoip(boolean enable) {
        if (voipProxy == null) {
            AILog.e("AIRecorderEx", "setEnableVoip -> mVoipProxy is null, return...");
            return;
        }

        voipProxy.setVoipEnabled(enable, voipListener);
    }


    /**
     * 向dds输入pcm音频
     */
    public static void feedPcm(byte[] pcm) {
        // PCM reaches the VoIP proxy before the readiness check, so VoIP gets audio even while the
        // recorder is idle.
        if (instance == null) {
            AILog.e("AIRecorderEx", "NULL Instance, drop");
            return;
        }
        // One copy is shared by the VoIP proxy and the recorder, so the caller may reuse its own
        // buffer after this returns.
        byte[] newPcm = copyBytes(pcm);
        // 向voip模块输入pcm
        voipProxy.feedPcm(instance.bc, newPcm);
        // 如果模块没有ready,则不继续
        if (isReady() == false) {
            return;
        }

        recorder.feedPcm(instance.bc, newPcm);
    }

    public static void feedOpus(byte[] opus) {
        // 如果模块没有ready,则不继续
        if (isReady() == false) {
            return;
        }
        // The readiness check runs before this empty check; encoded Opus data is handed to onPcm
        // and left to the recorder chosen by mode.
        if (opus == null || opus.length <= 0) {
            AILog.e("AIRecorderEx", "opus is null, drop");
            return;
        }

        byte[] newOpus = copyBytes(opus);
        recorder.onPcm(instance.bc, newOpus);
    }

    public static void feedSbc(byte[] sbc) {
        // 如果模块没有ready,则不继续
        if (isReady() == false) {
            return;
        }
        // As with Opus, the SBC bytes are passed to onPcm unchanged, and decoding depends on the
        // recorder chosen by mode.
        if (sbc == null || sbc.length <= 0) {
            AILog.e("AIRecorderEx", "sbc is null, drop");
            return;
        }
        byte[] newSbc = copyBytes(sbc);
        recorder.onPcm(instance.bc, newSbc);
    }

    /**
     * There is no check against the current state, so every call publishes {"state": newState},
     * for example repeated "idle" after stopall. The field is updated even when bc is null.
     */
    private void updateState(String newState) {
        AILog.d("AIRecorderEx", "updateState : " + this.state + " -> " + newState);
        this.state = newState;
        if (bc != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("state", newState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("local_recorder.state", data.toString());
        }
    }

    /**
     * Returns a new array of the same length holding the same bytes; data must be non-null.
     */
    private static byte[] copyBytes(byte[] data) {
        byte[] newData = new byte[data.length];
        System.arraycopy(data, 0, newData, 0, newData.length);
        return newData;
    }

    @Override
    public void dump(PrintWriter writer) {
        super.dump(writer);
    }
}
