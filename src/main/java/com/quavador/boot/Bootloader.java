/*
 * Runs a staged startup of bus nodes and tracks it in a single status value. startServer runs the
 * bus-server Lua script and then probes the bus address until a socket connects. bootstrap copies
 * configured home and zip paths into /local_keys and registers the local_auth Java node (SBLING).
 * onBusEvent then drives the rest: once the auth node joins, the duicore home exists and the
 * product id matches, it starts Java nodes and Lua init scripts (BOOTING), and it publishes
 * kernel-ready once all of them have joined (RUNNING). Update events move status through UPDATING
 * and REBOOTING and back, using nodeRunning as the shared join/exit record.
 */
package com.quavador.boot;

import android.os.SystemClock;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.lasa;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.config.ProductConfig;
import com.quavador.libbase.file.FileIOUtils;
import com.quavador.libbase.file.FileUtils;
import com.quavador.libbase.naming.NamePrefixes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Bootloader {
    private static final String TAG =
            NamePrefixes.daemonKey("bootloader");

    /**
     * Stages of the boot sequence: startServer sets PBLING, bootstrap sets SBLING, and onBusEvent
     * moves between BOOTING, RUNNING, UPDATING, REBOOTING and BLOCKING.
     */
    private enum BootStatus {
        IDLE("idle"),
        PBLING("pbling"),
        SBLING("sbling"),
        BOOTING("booting"),
        RUNNING("ready"),
        REBOOTING("rebooting"),
        UPDATING("updating"),
        BLOCKING("blocking");

        private String label;

        BootStatus(String label) {
            this.label = label;
        }
    }

    private BootStatus status = BootStatus.IDLE;

    /**
     * Node names filled by configureNodes from config flags; both loaders skip these names, and
     * startUpdate refuses to run when local_update is listed.
     */
    private List<String> excludedNodes = new ArrayList<>();
    /**
     * Names whose Lua init scripts are skipped; it is filled only when USE_JAVA_NODE is true.
     */
    private List<String> javaNodes = new ArrayList<>();
    /**
     * Holds local_auth only if its registration succeeded; allRunning on this list ends the second
     * stage.
     */
    private NodeList authNodes = new NodeList();
    /**
     * Nodes started by the current thread-boot pass; allRunning on this list gates RUNNING and
     * allExited gates the reboot after an update.
     */
    private NodeList startedNodes = new NodeList();

    /**
     * Node name to true after node.join and false after node.exit; getNodeRunning hands out this
     * same live map.
     */
    private Map<String, Boolean> nodeRunning = new HashMap<>();
    /**
     * Lua node name to script path, used to rerun a script when its node exits while RUNNING; Java
     * nodes are never put here.
     */
    private Map<String, String> nodeRebootNames = new HashMap<>();
    /**
     * Set when update.start arrives mid-boot; consumed on the next transition to RUNNING.
     */
    private boolean pendingUpdate = false;

    /**
     * Must stay below excludedNodes and javaNodes, because the HomePaths constructor calls
     * configureNodes, which adds to both lists during field initialization.
     */
    private HomePaths homePaths = new HomePaths();

    private class NodeList {
        List<NodeInfo> nodes;

        NodeList() {
            this.nodes = new ArrayList<>();
        }

        void add(NodeInfo info) {
            this.nodes.add(info);
        }

        /**
         * True only if every node has a nodeRunning entry set to true; a node that never sent
         * node.join counts as not running, and an empty list returns true.
         */
        boolean allRunning() {
            Iterator iterator = this.nodes.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    AILog.i(TAG, "checkRunning -> all node is running...");
                    return true;
                }
                NodeInfo info = (NodeInfo) iterator.next();
                if (!nodeRunning.containsKey(info.name)) {
                    AILog.d(TAG, info.name + " is not in runningList...");
                    return false;
                } else if (!nodeRunning.get(info.name)) {
                    AILog.d(TAG, info.name + " is not running...");
                    return false;
                }
            }
        }

        /**
         * A node with no nodeRunning entry counts as not exited, so a node that never joined holds
         * up the reboot just as a running one does.
         */
        boolean allExited() {
            Iterator iterator = this.nodes.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    AILog.i(TAG, "checkExited -> all node is exited...");
                    return true;
                }
                NodeInfo info = (NodeInfo) iterator.next();
                if (!nodeRunning.containsKey(info.name)) {
                    AILog.d(TAG, info.name + " is not in ThreadList...");
                    return false;
                } else if (nodeRunning.get(info.name)) {
                    AILog.i(TAG, info.name + " is not exited...");
                    return false;

                }
            }
        }

        int count() {
            return this.nodes.size();
        }

        void clear() {
            this.nodes.clear();
        }
    }

    /**
     * path holds a Lua script path for Lua nodes and a class name for Java nodes, where javaNode
     * is true.
     */
    private class NodeInfo {

        public String name;
        public String path;
        public boolean enabled;
        public boolean javaNode;

        public NodeInfo(String name, String path) {

            this.enabled = true;
            this.name = name;
            this.path = path;
        }
    }

    /**
     * Returns "0" once the bus answers, or "070001" if the script fails or every connect attempt
     * fails.
     */
    public String startServer() {
        return initServer();
    }

    public Map getNodeRunning() {
        return nodeRunning;
    }

    /**
     * Each init file name is split on '-', and the second part is the node name, so
     * "10-foo-init.lua" gives "foo". A name with at most two parts, such as "a-b", is skipped.
     */
    private void loadLuaNodes() {
        AILog.d(TAG, "loadLuaNode start...");
        String initLuaDir = PlayerConfig.getInstance().getDuicorePath("init");
        AILog.d(TAG, "initLuaDir = " + initLuaDir);

        List<File> initFiles = FileUtils.listFilesInDir(initLuaDir);
        if (initFiles != null && initFiles.size() > 0) {
            for (File initFile : initFiles) {
                String initFileName = initFile.getName();
                if (TextUtils.equals(".", initFileName) || TextUtils.equals("..", initFileName)) {
                    continue;
                }

                String[] initFileNames = initFileName.split("-");
                if (initFileNames == null || initFileNames.length <= 2) {
                    continue;
                }

                String initNodeName = initFileNames[1];
                // Excluded nodes and nodes already provided as Java nodes get no Lua script.
                if (excludedNodes.contains(initNodeName) || javaNodes.contains(initNodeName)) {
                    continue;
                }

                NodeInfo nodeInfo = new NodeInfo(initNodeName, initFile.getAbsolutePath());
                // The node is recorded before its script runs, so a script that fails still keeps
                // startedNodes.allRunning false until that name joins.
                startedNodes.add(nodeInfo);
                nodeRebootNames.put(nodeInfo.name, nodeInfo.path);

                boolean initSuccess = runLuaScript(nodeInfo.path, nodeInfo.name);
                if (initSuccess) {
                    AILog.d(TAG, nodeInfo.name + " create success...");
                } else {
                    AILog.e(TAG, nodeInfo.name + " create failed...");
                }
            }
        }
        AILog.d(TAG, "loadLuaNode end...");
    }

    /**
     * Failure leaves authNodes empty, so allRunning returns true on the next node.join in SBLING,
     * and the second stage ends without waiting for the auth node.
     */
    private void loadJavaAuth() {
        AILog.d(TAG, "loadJavaAuth start...");
        NodeInfo info = new NodeInfo("local_auth",
                "com.quavador.libauth.InitAuth");
        boolean result = NodeRegistry.registerNode("local_auth",
                "com.quavador.libauth.InitAuth");
        if (result) {
            AILog.d(TAG, "local_auth create success...");
            authNodes.add(info);
        } else {
            AILog.e(TAG, "local_auth create failed...");
        }
    }

    /**
     * Walks every name in NodeClassRegistry.nodeClassNames. Unlike Lua nodes, a node whose
     * registration fails is not added to startedNodes, so it never blocks RUNNING.
     */
    private void loadJavaNodes() {
        AILog.d(TAG, "loadJavaNode start...");
        NodeClassRegistry.getInstance();
        for (String name : NodeClassRegistry.nodeClassNames.keySet()) {
            if (excludedNodes.contains(name)) {
                continue;
            }
            String nodeClassName = NodeClassRegistry.nodeClassNames.get(name);
            NodeInfo info = new NodeInfo(name, nodeClassName);
            info.javaNode = true;
            boolean result = NodeRegistry.registerNode(name, nodeClassName);
            if (result) {
                AILog.d(TAG, name + " create success...");
                startedNodes.add(info);
            } else {
                AILog.e(TAG, name + " create failed...");
            }
        }
        AILog.d(TAG, "loadJavaNode end...");

    }

    /**
     * Fetches the script text through LuaScriptLoader and runs it under the given name; only a
     * state of 0 counts as success.
     */
    private boolean runLuaScript(String path, String luaName) {
        AILog.d(TAG, "lasaExec" + " path = " + path + ", luaName = " + luaName);
        String luaScript = LuaScriptLoader.getInstance().getLuaScript(path);
        int state = lasa.execute(luaScript, luaName);
        AILog.i(TAG, "lasaExec " + luaName + " state = " + state);
        return (state == 0);
    }

    /**
     * Each attempt opens a new XSocket, connects to LBRIDGE_ADDR, which is re-read every time, and
     * closes it at once, so the connection is only a probe. With 2000 attempts and a 10 ms sleep
     * after each failure, it waits at least about 20 s before giving up.
     */
    private String initServer() {
        AILog.i(TAG, "init server...");
        status = BootStatus.PBLING;

        String path = PlayerConfig.getInstance().getDataPath("init/bus-server.lua");
        if (!runLuaScript(path, "bus-server")) {
            return "070001";
        }

        final int CONN_TRY_TIMES = 2000;
        final int WAITING_TIMES = 10;
        for (int retry = 0; retry != CONN_TRY_TIMES; ++retry) {
            BusClient.XSocket client = new BusClient.XSocket("daemon", 0);
            try {
                String bmAddr = PlayerConfig.getInstance().get("LBRIDGE_ADDR");
                AILog.d(TAG, "socket connect Addr = " + bmAddr);
                client.connect(bmAddr);
                boolean connected = client.isConnected();
                // The result is captured before close so the probe socket is released on both
                // paths.
                client.close();
                if (connected) {
                    AILog.i(TAG, "init server success...");
                    return "0";
                }
                SystemClock.sleep(WAITING_TIMES);
                AILog.e(TAG, "socket connect failed. retry...");

            } catch (Exception e) {
                SystemClock.sleep(WAITING_TIMES);
                AILog.e(TAG, "socket connect failed. retry...");
            }
        }
        AILog.e(TAG, "start bus server failed.");
        return "070001";
    }

    /**
     * Always returns true; whether local_auth actually starts shows up only later, through
     * node.join in onBusEvent.
     */
    private boolean initSecondBootloader() {
        AILog.i(TAG, "init secondBootloader...");
        status = BootStatus.SBLING; // enter second stage boot process
        loadJavaAuth();
        AILog.i(TAG, "init secondBootloader success...");
        return true;
    }

    /**
     * Clears startedNodes first so allRunning judges only this pass's nodes. Java nodes load
     * before Lua nodes, and global_config is written before either. Always returns true.
     */
    private boolean initThreadBootloader(BusClient client) {
        AILog.i(TAG, "init threadBootloader...");

        PlayerConfig pc = PlayerConfig.getInstance();
        AILog.d(TAG, "duicore path is -> " + pc.getDuicorePath(""));
        AILog.d(TAG, "custom path is -> " + pc.getCustomPath(""));

        status = BootStatus.BOOTING; // enter boot process
        startedNodes.clear();

        // write product config to the global_config key
        String productConfig = ProductConfig.getInstance().getConfigString();
        AILog.i(TAG, "productConfig = " + productConfig);
        client.call("/local_keys/global_config", "set", productConfig, "true");

        loadJavaNodes();
        loadLuaNodes();

        AILog.i(TAG, "init threadBootloader success...");
        return true;
    }

    /**
     * When update is disabled, the status is left unchanged, for example still RUNNING.
     */
    private void startUpdate(BusClient client) {
        if (excludedNodes.contains("local_update")) {
            AILog.e(TAG, "update diabled, ignore");
            return;
        }

        status = BootStatus.UPDATING;
        client.call("/local_update/start");
        client.publish("local_update.start");
    }

    /**
     * Replaces non-overlapping "//" pairs in one pass, so "a///b" becomes "a//b"; null and empty
     * input are returned as given.
     */
    private String normalizePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            path = path.replace("//", "/");
        }
        return path;
    }

    /**
     * For each of DUICORE_HOME, CUSTOM_HOME, DUICORE_ZIP and CUSTOM_ZIP that is set, and whose
     * UPDATE_DUICORE_CONFIG or UPDATE_CUSTOM_CONFIG flag is true, it deletes the previously stored
     * path if it differs and stores the new one. Homes whose flag is false are recorded as
     * user-defined instead.
     */
    private void syncHomeConfig(BusClient client) {
        // 同步原有的home配置
        String duicoreHome = PlayerConfig.getInstance().get("DUICORE_HOME");
        duicoreHome = normalizePath(duicoreHome);
        boolean forceReplaceDuicoreConfig =
                PlayerConfig.getInstance().isTrue("UPDATE_DUICORE_CONFIG");
        if (!TextUtils.isEmpty(duicoreHome) && forceReplaceDuicoreConfig) {
            String preDuicoreHome = client.call("/local_keys/duicore_home",
                    "get").getStringResult();
            preDuicoreHome = normalizePath(preDuicoreHome);
            AILog.i(TAG, "playerconf.DUICORE_HOME = " + duicoreHome);
            AILog.i(TAG, "preDuicore = " + preDuicoreHome);
            // Both paths are normalized first, so "/x//y" and "/x/y" compare equal and nothing is
            // deleted.
            if (!TextUtils.isEmpty(preDuicoreHome) && !TextUtils.equals(preDuicoreHome, duicoreHome)) {
                FileUtils.deleteDir(preDuicoreHome);
            }

            AILog.i(TAG, "set /local_keys/duicore_home -> " + duicoreHome);
            client.call("/local_keys/duicore_home", "set",
                    duicoreHome, "true");
        }

        String customHome = PlayerConfig.getInstance().get("CUSTOM_HOME");
        customHome = normalizePath(customHome);
        boolean forceReplaceCustomConfig =
                PlayerConfig.getInstance().isTrue("UPDATE_CUSTOM_CONFIG");
        if (!TextUtils.isEmpty(customHome) && forceReplaceCustomConfig) {
            String preCustomHome = client.call("/local_keys/custom_home",
                    "get").getStringResult();
            preCustomHome = normalizePath(preCustomHome);
            AILog.i(TAG, "playerconf.CUSTOM_HOME = " + customHome);
            AILog.i(TAG, "preCustom = " + preCustomHome);
            if (!TextUtils.isEmpty(preCustomHome) && !TextUtils.equals(preCustomHome, customHome)) {
                FileUtils.deleteDir(preCustomHome);
            }

            AILog.i(TAG, "set /local_keys/custom_home -> " + customHome);
            client.call("/local_keys/custom_home", "set",
                    customHome, "true");
        }

        // 同步原有的zip配置
        String duicoreZIp = PlayerConfig.getInstance().get("DUICORE_ZIP");
        duicoreZIp = normalizePath(duicoreZIp);
        // The zip paths reuse the flags read for the matching home, so UPDATE_DUICORE_CONFIG also
        // governs DUICORE_ZIP.
        if (!TextUtils.isEmpty(duicoreZIp) && forceReplaceDuicoreConfig) {
            String preDuicoreZIp = client.call("/local_keys/duicore_backup_zip_path",
                    "get").getStringResult();
            preDuicoreZIp = normalizePath(preDuicoreZIp);
            AILog.i(TAG, "playerconf.DUICORE_ZIP = " + duicoreZIp);
            AILog.i(TAG, "preDuicoreZip = " + preDuicoreZIp);
            if (!TextUtils.isEmpty(preDuicoreZIp) && !TextUtils.equals(preDuicoreZIp, duicoreZIp)) {
                FileUtils.deleteFile(preDuicoreZIp);
            }

            AILog.i(TAG, "set /local_keys/duicore_backup_zip_path -> " + duicoreZIp);
            client.call("/local_keys/duicore_backup_zip_path", "set",
                    duicoreZIp, "true");
            client.call("/local_keys/duicore_builtin_res_effective", "set", "true", "true");
        }

        String customZip = PlayerConfig.getInstance().get("CUSTOM_ZIP");
        customZip = normalizePath(customZip);
        if (!TextUtils.isEmpty(customZip) && forceReplaceCustomConfig) {
            String preCustomZip = client.call("/local_keys/custom_backup_zip_path",
                    "get").getStringResult();
            preCustomZip = normalizePath(preCustomZip);
            AILog.i(TAG, "playerconf.CUSTOM_ZIP = " + customZip);
            AILog.i(TAG, "preCustomZip = " + preCustomZip);
            if (!TextUtils.isEmpty(preCustomZip) && !TextUtils.equals(preCustomZip, customZip)) {
                FileUtils.deleteFile(preCustomZip);
            }

            AILog.i(TAG, "set /local_keys/custom_backup_zip_path -> " + customZip);
            client.call("/local_keys/custom_backup_zip_path", "set",
                    customZip, "true");
        }

        // When the flag is false, the configured duicore home is only recorded; duicore_home
        // itself is left untouched.
        if (!TextUtils.isEmpty(duicoreHome) && !forceReplaceDuicoreConfig) {
            AILog.i(TAG, "user defined duicore home is " + duicoreHome);
            client.call("/local_keys/user_defined_duicore_home", "set",
                    duicoreHome, "true");
        }

        // In order: if USE_UPDATE is "false", custom_home is overwritten; custom_home is then read
        // back and set if it is empty; finally the user-defined key is written.
        if (!TextUtils.isEmpty(customHome) && !forceReplaceCustomConfig) {
            AILog.i(TAG, "user defined custom home is " + customHome);
            // 不使用升级时直接设置custom home
            if (TextUtils.equals("false", PlayerConfig.getInstance().get("USE_UPDATE"))) {
                AILog.i(TAG, "not use update set custom home " + customHome);
                client.call("/local_keys/custom_home", "set",
                        customHome, "true");
            }
            // custom home尚未设置时直接设置
            String defaultCustomHome = client.call("/local_keys/custom_home",
                    "get").getStringResult();
            defaultCustomHome = normalizePath(defaultCustomHome);
            if (TextUtils.isEmpty(defaultCustomHome)) {
                client.call("/local_keys/custom_home", "set",
                        customHome, "true");
            }
            // 记录用户自定义的custom home
            client.call("/local_keys/user_defined_custom_home", "set",
                    customHome, "true");
        }
    }

    /**
     * Starts from the PlayerConfig paths; refresh replaces them with the /local_keys values when
     * those are non-empty.
     */
    private class HomePaths {
        String duicoreHome;
        String customHome;

        HomePaths() {
            PlayerConfig pc = PlayerConfig.getInstance();
            duicoreHome = pc.getDuicorePath("");
            customHome = pc.getCustomPath("");
            configureNodes();
        }

        /**
         * Only adds names, so each refresh appends repeats, which contains checks ignore. TTS_MODE
         * must equal "external", and the other flags must be exactly "false", so unset keys
         * exclude nothing.
         */
        void configureNodes() {
            PlayerConfig pc = PlayerConfig.getInstance();
            if (TextUtils.equals("external", PlayerConfig.getInstance().get("TTS_MODE"))) {
                excludedNodes.add("local_tts");
            }
            if ("false".equals(pc.get("USE_UIAGENT"))) {
                excludedNodes.add("uiagent");
            }
            if ("false".equals(pc.get("USE_UPDATE"))) {
                excludedNodes.add("local_update");
            }
            if ("false".equals(pc.get("USE_PUSH"))) {
                excludedNodes.add("local_push");
            }

            if (PlayerConfig.getInstance().isTrue("USE_JAVA_NODE")) {
                javaNodes.add("dms");
                javaNodes.add("ldm");
                javaNodes.add("cdm");
                javaNodes.add("gender");
                javaNodes.add("local_vad");
                javaNodes.add("local_wakeup");
                javaNodes.add("local_tts");
                javaNodes.add("uiagent");
            }

        }

        /**
         * A null or empty stored value keeps the current path. The results are written back into
         * PlayerConfig as DUICORE_HOME and CUSTOM_HOME.
         */
        void refresh(BusClient client) {
            String newDuicoreHome = client.call("/local_keys/duicore_home",
                    "get").getStringResult();
            duicoreHome = TextUtils.isEmpty(newDuicoreHome) ? duicoreHome : newDuicoreHome;

            String newCustomHome = client.call("/local_keys/custom_home",
                    "get").getStringResult();
            customHome = TextUtils.isEmpty(newCustomHome) ? customHome : newCustomHome;
            PlayerConfig.getInstance().put("DUICORE_HOME", duicoreHome);
            PlayerConfig.getInstance().put("CUSTOM_HOME", customHome);

            configureNodes();
        }
    }

    /**
     * Reads customHome/product.cfg as JSON and compares its "product_Id" with the configured
     * PRODUCT_ID. A null home, a missing or empty file, non-JSON content or a missing key all give
     * false.
     */
    private boolean isProductMatch(String customHome) {
        if (TextUtils.isEmpty(customHome)) {
            return false;
        }
        String productCfg = customHome + File.separator + "product.cfg";
        String content = FileIOUtils.readFile2String(productCfg);
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        try {
            JSONObject object = new JSONObject(content);
            String pid = object.getString("product_Id");
            if (TextUtils.equals(pid, PlayerConfig.getInstance().get("PRODUCT_ID"))) {  // 检查原有的config中的productid是否一致
                return true;
            } else{
                AILog.e(TAG, "pid not match, probably another product scaned");
            }
        } catch (JSONException e) { // 不是json或缺少product_Id
            return false;
        }
        return false;
    }

    /**
     * The event checks are separate ifs on the same status, so one node.join can go SBLING to
     * BOOTING and then straight to RUNNING in the same call. That happens, for instance, when no
     * nodes were started, because an empty startedNodes counts as all running.
     */
    public void onBusEvent(BusClient client, String event,
                           String data) {
        AILog.i(TAG, "feed -> event = " + event + ", data = " + data);

        if (TextUtils.equals("node.join", event)) {

            // Recorded before the checks, so the joining node itself counts in allRunning.
            nodeRunning.put(data, true);

            if (status == BootStatus.SBLING
                    && authNodes.allRunning()) {
                homePaths.refresh(client);

                // Both the duicore home directory and a matching product.cfg are needed; otherwise
                // boot stops in BLOCKING with a sticky missing-hybrid event.
                if (FileUtils.isDir(homePaths.duicoreHome) &&
                        isProductMatch(homePaths.customHome)) {
                    AILog.i(TAG, "second bootloader success, begin kernel boot...");
                    initThreadBootloader(client);
                } else {
                    AILog.i(TAG, "SBLING --> BLOCKING, status = " + status);
                    AILog.i(TAG, "CORE START ONLY");
                    status = BootStatus.BLOCKING;
                    client.publishSticky("sys.hybrid.missing");
                }
            }

            if (status == BootStatus.BOOTING
                    && startedNodes.allRunning()) {
                AILog.i(TAG, "thread bootloader success...");
                AILog.i(TAG, "BOOTING --> RUNNING, status = " + status);
                status = BootStatus.RUNNING; // now this is fully running...
                client.publishSticky("sys.kernel.ready");
                client.publishSticky("kernel.ready");
                // An update deferred during BOOTING starts as soon as the kernel is ready.
                if (pendingUpdate) {
                    AILog.i(TAG, "RUNNING --> UPDATING, status = " + status);
                    pendingUpdate = false;
                    startUpdate(client);
                }
            }
        }

        if (TextUtils.equals("node.exit", event)) {

            nodeRunning.put(data, false);

            // Rebooting waits for every started node to report node.exit, then rereads the homes
            // before starting the nodes again.
            if (status == BootStatus.REBOOTING
                    && startedNodes.allExited()) {
                AILog.i(TAG, "REBOOTING --> BOOTING, status = " + status);

                homePaths.refresh(client); // must refresh home
                initThreadBootloader(client); // re-fork all nodes
            }

            // Only Lua nodes have a reboot path. The task is scheduled with 1000L and then sleeps
            // another 1000 ms before rerunning the script under the same node name.
            if (status == BootStatus.RUNNING) {
                // 针对node掉进程的情况，需要恢复
                AILog.e(TAG, "node exit interrupt -> " + data);
                final String rebootName =
                        nodeRebootNames.get(data);
                if (!TextUtils.isEmpty(rebootName)) {
                    AILog.i(TAG, data + " node exit, reboot after 1000ms");
                    client.setTimer(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1000);
                            boolean success = runLuaScript(rebootName, data);
                            AILog.i(TAG, data + "node reboot in " + rebootName + ", success = " + success);
                        }
                    }, 1000L);
                }
            }
        }

        // Deferred while booting, rebooting or already updating. In any other status, including
        // IDLE, SBLING and BLOCKING, startUpdate runs at once.
        if (TextUtils.equals("update.start", event)) {
            if (status == BootStatus.BOOTING
                    || status == BootStatus.REBOOTING
                    || status == BootStatus.UPDATING) { // set pending
                AILog.i(TAG, "mStatus = " + status + ", update pending.");
                pendingUpdate = true;
            } else {
                AILog.i(TAG, status + " -> UPDATING");
                startUpdate(client);
            }
        }

        if (TextUtils.equals("update.finish", event)) {
            AILog.d(TAG, "update.finish" + " " +
                    "status = " + status);
            // Ignored unless UPDATING; an empty payload also leaves the status at UPDATING.
            if (status != BootStatus.UPDATING) {
                return;
            }

            if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                JSONObject resultObj = new JSONObject(data);
                String updateStatus = resultObj.optString("state");
                String updateResult = resultObj.optString("errId");

                // An errId of "070303" goes straight back to RUNNING, before state is looked at.
                if (TextUtils.equals("070303", updateResult)) {
                    AILog.d(TAG, "UPDATING --> RUNNING, status = " + status);
                    status = BootStatus.RUNNING;
                    return;
                }

                if (TextUtils.equals("success", updateStatus)) {
                    AILog.d(TAG, "update.finish" + " " + "success, status = " + status);
                    // With nodes started, Java nodes are released and Lua nodes are sent
                    // /name/exit, and their node.exit events then drive the REBOOTING branch. With
                    // no nodes started, boot begins directly if the duicore home exists, without
                    // the product check.
                    if (startedNodes.count() > 0) {
                        AILog.d(TAG, "UPDATING --> REBOOTING, status = " + status);
                        status = BootStatus.REBOOTING;
                        for (Iterator i = startedNodes.nodes.iterator(); i.hasNext(); ) {
                            NodeInfo item = (NodeInfo) i.next();
                            if (item.javaNode) {
                                NodeRegistry.releaseNode(item.name);
                            } else {
                                client.call("/" + item.name + "/exit");
                            }
                        }
                    } else {
                        AILog.d(TAG, "boot-dir");
                        homePaths.refresh(client); // adapt new path config
                        if (FileUtils.isDir(homePaths.duicoreHome)) {
                            AILog.i(TAG, "UPDATING --> BOOTING, status = " + status);
                            initThreadBootloader(client);
                        } else {
                            AILog.i(TAG, "UPDATING --> BLOCKING, status = " + status);
                            status = BootStatus.BLOCKING;
                        }
                    }
                } else {
                    // A failed update keeps the nodes as they are; only a missing duicore home
                    // after refresh moves to BLOCKING.
                    homePaths.refresh(client);  // duicore home may change if do update
                    if (FileUtils.isDir(homePaths.duicoreHome)) {
                        AILog.i(TAG, "UPDATING --> RUNNING, status = " + status);
                        status = BootStatus.RUNNING;
                    } else {
                        AILog.i(TAG, "UPDATING --> BLOCKING, status = " + status);
                        status = BootStatus.BLOCKING;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals("auth.finish", event)) {
            // auth.finish needs no handling
        }
    }

    /**
     * The home keys are synced before local_auth is registered, so the refresh on the auth join
     * reads the updated paths. The return value is always true.
     */
    public boolean bootstrap(BusClient client) {
        syncHomeConfig(client);
        return initSecondBootloader();
    }

    /**
     * Clears node bookkeeping only; status, pendingUpdate, javaNodes and homePaths are kept.
     */
    public void reset() {
        excludedNodes.clear();
        authNodes.clear();
        startedNodes.clear();
        nodeRunning.clear();
        nodeRebootNames.clear();
    }
}
