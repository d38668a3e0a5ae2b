/*
 * Starts a background thread on construction that retries nodeManager.startServer until it reports
 * "0", then starts daemonNode and waits on initLatch until the node joins the bus. Once joined,
 * the stored BusClient is handed to nodeManager.bootstrap. Messages on the six subscribed topics
 * are split into a param and a result string and routed to per-topic handlers, most of which
 * forward to nodeManager.onBusEvent under new event names. The stopped flag, checked under the
 * controller's own lock, lets stop() interrupt startup at any stage: it wakes the waiting thread,
 * stops the node, resets nodeManager and releases every registered node.
 */
package com.quavador.boot;

import android.os.SystemClock;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.naming.NamePrefixes;

import java.io.PrintWriter;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class DaemonController {

    /**
     * Set in onJoin and read by bootstrap and the handlers; null until the node has joined.
     */
    private BusClient busClient;

    private Bootloader nodeManager = new Bootloader();
    private static final String logTag = NamePrefixes.daemonKey("node");

    /**
     * Starts with zero permits, so the startup thread blocks in acquire until onJoin or stop()
     * releases one.
     */
    Semaphore initLatch = new Semaphore(0);

    /**
     * Volatile so the retry loop sees stop() without a lock; the checks before daemonNode.start
     * and bootstrap also hold the controller lock, which stop() takes to set it.
     */
    private volatile boolean stopped;

    BaseNode daemonNode = new BaseNode() {
        @Override
        public void dump(PrintWriter pw) {
            super.dump(pw);
            pw.println("RunningMap:\t" + nodeManager.getNodeRunning().toString());
        }

        @Override
        public String getName() {
            return "local_daemon";
        }

        @Override
        public String getAddress() {
            return PlayerConfig.getInstance().get("LBRIDGE_ADDR");
        }

        @Override
        public void onJoin() {
            bc.subscribe("bus.event", "action.event", "local_push.event"
                    , "local_update.finish", "local_auth.finish", "agent.event");
            // The client is stored before the latch is released, and the release-acquire pair
            // makes this write visible to the startup thread that then calls bootstrap.
            busClient = bc;
            initLatch.release();
        }

        @Override
        public void onExit() {
            bc.unsubscribe("bus.event", "action.event", "local_push.event"
                    , "local_update.finish", "local_auth.finish", "agent.event");
        }

        @Override
        public BusClient.RPCResult onCall(String event, byte[]... args) throws Exception {
            return null;
        }

        @Override
        public void onMessage(String event, byte[]... data) throws Exception {
            super.onMessage(event, data);
            String param = "";
            String result = "";
            // Missing payload parts stay empty strings, which the handlers' isEmpty checks reject,
            // and bytes are decoded with the platform default charset; for example "bus.event"
            // with parts "join" and "n1" becomes handleBusEvent("join", "n1").
            if (data.length > 0) {
                param = new String(data[0]);
            }
            if (data.length > 1) {
                result = new String(data[1]);
            }
            switch (event) {
                case "action.event":
                    handleActionEvent(param, result);
                    break;
                case "local_push.event":
                    handlePushEvent(param);
                    break;
                case "agent.event":
                    handleAgentEvent(param);
                    break;
                case "bus.event":
                    handleBusEvent(param, result);
                    break;
                case "local_update.finish":
                    handleUpdateEvent(param);
                    break;
                case "local_auth.finish":
                    handleAuthEvent(param);
                    break;
                default:
                    break;
            }
        }
    };

    public DaemonController() {
        startDaemon();
    }

    /**
     * Runs once per controller, from the constructor; any exception, including an interrupt while
     * waiting on initLatch, ends the thread after its stack trace is printed.
     */
    private void startDaemon() {
        //后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Retries every 20 seconds until startServer returns "0" or stop() is
                    // called; the loop has no retry limit, so a server that never starts keeps
                    // this thread alive until stop().
                    while (!stopped) {
                        String result = nodeManager.startServer();
                        if (TextUtils.equals(result, "0")) {
                            //守护节点初始化
                            AILog.d(logTag, "init DaemonNode...");
                            // Holding the lock while checking stopped and starting the node means
                            // stop() either finishes setting the flag before this block, so the
                            // node is never started, or after it, so it stops the started node.
                            synchronized (DaemonController.this) {
                                if (stopped) {
                                    break;
                                }
                                daemonNode.start();
                            }
                            // Blocks until onJoin runs or stop() releases it; if the node never
                            // joins, bootstrap is never called.
                            initLatch.acquire();
                            // Rechecked because stop() also releases initLatch; without this check
                            // a stop during the wait would still bootstrap.
                            synchronized (DaemonController.this) {
                                if (stopped) {
                                    break;
                                }
                                AILog.d(logTag, "init DaemonNode success...");
                                nodeManager.bootstrap(busClient);
                            }
                            // Leaves the loop after one successful bootstrap, and the thread then
                            // ends.
                            break;
                        } else {
                            AILog.e(logTag, "bootloader start failed due to : " + result);
                            AILog.e(logTag, "20 seconds later will retry ...");
                            SystemClock.sleep(20000L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * event is the first payload part: "join" and "exit" are forwarded as node.join and node.exit
     * with data, "nnr" is only logged, and any other value is dropped.
     */
    private void handleBusEvent(String event, String data) {
        AILog.d(logTag, "handleBusEvent event = " + event + ", data = " + data);
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(data)) {
            AILog.e(logTag, "handleBusEvent error . invalid bus event");
            return;
        }
        if (TextUtils.equals(event, "join")) {
            nodeManager.onBusEvent(busClient, "node.join", data);
        } else if (TextUtils.equals(event, "exit")) {
            nodeManager.onBusEvent(busClient, "node.exit", data);
        } else if (TextUtils.equals(event, "nnr")) {
            AILog.e(logTag, data + " no response, exit.");
        }
    }

    /**
     * Only validates and logs; no action is taken for any event.
     */
    private void handleActionEvent(String event, String data) {
        AILog.d(logTag, "handleActionEvent event = " + event + ", data = " + data);
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(data)) {
            AILog.e(logTag, "handleActionEvent error . invalid bus event");
            return;
        }
        AILog.i(logTag, "handle " + event);
    }

    private void handlePushEvent(String data) {
        AILog.d(logTag, "handlePushEvent data = " + data);
        if (TextUtils.isEmpty(data)) {
            AILog.e(logTag, "handlePushEvent error . invalid bus event");
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            // getString throws JSONException when the "event" key is missing, which is caught and
            // printed like a parse failure; "resource.updated" is republished as
            // sys.resource.updated, while ads and alert are only logged.
            String pushEvent = jsonObject.getString("event");
            if (TextUtils.equals(pushEvent, "resource.updated")) {
                busClient.publish("sys.resource.updated");
            } else if (TextUtils.equals(pushEvent, "ads")) {
                AILog.i(logTag, "handle ads");
            } else if (TextUtils.equals(pushEvent, "alert")) {
                AILog.i(logTag, "handle alert");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleUpdateEvent(String data) {
        AILog.d(logTag, "handleUpdateEvent data = " + data);
        if (TextUtils.isEmpty(data)) {
            AILog.e(logTag, "handleUpdateEvent error . invalid bus event");
            return;
        }
        nodeManager.onBusEvent(busClient, "update.finish", data);
    }

    private void handleAuthEvent(String data) {
        AILog.d(logTag, "handleAuthEvent data = " + data);
        if (TextUtils.isEmpty(data)) {
            AILog.e(logTag, "handleAuthEvent error . invalid bus event");
            return;
        }
        nodeManager.onBusEvent(busClient, "auth.finish", data);
    }

    private void handleAgentEvent(String data) {
        AILog.d(logTag, "handleAgentEvent data = " + data);
        if (TextUtils.isEmpty(data)) {
            AILog.e(logTag, "handleAgentEvent error . invalid bus event");
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            String agentEvent = jsonObject.getString("event");
            // Only update.start is forwarded, and it passes the whole JSON text rather than just
            // the event value.
            if (TextUtils.equals(agentEvent, "update.start")) {
                nodeManager.onBusEvent(busClient, "update.start", data);
            } else {
                AILog.i(logTag, "Not Support agent event -> " + data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        synchronized (this) {
            // The flag is set under the same lock the startup thread holds around start and
            // bootstrap, so neither runs once this block finishes.
            stopped = true;
        }
        // Wakes a startup thread blocked in acquire so it sees stopped and exits; a permit
        // released before the thread reaches acquire is taken by it instead.
        initLatch.release();
        if (daemonNode != null) {
            daemonNode.stop();
        }
        if (nodeManager != null) {
            nodeManager.reset();
        }
        // Releases every node held by the static NodeRegistry, not only those tied to this
        // controller.
        NodeRegistry.releaseAll();
    }


}
