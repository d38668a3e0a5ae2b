/*
 * Registers a bus node named local_auth that connects the authentication, push-token and update
 * helpers to the message bus. Constructing the controller starts the node. When the node joins, it
 * takes the node's bus client, subscribes to three topics and passes that client to each helper.
 * RPC paths are answered from AuthProxy or update the access token, and the three topics pause or
 * resume authentication or start an update. release stops the node, drops the client and shuts the
 * helpers down.
 */
package com.quavador.libauth;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.libauth.proxy.AuthProxy;
import com.quavador.libauth.push.PushProxy;
import com.quavador.libauth.update.UpdateProxy;

import java.io.PrintWriter;

public class AuthController {

    private BusClient busClient;

    /**
     * Holds the access token and push server address; updateToken writes the token here and dump
     * reads both back.
     */
    private PushProxy tokenStore = new PushProxy();
    private UpdateProxy updateManager = new UpdateProxy();

    /**
     * Bus-facing half of the controller: its callbacks run on bus events and share busClient,
     * tokenStore and updateManager with the outer class.
     */
    private BaseNode node = new BaseNode() {

        @Override
        public String getName() {
            return "local_auth";
        }

        @Override
        public void onJoin() {
            super.onJoin();

            // busClient must be assigned before initModules runs, because every helper receives it
            // there.
            busClient = getBusClient();
            busClient.subscribe("local_auth.start", "local_update.start", "sys.kernel.ready");

            initModules();
        }

        @Override
        public void onExit() {
            super.onExit();

            busClient.unsubscribe("local_auth.start", "local_update.start", "sys.kernel.ready");
        }

        @Override
        public BusClient.RPCResult onCall(String path, byte[]... args) {
            AILog.d("AuthNode", "url = " + path);

            String result = "";
            // Only the first argument is used, decoded with the platform default charset; with no
            // arguments the parameter is an empty string.
            String param = args.length > 0 ? new String(args[0]) : "";

            // Unknown paths and the token update both return an empty-string result rather than an
            // error.
            switch (path) {
                case "/local_auth/update_access_token":
                    updateToken(param);
                    break;
                case "/local_auth/device/info":
                    result = AuthProxy.getInstance().getDeviceInfo();
                    break;
                case "/local_auth/device/name":
                    result = AuthProxy.getInstance().getDeviceName();
                    break;
                case "/local_auth/check_profile_valid":
                    // The boolean is returned as the text "true" or "false"; it is false when no
                    // auth client exists.
                    result = AuthProxy.getInstance().isAuthReady() + "";
                    break;
            }
            return new BusClient.RPCResult(result);
        }

        @Override
        public void onMessage(String topic, byte[]... payloads) throws Exception {
            super.onMessage(topic, payloads);
            AILog.d("AuthNode", "topic = " + topic);

            switch (topic) {
                case "local_auth.start":
                    AuthProxy.getInstance().pauseAuth();
                    break;
                case "sys.kernel.ready":
                    AuthProxy.getInstance().resumeAuth();
                    break;
                case "local_update.start":
                    updateManager.start();
                    break;
            }

        }

        @Override
        public void dump(PrintWriter pw) {
            super.dump(pw);

            pw.println("auth_server:\t" + AuthProxy.getInstance().getAuthServer());
            // The credential line that is printed depends on the auth type read during start; any
            // other type prints neither line.
            if (TextUtils.equals("profile", AuthProxy.getInstance().getAuthType())) {
                pw.println("profile path:\t" + AuthProxy.getInstance().getAIProfile().getProfilePath());
            } else if (TextUtils.equals("quavador_id", AuthProxy.getInstance().getAuthType())) {
                pw.println("access_token:\t" + tokenStore.getAccessToken());
            }
            pw.println("pushServer:\t" + tokenStore.getPushUrl());
            pw.println("updateParams:\t" + updateManager.getConfigInfo());
        }
    };

    public AuthController() {
        node.start();
    }

    private void initModules() {
        AuthProxy.getInstance().start(busClient);
        tokenStore.start(busClient);
        updateManager.setBusClient(busClient);
    }

    private void updateToken(String param) {
        AILog.i("AuthNode", "updateToken");
        // The token is first written to the key store over the bus, then cached in tokenStore so
        // later reads there see it.
        busClient.call("/local_keys/auth/access_token", "set", param, "true");
        tokenStore.setAccessToken(param);
    }


    private void shutdownModules() {
        AuthProxy.getInstance().destroy();
        tokenStore.stop();
        updateManager.cleanUnfinished();
    }

    public void release() {
        // Stops the node first, then clears the shared client and shuts the helpers down; the
        // AuthProxy singleton is only destroyed, so a later start can rebuild its client.
        if (node != null) {
            node.stop();
        }
        busClient = null;

        shutdownModules();
    }
}
