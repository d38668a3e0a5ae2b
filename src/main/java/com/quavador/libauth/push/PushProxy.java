/*
 * Keeps a websocket push connection open and republishes what arrives on the bus. The URL is built
 * from configuration keys, the device name and an access token. start stores the bus client, opens
 * the connection through createConnection, then loads the token. A callback state of 2 queues
 * another createConnection attempt 20 seconds later on a lazily created single-thread scheduler.
 * stop destroys the connection and shuts the scheduler down, and queued tasks check the connection
 * field before reconnecting.
 */
package com.quavador.libauth.push;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.e.a.websocket.WebsocketCallback;
import com.quavador.e.a.websocket.WebsocketClient;
import com.quavador.libauth.proxy.AuthProxy;
import com.quavador.libbase.config.PlayerConfig;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushProxy {

    private String pushUrl;
    private WebsocketClient connection;
    private ScheduledExecutorService scheduler;
    private BusClient busClient;
    /**
     * Appended to every connection URL and read again on each reconnect; set by fetchAccessToken
     * during start or by setAccessToken.
     */
    private String accessToken;

    public PushProxy() {
        this.connection = new WebsocketClient();
        // PlayerConfig.get returns an empty string before init, so an unset or uninitialised
        // PUSH_SERVER both fall back to the built-in endpoint.
        this.pushUrl = PlayerConfig.getInstance().get("PUSH_SERVER");
        if(TextUtils.isEmpty(pushUrl)){
            pushUrl = "wss://push.service.example/push/v1";
        }
    }

    /**
     * Passed to every connect call; it publishes through busClient, so start must have stored the
     * bus client before any callback arrives.
     */
    private WebsocketCallback listener = new WebsocketCallback() {
        @Override
        public void onMessage(String msg) {
            // Any message containing the substring event anywhere is forwarded unchanged; all
            // others are dropped without logging.
            if(msg.contains("event")){
                AILog.d("PushProxy", "onEvent = " + msg);
                busClient.publish("local_push.event", msg);
            }
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onStateChanged(int state) {
            // State 1 is published as connected and state 2 as disconnected; any other state value
            // is ignored.
            if (state == 1) {
                AILog.d("PushProxy", "connect success...");
                busClient.publish("local_push.state", "{\"state\": \"connected\"}");
            } else if (state == 2) {
                // Each state-2 event queues one more attempt 20000 ms later, so repeated failures
                // keep retrying at that interval while the connection field is set.
                AILog.d("PushProxy", "connect fatal...");
                busClient.publish("local_push.state", "{\"state\": \"disconnected\"}");
                //在连接断开的时候进行重试
                scheduleReconnect(20000);
            }
        }
    };

    /**
     * A single-thread scheduler is created on first use and reused by later calls, so stop shuts
     * down every pending reconnect.
     */
    private void scheduleReconnect(int timeout) {
        // After stop has cleared the connection, nothing is scheduled.
        if (connection == null) {
            return;
        }
        if (scheduler == null) {
            // Created only when the first disconnect happens, so a proxy that never disconnects
            // starts no scheduler thread.
            scheduler = Executors.newScheduledThreadPool(1);
        }
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // Checked again when the task runs because stop may have cleared the connection
                // during the delay.
                if (connection != null) {
                    createConnection();
                }
            }
        };
        // The TimerTask is used here only as a Runnable; the scheduler runs it once after timeout
        // milliseconds.
        scheduler.schedule(tt, timeout, TimeUnit.MILLISECONDS);
    }

    public void start(BusClient busClient) {
        this.busClient = busClient;
        createConnection();
        fetchAccessToken();
    }

    /**
     * Clearing connection is what makes scheduleReconnect and any task that still runs return
     * early; shutdownNow also drops queued reconnects.
     */
    public void stop() {
        if (connection != null) {
            connection.destroy();
            connection = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        listener = null;
    }

    private void fetchAccessToken() {
        // Asks the bus for the token first; an empty answer falls back to the ACCESS_TOKEN
        // configuration value.
        accessToken = busClient.call("/local_keys/auth/access_token", "get").getStringResult();
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = PlayerConfig.getInstance().get("ACCESS_TOKEN");
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    private void createConnection() {
        AILog.d("PushProxy", "createConnection ...");
        String conn_url = buildPushUrl();
        if (TextUtils.isEmpty(conn_url)) {
            return;
        }
        connection.connect(conn_url, listener);
    }

    /**
     * 拼接推送长连接的请求URL，productId 或 aliasKey 为空时返回 null。
     * deviceName 同时用作 deviceId。
     */
    private String buildPushUrl() {
        String productId = PlayerConfig.getInstance().get("PRODUCT_ID");
        if (TextUtils.isEmpty(productId)) {
            AILog.e("PushProxy", "establish connection fatal, productId is null");
            return null;
        }

        String aliasKey = PlayerConfig.getInstance().get("ALIAS_KEY");
        if (TextUtils.isEmpty(aliasKey)) {
            AILog.e("PushProxy", "establish connection fatal, aliasKey is null");
            return null;
        }
        String deviceName = AuthProxy.getInstance().getDeviceName();
        StringBuilder builder = new StringBuilder(pushUrl)
                .append("?deviceName=")
                .append(deviceName)
                .append("&deviceId=")
                .append(deviceName)
                .append("&productId=")
                .append(productId)
                .append("&aliasKey=")
                .append(aliasKey)
                .append("&accessToken=")
                .append(accessToken);
        // The logged copy is cut at the last &accessToken= and a mask is appended, so every
        // parameter except the token stays readable.
        String url = builder.toString();
        // accessToken 不写入日志
        AILog.d("PushProxy", "pushUrl = " + url.substring(0, url.lastIndexOf("&accessToken=")) + "&accessToken=***");
        return url;
    }
}
