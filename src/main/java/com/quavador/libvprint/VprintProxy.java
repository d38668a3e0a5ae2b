/*
 * Wraps a VprintKernel engine. The constructor picks resource files from the hardware type, builds
 * the init config and initializes the engine. startIntent combines a VprintIntent with channel
 * counts fetched by RPC from local_wakeup; feed, stop, release and setWakeupResult go straight to
 * the engine. Engine callbacks pass results to ResultSender, which turns them into JSON published
 * on sys.vprint.state, sys.vprint.result and sys.vprint.error. queryMode waits on resultSemaphore
 * and reads queryResult, both written from the callback path, to return a Query result
 * synchronously.
 */
package com.quavador.libvprint;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.naming.NamePrefixes;
import com.quavador.libbase.export.bean.VprintIntent;
import com.quavador.lite.params.VprintParams;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VprintProxy {
    private final String tag = NamePrefixes.vprintKey("proxy");

    /**
     * Non-null only while queryMode is waiting. Callbacks copy it to a local first, because
     * queryMode may clear it at any moment.
     */
    protected Semaphore resultSemaphore;

    private class ResultSender {
        /**
         * Publishes {"option":...,"state":...}. If building the JSON fails, the string stays empty
         * and is still published.
         */
        private void sendState(String option, String state) {
            JSONObject result = new JSONObject();
            String json = "";
            try {
                result.put("option", option);
                result.put("state", state);
                json = result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AILog.d(tag, "sendVprintState = " + json);
            if (busClient != null) {
                busClient.publish("sys.vprint.state", json);
            }
        }

        private void sendResult(String result) {
            AILog.d(tag, "sendVprintResult = " + result);
            if (busClient != null) {
                busClient.publish("sys.vprint.result", result);
            }
        }

        /**
         * Publishes {"option","code","errMsg"} on sys.vprint.error. Like sendState, it sends
         * nothing when busClient is null.
         */
        private void sendError(int code, String option, String msg) {
            JSONObject result = new JSONObject();
            String json = "";
            try {
                result.put("option", option);
                result.put("code", code);
                result.put("errMsg", msg);
                json = result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AILog.d(tag, "sendVprintError = " + json);
            if (busClient != null) {
                busClient.publish("sys.vprint.error", json);
            }
        }

        /**
         * Maps each engine result by its option. Start options report success. Register, Update,
         * Append and the unregister options report a state. Test forwards the raw JSON, and Query
         * feeds queryMode. Any other option is dropped, and malformed JSON is only logged.
         */
        private void handleResult(String result) {
            try {
                AILog.d(tag, "result = " + result);
                JSONObject root = new JSONObject(result);
                String option = root.optString("option");
                if (TextUtils.equals(option, "RegisterStart") || TextUtils.equals(option, "TestStart") || TextUtils.equals(option, "UpdateStart") || TextUtils.equals(option, "AppendStart")) {
                    //注册、更新、追加前的录音所回调的state都是success
                    sendState(option, "success");
                    return;
                }

                // optInt returns 0 when "state" is missing, so a result without a state counts as
                // success below.
                int state = root.optInt("state");
                if (TextUtils.equals(option, "Register") || TextUtils.equals(option, "Update") || TextUtils.equals(option, "Append") || TextUtils.equals(option, "UnRegisterALL") || TextUtils.equals(option, "UnRegister")) {
                    if (state == 8) {
                        sendState(option, "continue");
                    } else if (state == 0) {
                        if ((TextUtils.equals(option, "Register") || TextUtils.equals(option, "Update") || TextUtils.equals(option, "Append")) && busClient != null) {
                            //注册、更新、追加成功,发命令停止声纹
                            busClient.publish("command://vprint.stop");
                        }
                        sendState(option, "success");
                    } else {
                        sendState(option, "failed");
                    }
                    return;
                }

                // A Test result is published whole on sys.vprint.result rather than reduced to a
                // state.
                if (TextUtils.equals(option, "Test")) {
                    sendResult(result);
                }

                if (TextUtils.equals(option, "Query")) {
                    Semaphore semaphore = resultSemaphore;
                    // A Query result that arrives after queryMode has timed out and cleared the
                    // semaphore is dropped.
                    if (semaphore != null) {
                        queryResult = result;
                        semaphore.release();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private BusClient busClient;
    private ResultSender publisher = new ResultSender();
    /**
     * The hardware type passed from VprintNode. It selects the model file, and only a non-zero
     * value triggers the channel-count query in startIntent.
     */
    private int modelType = 0;

    /**
     * Written on the callback path and read, then reset to "", by queryMode. It stays "" when a
     * query times out or fails.
     */
    private String queryResult = "";
    /**
     * Holds the engine init config JSON and the last start parameters JSON. describe reports both
     * for dumps.
     */
    private String newConfig;
    private String startConfig = "";

    public VprintProxy(BusClient bc, int modelType) {
        this.busClient = bc;
        this.modelType = modelType;
        initEngine();
    }

    public String describe() {
        String indent = "\t";
        String result = "";
        result += "NewCfg:" + indent + newConfig + "\n";
        result += "StartCfg:" + indent + startConfig + "\n";
        return result;
    }

    private com.quavador.lite.e.VprintKernel engine;
    /**
     * Results whose payload is null are dropped before handleResult.
     */
    com.quavador.lite.e.VprintKernelListener callback = new com.quavador.lite.e.VprintKernelListener() {

        @Override
        public void onResult(com.quavador.VprintResult result) {
            if (result != null) {
                if (result.getResult() == null) {
                    return;
                }
                publisher.handleResult(result.getResult().toString());
            }
        }

        // Only the codes -1 and 0 are logged. Any other init code passes silently.
        @Override
        public void onInit(int initCode) {
            if (initCode == -1) {
                AILog.d(tag, "init error");
            } else if (initCode == 0) {
                AILog.d(tag, "init success");
            }
        }

        @Override
        public void onError(com.quavador.VprintError aiError) {
            if (aiError != null) {
                String option = (String) aiError.getExtras().get("option");
                Semaphore semaphore = resultSemaphore;
                // Releasing here lets queryMode return at once with an empty result instead of
                // waiting out its timeout. The error is still published below.
                if (TextUtils.equals(option, "Query") && semaphore != null) {
                    //当前的异常为查询声纹信息时
                    semaphore.release();
                }

                publisher.sendError(aiError.getErrId(), option, aiError.getMessage());
            }
        }

    };

    private void initEngine() {
        AILog.d(tag, "init...");
        engine = new com.quavador.lite.e.VprintKernel(callback);

        com.quavador.lite.a.VprintConfig config = new com.quavador.lite.a.VprintConfig();

        // Explicit GENDER_BIN and VPRINT_BIN settings override the bundled resources. The mode
        // file always comes from the data path.
        String genderPath = PlayerConfig.getInstance().get("GENDER_BIN");
        if (TextUtils.isEmpty(genderPath)) {
            genderPath = PlayerConfig.getInstance().getResPath("vprint/asrpp_gender.bin");
        }

        String modePath = PlayerConfig.getInstance().getDataPath(new String[]{"model_data/vprint_mode.bin"});
        String vprintBin = PlayerConfig.getInstance().get("VPRINT_BIN");

        // Types 0, 1 and 2 use vprint_1.bin; 3 and 8 use vprint_6.bin; 5 and 7 use vprint_2.bin; 6
        // uses vprint_4.bin. Any other type, such as 4, keeps the value read from VPRINT_BIN.
        if (TextUtils.isEmpty(vprintBin)) {
            switch (modelType) {
                case 0:
                case 1:
                    vprintBin = PlayerConfig.getInstance().getResPath("vprint/vprint_1.bin");
                    break;
                case 2:
                    vprintBin = PlayerConfig.getInstance().getResPath("vprint/vprint_1.bin");
                    break;
                case 3:
                case 8:
                    vprintBin = PlayerConfig.getInstance().getResPath("vprint/vprint_6.bin");
                    break;
                case 5:
                case 7:
                    vprintBin = PlayerConfig.getInstance().getResPath("vprint/vprint_2.bin");
                    break;
                case 6:
                    vprintBin = PlayerConfig.getInstance().getResPath("vprint/vprint_4.bin");
                    break;
            }
        }

        config.setGenderBin(genderPath);
        config.setModeFile(modePath);
        config.setVprintBin(vprintBin);
        String newCfg = config.toJson().toString();
        AILog.d(tag, "init config = " + newCfg);
        newConfig = newCfg;
        engine.init(config);
    }

    public void setWakeupResult(String result) {
        AILog.d(tag, "setWakeupResult = " + result);
        engine.setWakeupResult(result);
    }

    public void startIntent(VprintIntent intent) {
        VprintParams params = new VprintParams();
        String vprintInfo = fetchVprintInfo();
        // Both channel counts are read before either is set. If aecChan or bfChan is missing,
        // getInt throws and neither count is applied.
        if (!TextUtils.isEmpty(vprintInfo) && modelType != 0) {
            try {
                JSONObject object = new JSONObject(vprintInfo);
                int aecChan = object.getInt("aecChan");
                int bfChan = object.getInt("bfChan");
                params.setBfChannelNum(bfChan);
                params.setAecChannelNum(aecChan);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A null intent leaves action, user, word and thresholds unset. The vprint word is wrapped
        // in a one-element array.
        if (intent != null) {
            params.setAction(intent.getAction().getValue());
            params.setUserId(intent.getUserId());
            params.setVprintWord(new String[]{intent.getVprintWord()});
            params.setTrainNum(intent.getTrainNum());
            params.setOutChannelNum(intent.getOutChannelNum());
            params.setSnrThresh(intent.getSnrThresh());
        }
        AILog.d(tag, "start params = " + params.getJson().toString());
        startConfig = params.getJson().toString();
        engine.start(params);
    }

    /**
     * Makes a blocking RPC to local_wakeup. It returns "" when there is no bus client or no return
     * value.
     */
    private String fetchVprintInfo() {
        if (busClient != null) {
            BusClient.RPCResult result = busClient.call("/local_wakeup/getVprintInfo");
            if (result != null && result.retval != null) {
                return new String(result.retval);
            }
        }

        return "";
    }

    public void feed(byte[] data) {
        AILog.v(tag, "feed" + data.length);
        engine.feed(data);
    }

    public void stop() {
        engine.stop();
    }

    public void release() {
        AILog.d(tag, "release begin...");
        engine.release();
        AILog.d(tag, "release suceess...");
    }

    /**
     * Returns the JSON of the Query result, or "" on timeout, on an engine error or on
     * interruption.
     */
    public String queryMode() {
        // Created before the query is sent, so a callback that fires immediately still finds a
        // semaphore to release.
        resultSemaphore = new Semaphore(0);
        engine.query("{\"env\":\"op=query;\"}");
        try {
            // The return value is ignored: a timeout and a release both continue to read
            // queryResult. An interruption is logged and treated the same way.
            resultSemaphore.tryAcquire(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String result = queryResult;
        queryResult = "";
        // Clearing the semaphore makes any later Query result or error skip the release and leave
        // queryResult untouched.
        resultSemaphore = null;
        return result;
    }
}
