/*
 * Runs a bus node named local_vprint that starts at construction only when VPRINT_ENABLE is set,
 * and builds a VprintProxy each time it joins the bus. NodeSetup resolves the microphone hardware
 * type, either from MIC_TYPE or from the product pickup config, and then creates the proxy with
 * it. Incoming messages are dispatched by topic to the public methods. Each of those methods logs
 * an error and does nothing while the proxy field, shared by NodeSetup and the outer class, is
 * still null. PCM and wakeup-result topics are subscribed only while a register, append, update or
 * test intent is running.
 */
package com.quavador.libvprint;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.libbase.JsonParser;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.config.ProductConfig;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libbase.export.bean.GlobalConfig;
import com.quavador.libbase.export.bean.VprintIntent;

import java.io.PrintWriter;

public class VprintNode {
    private final String tag = NamePrefixes.vprintKey("node");
    /**
     * Stays null until the first onJoin and is replaced on each join or reset, so every caller
     * checks it through checkProxy.
     */
    private VprintProxy proxy;

    /**
     * A single instance is reused across joins and resets, so values from the previous run stay as
     * defaults when the config yields nothing new.
     */
    private class NodeSetup {
        private String pickupMode = "near";
        private GlobalConfig.PickupBean.FarNearBean farNear;
        private GlobalConfig.PickupBean pickup;
        /**
         * Stays 0 when MIC_TYPE is empty and the pickup config has no module. Under that value
         * VprintProxy loads vprint_1.bin and skips the channel query.
         */
        private int hwType = 0;
        private String inputTopic;

        NodeSetup() {
        }

        /**
         * Order matters: createProxy reads hwType, so initHw must run before it. subscribeWakeup
         * reads inputTopic, so initInput must also have run first.
         */
        void init() {
            AILog.d(tag, "InnerInit.init start...");
            initHw();
            initInput();
            createProxy();
            AILog.d(tag, "InnerInit.init end...");
        }

        /**
         * Subscribes the PCM input together with the wakeup result, so audio reaches feedPcm only
         * between a start intent and the next stop or exit.
         */
        private void subscribeWakeup() {
            node.getBusClient().subscribe(inputTopic,
                    "local_wakeup.vprint_result");
        }

        private void unsubscribeWakeup() {
            node.getBusClient().unsubscribe(inputTopic,
                    "local_wakeup.vprint_result");
        }

        /**
         * Overwrites the shared field without releasing the previous proxy. reset releases that
         * proxy before it reaches this point.
         */
        private void createProxy() {
            proxy = new VprintProxy(node.getBusClient(), hwType);
        }

        private void initInput() {
            inputTopic = "local_vprint.pcm";
            AILog.d(tag,
                    "initInput : inputPcmTopic = " + inputTopic);
        }

        /* 初始化 pickup 参数 */
        private void initPickup() {
            GlobalConfig productCfg = ProductConfig.getInstance().getGlobalConfig();
            pickup = productCfg != null ? productCfg.getPickup() : null;
            boolean pickupNear = false;
            boolean pickupFar = false;
            if (pickup != null && pickup.getNear() != null && pickup.getNear().isEnable())
                pickupNear = true;
            if (pickup != null && pickup.getFar() != null && pickup.getFar().isEnable())
                pickupFar = true;
            // Both enabled gives far, only near gives near, only far gives far. With neither
            // enabled, pickupMode keeps its current value: "near" on the first run, or whatever
            // the last run chose.
            if (pickupNear && pickupFar)
                pickupMode = "far";
            else if (pickupNear)
                pickupMode = "near";
            else if (pickupFar)
                pickupMode = "far";

            // farNear may end up null when pickup or the chosen side is missing. initHw then falls
            // back to 0.
            if (pickupMode.equals("near")) {
                farNear = pickup != null ? pickup.getNear() : null;
            } else {
                farNear = pickup != null ? pickup.getFar() : null;
            }
            AILog.d(tag, "initPickup : mPickup = " + pickupMode);
        }

        private void initHw() {
            String configHw = PlayerConfig.getInstance().get("MIC_TYPE");
            AILog.d(tag,
                    "initHw : config.hw = " + configHw);
            // A non-empty MIC_TYPE wins and the pickup config is not read at all. A non-numeric
            // value makes Integer.parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(configHw)) {
                hwType = Integer.parseInt(configHw);
            } else {
                initPickup();
                // For example, with MIC_TYPE unset, only far pickup enabled and a far module of
                // type 5, hwType becomes 5.
                hwType = (farNear != null && farNear.getModule() != null) ? farNear.getModule().getType() : 0;
            }

            AILog.d(tag, "initHw : mHw = " + hwType);
        }
    }

    private NodeSetup setup = new NodeSetup();

    /**
     * The bus node itself. Its join and exit callbacks create and tear down the proxy, and
     * onMessage routes each topic to this class's methods.
     */
    BaseNode node = new BaseNode() {

        @Override
        public String getName() {
            return "local_vprint";
        }

        @Override
        public String getAddress() {
            return PlayerConfig.getInstance().get("LBRIDGE_ADDR");
        }

        @Override
        public void onJoin() {
            super.onJoin();
            bc.subscribe("command://vprint.start_intent", "command://vprint.stop");
            initSetup();
        }

        // Unsubscribes commands and the PCM/wakeup topics before releasing the engine, so no
        // further data is routed to it.
        @Override
        public void onExit() {
            super.onExit();
            bc.unsubscribe("command://vprint.start_intent", "command://vprint.stop");
            setup.unsubscribeWakeup();
            proxy.release();
        }

        @Override
        public void dump(PrintWriter writer) {
            super.dump(writer);
            writer.println("vprintProxy:\t"
                    + (proxy != null ? proxy.describe() : "is null"));
        }

        @Override
        public void onMessage(String topic, byte[]... datas) throws Exception {
            super.onMessage(topic, datas);
            AILog.v(tag, "onMessage topic = " + topic);
            // Every data topic reads only the first payload, datas[0].
            switch (topic) {
                case "local_vprint.pcm":
                    feedPcm(datas[0]);
                    break;
                case "command://vprint.stop":
                    stopVprint();
                    break;
                case "local_wakeup.vprint_result":
                    onWakeupResult(datas[0]);
                    break;
                case "command://vprint.start_intent":
                    startIntent(datas[0]);
                    break;
                default:
                    break;
            }
        }

        @Override
        public BusClient.RPCResult onCall(String topic, byte[]... datas)
                throws Exception {
            AILog.d(tag, "onCall url = " + topic);
            // Only /local_vprint/getMode is answered. Any other call gets an RPCResult holding an
            // empty string. getMode can block the caller for up to three seconds.
            String json = "";
            switch (topic) {
                case "/local_vprint/getMode":
                    json = getMode();
                    break;
            }

            return new BusClient.RPCResult(json);
        }

    };

    /**
     * Constructed even when disabled. In that case the node is never started, so onJoin never runs
     * and proxy stays null.
     */
    public VprintNode() {
        if (isEnabled()) {
            node.start();
        }
    }

    public boolean reset() {
        AILog.d(tag, "resetNode begin...");
        // Requires a prior join; with a null proxy this returns false.
        if (!checkProxy("resetNode"))
            return false;
        // Releasing before initSetup matters because createProxy overwrites the field without
        // releasing. initSetup also re-reads MIC_TYPE and pickup, so config changes take effect
        // here.
        proxy.release();
        initSetup();
        AILog.d(tag, "resetNode success...");
        return true;
    }

    /**
     * Reads VPRINT_ENABLE on every call, so the result can differ from the value seen when the
     * node was constructed.
     */
    public boolean isEnabled() {
        boolean enabled = PlayerConfig.getInstance().isTrue("VPRINT_ENABLE");
        AILog.d(tag, "VprintNode, enable = " + enabled);
        return enabled;
    }

    private boolean checkProxy(String msg) {
        boolean result = proxy != null;
        if (!result) {
            AILog.e(tag, "mVprintProxy is null when call " + msg);
        }
        return result;
    }

    private void initSetup() {
        setup.init();
    }

    public void startIntent(byte[] topicData) {
        if (!checkProxy("startVprintIntent"))
            return;
        // Stopping first also unsubscribes PCM and wakeup topics, so each intent starts from an
        // unsubscribed state. An empty payload therefore just stops the current session.
        stopVprint();
        String intentStr = bytesToString(topicData);
        if (!TextUtils.isEmpty(intentStr)) {
            AILog.d(tag, "startVprintIntent : str  = " + intentStr);
            VprintIntent intent = (VprintIntent) JsonParser.getInstance().fromJson(
                    intentStr, VprintIntent.class);
            // When parsing yields null, nothing is subscribed and null is still passed on.
            // VprintProxy then starts with only the channel-count parameters.
            if (intent != null && (intent.getAction() == VprintIntent.Action.REGISTER || intent.getAction() == VprintIntent.Action.APPEND || intent.getAction() == VprintIntent.Action.UPDATE || intent.getAction() == VprintIntent.Action.TEST)) {
                //开启注册或测试时，订阅wakeup_result
                setup.subscribeWakeup();
            }
            proxy.startIntent(intent);
        }
    }

    public void release() {
        AILog.d(tag, "release begin...");
        if (node != null) {
            node.stop();
        }
        AILog.d(tag, "release success...");
    }

    public void stopVprint() {
        if (!checkProxy("stopVprint"))
            return;
        setup.unsubscribeWakeup();
        proxy.stop();
    }

    public String getMode() {
        if (!checkProxy("getVprintMode"))
            return "";
        return proxy.queryMode();
    }

    public void feedPcm(byte[] data) {
        if (!checkProxy("feed"))
            return;
        proxy.feed(data);
    }

    /**
     * An empty or null payload is ignored rather than forwarded to the engine.
     */
    public void onWakeupResult(byte[] topicData) {
        if (!checkProxy("setWakeupResult"))
            return;
        String wakeupJson = bytesToString(topicData);
        if (!TextUtils.isEmpty(wakeupJson))
            proxy.setWakeupResult(wakeupJson);
    }

    /**
     * Decodes with the platform default charset. A null input stays null, and the callers treat it
     * as empty through TextUtils.isEmpty.
     */
    private String bytesToString(byte[] data) {
        return data != null ? new String(data) : null;
    }
}
