/*
 * Passes TTS start and stop requests from the bus, sent either as "tts.ctrl" messages or as
 * "/local_tts/start" and "/local_tts/stop" RPCs, to a listener supplied from outside through
 * setListener. Each request first notifies the listener and then moves the state between "idle"
 * and "busy". Each change is published on both "local_tts.state" and "local_player.state". The
 * static instance is set in the constructor and cleared on exit, and it lets setListener and
 * pauseTts reach the live node. A listener set while no node exists is dropped.
 */
package com.quavador.dui.dds.nodes;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.tts.TTSRequestListener;

import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsExNode extends BaseNode {

    /**
     * Holds "idle", "busy" or "wait"; only pauseTts sets "wait", and only from "busy".
     */
    private String state = "idle";
    private TTSRequestListener listener;
    private static TtsExNode instance;

    public TtsExNode() {
        instance = this;
    }

    @Override
    public String getName() {
        return "local_tts";
    }

    @Override
    public String getAddress() {
        return DDS.BUS_SERVER_ADDR;
    }

    @Override
    public void onJoin() {
        super.onJoin();
        bc.subscribe("tts.ctrl");
    }

    @Override
    public void onExit() {
        super.onExit();
        // Publishes "idle" before the instance is cleared; after that, setListener and pauseTts
        // are dropped.
        updateState("idle");
        bc.unsubscribe("tts.ctrl");
        instance = null;

    }


    @Override
    public void onMessage(String topic, byte[]... params) throws Exception {
        super.onMessage(topic, params);
        if ("tts.ctrl".equals(topic)) {
            // params[0] is the action and params[1] the text. A non-empty third parameter selects
            // ssml, so ["start","hi"] gives text and ["start","<speak/>","1"] gives ssml.
            String action = new String(params[0]);
            if (action.equals("start")) {
                String text = new String(params[1]);
                String type = "text";
                if (params.length > 2 && new String(params[2]).length() > 0)
                    type = "ssml";
                if (listener != null) {
                    // The state becomes "busy" even when no listener is bound.
                    listener.onStart(type, text);
                }
                updateState("busy");
            } else if (action.equals("stop")) {
                if (listener != null) {
                    listener.onStop();
                }
                updateState("idle");
            } else {
                AILog.i("AITtsEx", "Unsupported tts ctrl");
            }
        }

    }

    @Override
    public BusClient.RPCResult onCall(String method, byte[]... params) throws Exception {
        AILog.d("AITtsEx", method);
        if ("/local_tts/start".equals(method)) {
            // Same as the topic form, shifted by one: text in params[0] and the optional ssml flag
            // in params[1].
            String text = new String(params[0]);
            String type = "text";
            if (params.length >= 2 && new String(params[1]).length() > 0) {
                type = "ssml";
            }
            if (listener != null) {
                listener.onStart(type, text);
            }

            updateState("busy");
        } else if ("/local_tts/stop".equals(method)) {
            if (listener != null) {
                listener.onStop();
            }
            updateState("idle");
        } else {
            AILog.d("AITtsEx", "Ignored RPC: " + method);
        }
        return null;
    }

    private void updateState(String aState) {
        // Repeated requests publish only once; two stops in a row publish "idle" a single time.
        if (state.equals(aState)) {
            AILog.d("AITtsEx", "state not changed, ignore");
            return;
        }
        this.state = aState;
        if (bc != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("state", aState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("local_tts.state", data.toString());
            // The same payload goes to both topics, so player state listeners see TTS state
            // changes too.
            bc.publish("local_player.state", data.toString());
        }
    }

    private void bindListener(TTSRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Only a busy node with a bus client moves to "wait"; the listener is not told, and a later
     * start or stop sets "busy" or "idle" again.
     */
    public static void pauseTts() {
        if (instance == null) {
            AILog.d("AITtsEx", "NULL Instance, drop");
        } else if (!"busy".equals(instance.state) || instance.bc == null) {
            AILog.d("AITtsEx", "not started, drop");
        } else {
            instance.updateState("wait");
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications while state changes go on.
     */
    public static void setListener(TTSRequestListener listener) {
        if (instance == null) {
            AILog.d("AITtsEx", "NULL Instance, drop");
        } else {
            instance.bindListener(listener);
        }
    }

    @Override
    public void dump(PrintWriter writer) {
        super.dump(writer);
    }
}
