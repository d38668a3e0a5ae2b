/*
 * Runs a lazily created singleton that starts a bus node and, once the node has joined, subscribes
 * to the three sys.vprint topics, forwarding each message to the registered VprintListener as a
 * result, state or error. Commands go the other way: start publishes the intent as JSON, stop
 * publishes a stop command and getMode makes a synchronous bus call, each on the agent's BusClient
 * rather than the node's. Every public method except getInstance first requires DDS init status 2.
 * Subscribing needs both a joined client and a listener, so setVprintListener and onJoin may
 * happen in either order.
 */
package com.quavador.dui.dds.agent.vprint;

import android.util.Log;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.libbase.JsonParser;
import com.quavador.libbase.export.bean.VprintIntent;

/**
 * 声纹引擎
 */
public class VprintEngine {

    private static final String TAG = "VprintEngine";

    private VprintListener mListener;

    private BusClient mBc;

    /**
     * volatile is required by the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile VprintEngine mInstance = null;

    private VprintEngine() {
        // mNode is a field initializer, which Java runs before the constructor body, so it is
        // already built here despite being declared below.
        mNode.start();
    }

    private BaseNode mNode = new BaseNode() {
        @Override
        public String getAddress() {
            return DDS.BUS_SERVER_ADDR;
        }

        @Override
        public void onJoin() {
            super.onJoin();
            // Keeps the node's client for later subscribe/unSubscribe calls; subscribing here
            // covers a listener that was registered before the join.
            mBc = bc;
            subscribe();
        }

        @Override
        public void onMessage(String topic, byte[]... bytes) throws Exception {
            // Only the first payload is read, decoded with the platform default charset; with no
            // payload the callback gets an empty string.
            String param = bytes != null && bytes.length > 0 ? new String(bytes[0]) : "";
            Log.e(TAG, "vprintEngine result = " + param);

            switch (topic) {
                case "sys.vprint.result":
                    onCallback(param, 0);
                    break;
                case "sys.vprint.state":
                    onCallback(param, 1);
                    break;
                case "sys.vprint.error":
                    onCallback(param, 2);
                    break;
                default:
                    break;
            }
        }

        @Override
        public BusClient.RPCResult onCall(String url, byte[]... bytes) throws Exception {
            return null;
        }

        @Override
        public String getName() {
            return TAG;
        }

    };

    // type: 0 结果，1 状态，2 错误
    private void onCallback(String result, int type) {
        // With no listener registered the message is simply dropped.
        if (null != mListener) {
            if (type == 0) {
                mListener.onResults(result);
            } else if (type == 1) {
                mListener.onState(result);
            } else if (type == 2) {
                mListener.onError(result);
            }
        }
    }

    public static VprintEngine getInstance() {
        // The first check skips locking once created; the second, under the lock, stops two racing
        // threads from each building an instance.
        if (mInstance == null) {
            synchronized (VprintEngine.class) {
                if (mInstance == null) {
                    mInstance = new VprintEngine();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置声纹监听
     * @param listener 声纹监听
     * @throws DDSNotInitCompleteException DDS未初始化完成异常
     */
    public void setVprintListener(VprintListener listener) throws DDSNotInitCompleteException {
        // Throws before touching the listener, so a failed call leaves the previous listener and
        // subscriptions unchanged.
        checkInitComplete();
        this.mListener = listener;
        if (this.mListener != null) {
            subscribe();
        } else {
            unSubscribe();
        }
    }

    private void subscribe() {
        // Before the join mBc is null and nothing happens; onJoin subscribes later if a listener
        // is set by then.
        if (mBc != null && mListener != null) {
            mBc.subscribe("sys.vprint.result", "sys.vprint.state", "sys.vprint.error");
        }
    }
    
    private void unSubscribe() {
        if (mBc != null) {
            mBc.unsubscribe("sys.vprint.result", "sys.vprint.state", "sys.vprint.error");
        }
    }

    /**
     * 根据VprintIntent启动声纹
     *
     * @param intent 声纹意图
     */
    public void start(VprintIntent intent) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Commands use the agent's client, independent of whether this engine's node has joined.
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://vprint.start_intent", JsonParser.getInstance().toJson(intent));
        } else {
            AILog.e(TAG, "registVprint failed due to null busclient");
        }
    }

    /**
     * 获取声纹模式
     *
     * @return 声纹模式，总线不可用时为空字符串
     */
    public String getMode() throws DDSNotInitCompleteException {

        checkInitComplete();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            return bc.call("/local_vprint/getMode").getStringResult();
        } else {
            AILog.e(TAG, "getMode failed due to null busclient");
            return "";
        }
    }

    /**
     * 停止声纹
     *
     */
    public void stop() throws DDSNotInitCompleteException {
        checkInitComplete();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://vprint.stop");
        } else {
            AILog.e(TAG, "stopVprint failed due to null busclient");
        }
    }

    private void checkInitComplete() throws DDSNotInitCompleteException {
        // Any init status other than 2 throws DDSNotInitCompleteException.
        if (DDS.getInstance().getInitStatus() != 2) {
            throw new DDSNotInitCompleteException();
        }
    }
}
