/*
 * Runs the co_processor bus node and owns the dialog processor. Constructing the node starts it.
 * When it joins, it takes the bus client, subscribes to player.mode, loads the duplex mode and
 * builds a processor for it. Player-mode messages update a silence flag; every other topic is
 * forwarded to the current processor. A setPolicy call switches the mode by closing the old
 * dialog, storing and publishing the mode, rebuilding the processor, sending kernel.ready and
 * reapplying the silence flag. On exit the node unsubscribes and releases the processor.
 */
package com.quavador.libprocessor;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.naming.DuplexUtils;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libprocessor.dialog.DialogProcessor;
import com.quavador.libprocessor.dialog4.DmProcessor;

public class ProcessorNode {
    private static final String TAG = NamePrefixes.processorKey("node");

    private DuplexMode duplexMode = new DuplexMode();
    private BusClient busClient;
    private DialogProcessor processor;
    private String[] subscribeTopics = {
            "command://player.mode",
    };

    /**
     * busClient is assigned only in onJoin, and init runs after the subscription is in place.
     */
    private BaseNode node = new BaseNode() {
        @Override
        public void onJoin() {
            super.onJoin();
            ProcessorNode.this.busClient = getBusClient();
            ProcessorNode.this.busClient.subscribe(subscribeTopics);

            init();
        }

        @Override
        public void onExit() {
            ProcessorNode.this.busClient.unsubscribe(subscribeTopics);

            destroyProcessor();
        }

        @Override
        public void onMessage(String topic, byte[]... bytes) throws Exception {
            // bytes[0] is decoded with the platform default charset; a missing or empty payload
            // gives the empty string.
            String data = "";
            if (bytes != null && bytes.length > 0) {
                data = new String(bytes[0]);
            }
            switch (topic) {
                case "command://player.mode":
                    duplexMode.setPlayerMode(data);
                    break;
                default:
                    // Other topics go to the current processor with the original byte arrays, not
                    // the decoded string.
                    processor.dispatchEvent(topic, bytes);
                    break;
            }
        }

        @Override
        public BusClient.RPCResult onCall(String url, byte[]... args) throws Exception {
            AILog.d(TAG, "onCall url = " + url);
            switch (url) {
                case "/co_processor/setPolicy":
                    String str = "";
                    if (args != null && args.length > 0) {
                        str = new String(args[0]);
                    }
                    duplexMode.switchDuplexMode(str);
                    break;
                case "/co_processor/getPolicy":
                    break;
            }
            return new BusClient.RPCResult("");
        }

        @Override
        public String getName() {
            return "co_processor";
        }
    };

    private class DuplexMode {
        String mode;
        boolean playerSilence;

        // 按当前双工模式重新创建处理器
        void initProcessor() {
            // The old processor is released before the new one is built, so the two are never
            // alive together.
            if (processor != null) {
                processor.release();
                processor = null;
            }
            AILog.d(TAG, "processor init, DUPLEX_MODE = " + mode);

            busClient.publish("sys.duplex.mode", mode);
            // Full duplex selects DmProcessor; every other mode string selects the dialog2
            // DialogProcessor.
            if (DuplexUtils.isFullDuplex(mode)) {
                processor = new DmProcessor(busClient);
            } else {
                processor = new com.quavador.libprocessor.dialog2.DialogProcessor(busClient);
            }
        }

        void loadDuplexMode() {
            // The config value, with HALF_DUPLEX as default, is only a fallback: a non-empty
            // policy stored under /local_keys/processor/policy takes precedence.
            mode = PlayerConfig.getInstance().getOrDefault("DUPLEX_MODE", "HALF_DUPLEX");
            String policy = busClient.call("/local_keys/processor/policy", "get").getStringResult();
            if (!TextUtils.isEmpty(policy)) {
                mode = policy;
            }

            AILog.d(TAG, "initDuplexMode, DUPLEX_MODE = " + mode);
        }

        void setPlayerMode(String str) {
            AILog.d(TAG, "setPlayerMode mode = " + str);
            // "0" turns silence on and any other non-empty string turns it off. Null or empty
            // keeps the last flag, which lets switchDuplexMode push the existing flag into a new
            // processor.
            if (!TextUtils.isEmpty(str)) {
                playerSilence = TextUtils.equals(str, "0");
            }
            AILog.d(TAG, "isPlayerSience = " + playerSilence);
            processor.setPlayerMode(playerSilence);
        }

        void switchDuplexMode(String currentDuplexMode) {
            AILog.d(TAG, "setCurrentDuplexMode = " + currentDuplexMode + ", currentDuplexMode = " + mode);
            if (TextUtils.equals(mode, currentDuplexMode)) {
                AILog.i(TAG, "DUPLEX_MODE not change");
                return;
            }

            // The close event goes to the old processor before initProcessor releases it.
            processor.dispatchEvent("dialog.ctrl", new byte[][]{JsonMessages.buildTypeMessage("close").getBytes()});
            mode = currentDuplexMode;
            // Stores the new mode under the key that loadDuplexMode reads, then announces it on
            // sys.processor.setPolicy.
            busClient.call("/local_keys/processor/policy", "set", mode, "true");
            busClient.publish("sys.processor.setPolicy", mode);
            initProcessor();
            // kernel.ready carries no payload. The setPlayerMode(null) that follows reapplies the
            // current silence flag to the new processor.
            processor.dispatchEvent("kernel.ready", new byte[0][]);
            setPlayerMode(null);
        }
    }

    public ProcessorNode() {
        node.start();
    }

    /**
     * Stops the bus node and drops the bus client reference.
     */
    public void release() {
        AILog.d(TAG, "release begin...");
        if (node != null) {
            node.stop();
        }
        busClient = null;
        AILog.d(TAG, "release success...");
    }

    private void init() {
        AILog.d(TAG, "init begin...");
        duplexMode.loadDuplexMode();
        duplexMode.initProcessor();
        AILog.d(TAG, "init success...");
    }

    /**
     * Releases the processor the same way initProcessor does, synchronized against concurrent
     * calls to this method.
     */
    private synchronized void destroyProcessor() {
        AILog.d(TAG, "destory...");
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    public boolean isEnable() {
        return true;
    }
}
