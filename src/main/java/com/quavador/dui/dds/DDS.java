/*
 * Runs a kernel and its bus client as one process-wide singleton, from configuration and
 * authentication through to shutdown. init applies the config and builds the Agent, bootloader and
 * updater on the calling thread. It then queues an InitTask on a private worker thread, starts the
 * local DNS on its own thread and registers a broadcast receiver. InitTask starts the bootloader,
 * subscribes the Agent to kernel and auth topics, and blocks until a ready or hybrid-missing
 * message counts down initLatch or the timeout passes. Bus messages move initStatus and
 * authStatus; the query methods read them and throw while initStatus is NONE. release queues
 * shutdown on the worker thread, while releaseSync shuts down on the caller and polls the
 * exit_flag file.
 */
package com.quavador.dui.dds;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.logger.Logger;
import com.quavador.boot.LuaScriptLoader;
import com.quavador.ddsdns;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.agent.Agent;
import com.quavador.dui.dds.agent.MessageObserver;
import com.quavador.dui.dds.auth.AccessTokenManager;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.dui.dds.update.DDSUpdater;
import com.quavador.dui.dds.utils.AuthUtil;
import com.quavador.dui.dds.utils.FileUtils;
import com.quavador.libbase.JsonParser;
import com.quavador.libbase.debug.DebugBean;
import com.quavador.libbase.server.pcmserver.PcmServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DDS {

    /**
     * 解压dds.bin失败
     */
    public static final int ERROR_EXTRACT_DDS_BIN = 1;

    /**
     * 内核执行出错
     */
    public static final int ERROR_LASA_EXECUTE_FAILED = 2;

    /**
     * 内核启动错误，一般为启动超时
     */
    public static final int ERROR_KERNEL_READY_TIMEOUT = 3;

    /**
     * 存储空间不足
     */
    public static final int ERROR_NO_SPACE_LEFT = 4;

    /**
     * Indexed by error code minus one, so code 1 maps to index 0 and code 4 to index 3; the order
     * must follow the ERROR_* values.
     */
    private String[] errorMessages = {
            "解压dds.bin失败", "内核执行出错", "系统启动超时", "存储空间不足"
    };

    /**
     * 初始化成功
     */
    public static final int INIT_COMPLETE_FULL = 2;

    /**
     * 初始化部分完成
     */
    public static final int INIT_COMPLETE_NOT_FULL = 1;

    /**
     * 初始化未完成
     */
    public static final int INIT_COMPLETE_NONE = 0;

    // 初始化状态
    private int initStatus;


    /**
     * 鉴权成功
     */
    public static final int AUTH_COMPLETE_FULL = 2;

    /**
     * 鉴权部分完成
     */
    public static final int AUTH_COMPLETE_NOT_FULL = 1;

    /**
     * 鉴权未完成
     */
    public static final int AUTH_COMPLETE_NONE = 0;

    // 鉴权状态
    private int authStatus;

    /**
     * Assigned on every init call, before the running check, and read by applyConfig, the receiver
     * calls and the auth log.
     */
    public Context mContext;
    private Agent agent;

    /**
     * Only getInstance creates this instance, under the class lock, so the constructor and its
     * worker thread run once per process.
     */
    private volatile static DDS instance;

    /**
     * engine, updater and agent are replaced each time an InitTask is constructed, which happens
     * on every init that passes the runState check.
     */
    private DDSBootloader engine;
    private DDSUpdater updater;
    /**
     * Set when engine.start returns non-zero or the init wait times out; after the wait it makes
     * InitTask call release, and the shutdown steps clear it.
     */
    private boolean initFailed;
    /**
     * Only the synchronized init, release and releaseSync change this, so a second init or release
     * returns early.
     */
    private int runState; // 0 stopped, 1 running
    private Thread ddsdnsThread;

    // 控制初始化时长，默认60秒
    private CountDownLatch initLatch;

    /**
     * Static, and overwritten by the INIT_TIMEOUT config value; a non-numeric value makes
     * Integer.valueOf throw inside applyConfig, and so inside init.
     */
    private static int initTimeoutSeconds = 60;

    public static final String DNS_SERVER = "127.0.0.1:5353";

    /**
     * Replaced by a random loopback port when ENABLE_DYNAMIC_PORT is "true". When it is not, the
     * value from the last init stays, default or dynamic. DDSBroadcastReceiver reports this
     * address.
     */
    public static String BUS_SERVER_ADDR = "127.0.0.1:50001";
    /**
     * Written into the LOG_LEVEL config by applyConfig, so a setDebugMode call made before init
     * reaches the kernel configuration.
     */
    private int logLevel;

    /**
     * Set at each init and used only for the startup-cost log when the kernel reports ready.
     */
    private long startTimeMillis;

    private DDSBroadcastReceiver receiver;

    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * The DDSWorker HandlerThread lives as long as the singleton; InitTask and ReleaseTask run on
     * it one at a time, in the order posted.
     */
    private DDS() {
        initStatus = INIT_COMPLETE_NONE;
        authStatus = AUTH_COMPLETE_NONE;

        initFailed = false;
        runState = 0;

        initLatch = new CountDownLatch(1);
        logLevel = 4;

        startTimeMillis = 0;
        receiver = new DDSBroadcastReceiver();

        workerThread = new HandlerThread("DDSWorker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * The outer lock makes every caller serialize on DDS.class, so exactly one instance is ever
     * created.
     */
    public static DDS getInstance() {
        synchronized (DDS.class) {
            if (instance == null) {
                synchronized (DDS.class) {
                    if (instance == null) {
                        instance = new DDS();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 进行初始化
     *
     * @param context 上下文对象
     * @param config  DDS配置
     */
    public synchronized void init(Context context, DDSConfig config,
                                  DDSInitListener initListener, DDSAuthListener ddsAuthListener) {
        AILog.i("DDS", "====> init. Version: " + getVersionName());

        startTimeMillis = System.currentTimeMillis();
        // Must be set before the InitTask below is constructed, because applyConfig reads mContext
        // for the package name and key hash.
        this.mContext = context;

        // A second init while running builds nothing new; release or releaseSync must run first.
        if (runState == 1) {
            AILog.e("DDS", "already running, ignore.");
            return;
        }

        // Set before posting so that a concurrent init, once it gets the lock, sees the running
        // state.
        runState = 1;
        // The InitTask constructor runs here on the caller's thread, so a RuntimeException from
        // applyConfig (Chinese device name, bad INIT_TIMEOUT) comes out of init; only run() is
        // deferred to the worker.
        workerHandler.post(new InitTask(context.getApplicationContext(),
                config, initListener, ddsAuthListener));

        // ddsdns.start runs on its own thread; release and releaseSync call ddsdns.stop and then
        // join this thread.
        ddsdnsThread = new Thread() {
            @Override
            public void run() {
                AILog.i("DDS", "ddsdns start before");
                AILog.i("DDS", "ddsdns start ret : " + ddsdns.start(DNS_SERVER));
            }
        };
        ddsdnsThread.start();

        // Registered on the context passed to init, not the application context; both release
        // paths unregister it from mContext.
        registerReceiver(mContext);
    }

    private void registerReceiver(Context mContext) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("repairman.intent.action.address.get");
        mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * 释放资源，会阻塞调用线程等待ddsdns线程结束
     */
    public synchronized void release() {
        AILog.i("DDS", "=====> release");
        if (runState == 0) {
            AILog.e("DDS", "already release, ignore.");
            return;
        }

        try {
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // caught and shutdown goes on.
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runState = 0;
        // ReleaseTask captures agent and engine when it is constructed here, so it stops the
        // current components even if a later init replaces the fields before it runs.
        workerHandler.post(new ReleaseTask());
        AILog.d("DDS", "ddsdns stop before");
        AILog.i("DDS", "ddsdns stop ret : " + ddsdns.stop());
        try {
            // Waits at most 500 ms; release returns even if the DNS thread is still alive.
            ddsdnsThread.join(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AILog.i("DDS", "=====> release end");
    }

    /**
     * Same as release, except that the agent and engine stop on the calling thread and the call
     * blocks up to 2 s for the DNS thread plus up to about 5 s in waitForExit.
     */
    public synchronized void releaseSync() {
        AILog.i("DDS", "=====> release sync");
        if (runState == 0) {
            AILog.e("DDS", "already release, ignore.");
            return;
        }

        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runState = 0;
        AILog.d("DDS", "ddsdns stop before");
        AILog.i("DDS", "ddsdns stop ret : " + ddsdns.stop());
        try {
            ddsdnsThread.join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AILog.i("DDS", "=====> ddsdns stop sync end");

        waitForExit();
    }

    /**
     * Runs on the worker thread, after any InitTask posted earlier has finished, and mirrors the
     * shutdown steps of waitForExit without polling the exit flag.
     */
    private class ReleaseTask implements Runnable {

        private final Agent releaseAgent = agent;
        private final DDSBootloader releaseEngine = engine;

        @Override
        public void run() {
            // Reset first so that checkInitialized starts throwing before the components are torn
            // down.
            initStatus = DDS.INIT_COMPLETE_NONE;
            LuaScriptLoader.getInstance().stop();
            PcmServer.getInstance().release();
            initFailed = false;
            releaseAgent.stop();
            releaseEngine.shutdown();
            AILog.w("DDS", "dds shutdown");
        }

    }

    /**
     * 业务服务Agent
     *
     * @return Agent
     */
    public Agent getAgent() {
        return agent;
    }

    /**
     * 系统/资源更新模块
     *
     * @return DDSUpdater
     */
    public DDSUpdater getUpdater() throws DDSNotInitCompleteException {
        // Throws while initStatus is NONE; a partial init (NOT_FULL) is enough.
        checkInitialized();
        return updater;
    }


    /**
     * 主动触发auth鉴权
     *
     * @throws DDSNotInitCompleteException
     */
    public void doAuth() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient client = getBusClient2();
        if (client != null) {
            // Only starts authentication; the result comes back later as local_auth.finish to the
            // observer set up in InitTask.
            client.publish("local_auth.start");
        } else {
            AILog.e("DDS", "BusClent is null when call doAuth!");
        }

    }

    /**
     * 获取鉴权模块提供的设备名称
     *
     * @return 设备名称
     * @throws DDSNotInitCompleteException
     */
    public String getDeviceName() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient client = getBusClient2();
        if (client != null) {
            // Returns an empty string when there is no bus client, no RPC result or no return
            // value.
            BusClient.RPCResult result = client.call("/local_auth/device/name");
            if (result != null && result.retval != null) {
                return new String(result.retval);
            }
        } else {
            AILog.e("DDS", "BusClent is null when call getDeviceName!");
        }
        return "";
    }

    public boolean isAuthSuccess() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient client = getBusClient2();
        if (client != null) {
            BusClient.RPCResult result = client.call("/local_auth/check_profile_valid");
            if (result != null && result.retval != null) {
                String valid = new String(result.retval);
                // Only an exact "true" reply counts as valid; a missing client or reply yields
                // false.
                return TextUtils.equals("true", valid);
            }
        } else {
            AILog.e("DDS", "BusClent is null when call isAuthSuccess!");
        }
        return false;

    }

    /**
     * 判断初始化配置文件是否完成
     *
     * @return 是否完成
     */
    @Deprecated
    public boolean isInitComplete() {
        // Also true for a partial init, where the hybrid resource was reported missing.
        return initStatus == INIT_COMPLETE_FULL || initStatus == INIT_COMPLETE_NOT_FULL;
    }

    /**
     * @return：当前的初始化配置是否完成，以及是否完全完成
     */
    public int getInitStatus() {
        // Any value other than the three known states is reported as NONE.
        switch (initStatus) {
            case INIT_COMPLETE_FULL:
                return INIT_COMPLETE_FULL;
            case INIT_COMPLETE_NOT_FULL:
                return INIT_COMPLETE_NOT_FULL;
            case INIT_COMPLETE_NONE:
            default:
                return INIT_COMPLETE_NONE;
        }
    }

    /**
     * @param level 日志等级
     * @return: 是否已通知消息总线
     */
    public boolean setDebugMode(int level) {
        // Levels of zero or less are ignored. Otherwise the level is applied locally even without
        // a bus, and true means only that it was also published on bus.event.
        if (level <= 0) {
            return false;
        }

        this.logLevel = level;
        AILog.setLogLevel(logLevel);
        BusClient.DEFAULT_LOGLEVEL = logLevel;
        Logger.setLogLevel(logLevel, null);
        BusClient busClient = getBusClient2();
        if (busClient != null) {
            busClient.publish("bus.event", "log_level", String.valueOf(logLevel));
            return true;
        }

        return false;
    }

    private void checkInitialized() throws DDSNotInitCompleteException {
        // NONE is the only state that throws, so a partial init passes.
        if (getInitStatus() == INIT_COMPLETE_NONE) {
            throw new DDSNotInitCompleteException();
        }
    }

    /**
     * DDS错误监听
     *
     * @param listener
     */
    public void setDDSErrorListener(DDSErrorListener listener) {
        DDSErrorUtil.getInstance().setErrorListener(listener);
    }

    /**
     * 设置录音机降噪数据监听
     *
     * @param listener 录音机mic降噪数据监听
     */
    public boolean setReverseRecorderDataListener(ReverseRecorderDataListener listener) {
        // Returns false until an init has created the engine and its asrNode exists.
        if (engine != null && engine.asrNode != null) {
            return engine.asrNode.setReverseDataListener(listener);
        }
        return false;
    }

    /**
     * Null until the first init creates the agent.
     */
    private BusClient getBusClient2() {
        if (getAgent() != null) {
            return getAgent().getBusClient();
        } else {
            return null;
        }
    }

    /**
     * Constructed on the thread that calls init and run on the worker thread; it owns the
     * listeners and the files directory used for the exit_flag path.
     */
    private class InitTask implements Runnable {

        private DDSInitListener initListener;
        private DDSAuthListener authListener;
        private String filesDir;

        public InitTask(Context context, DDSConfig config, DDSInitListener initListener,
                        DDSAuthListener ddsAuthListener) {
            this.initListener = initListener;
            this.authListener = ddsAuthListener;

            // applyConfig runs before the config is stored in DDSConfigManager and before the
            // bootloader and updater are built, so they all see the added keys.
            applyConfig(config);

            agent = new Agent(context);

            DDSConfigManager.getInstance().setConfig(config);
            engine = new DDSBootloader(context, config);
            updater = new DDSUpdater(context, config, agent);
            filesDir = context.getFilesDir().toString();
        }

        private int pickFreePort() {
            // nextInt(10000) + 50000 gives a port from 50000 to 59999; a taken port makes the
            // method call itself again with a new random pick until a bind succeeds.
            int i = new Random().nextInt(10000) + 50000;
            if (isPortFree(i)) {
                AILog.d("DDS", "端口生成成功");
                return i;
            } else {
                AILog.d("DDS", "端口被占用--正在尝试重新生成端口");
                return pickFreePort();
            }
        }

        private boolean isPortFree(int portNum) {
            ServerSocket serverSocket = null;
            try {
                serverSocket = new ServerSocket();
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress("127.0.0.1", portNum));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                AILog.d("DDS", "=====finall");
                if (serverSocket != null) {
                    try {
                        AILog.d("DDS", "=====socket关闭");
                        serverSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private boolean containsChinese(String string) {
            // Matches any character in U+4E00 to U+9FA5, the CJK Unified Ideographs block; a
            // single such character anywhere is enough.
            Matcher m = Pattern.compile("[\u4e00-\u9fa5]").matcher(string);
            if (m.find()) {
                return true;
            }
            return false;
        }

        private void applyConfig(DDSConfig config) {
            if (TextUtils.equals("none", config.getConfig("AUTH_TYPE"))) {
                // Only an AUTH_TYPE of exactly "none" gets this fixed access token.
                config.addConfig("ACCESS_TOKEN", "geComesHere");
            }

            // 设置DDS内核日志级别
            config.addConfig("LOG_LEVEL", logLevel);

            // 设置鉴权params
            config.addConfig("AUTH_SIGNATURE", AuthUtil.getKeyHash(mContext));
            // S_CODE joins the package name and key hash with a colon, for example
            // "com.example.app:" followed by the hash.
            config.addConfig("S_CODE", mContext.getPackageName() +
                    ":" + AuthUtil.getKeyHash(mContext));

            // 设置鉴权data
            String deviceId = config.getConfig("DEVICE_ID");
            String deviceName = config.getConfig("DEVICE_NAME");
            // A device name containing Chinese is rejected with a RuntimeException; an empty or
            // missing name skips the check.
            if (!TextUtils.isEmpty(deviceName)) {
                if (containsChinese(deviceName)) {
                    throw new RuntimeException("deviceName is " + deviceName + ", can not contains chinese!");
                }
            }
            String apiKey = config.getConfig("API_KEY");
            String data;
            // The last argument to getDeviceData is false only for this exact package and API key
            // together, and true otherwise.
            if (mContext.getPackageName().equals("com.quavador.dui.dds.demo")
                    && apiKey != null
                    && apiKey.equals("DEMO_API_KEY_PLACEHOLDER")) {
                data = AuthUtil.getDeviceData(mContext, deviceId, deviceName, false);
            } else {
                data = AuthUtil.getDeviceData(mContext, deviceId, deviceName, true);
            }

            config.addConfig("DEVICE_INFO", data);

            // 端口是否动态生成
            String s = config.getConfig("ENABLE_DYNAMIC_PORT");
            // Only the exact string "true" turns on dynamic ports.
            if (TextUtils.equals("true", s)) {
                BUS_SERVER_ADDR = "127.0.0.1:" + pickFreePort();
            }
            // 将总线地址写入配置
            config.addConfig("LBRIDGE_ADDR", BUS_SERVER_ADDR);

            if(config.containsConfig("INIT_TIMEOUT")){
                initTimeoutSeconds = Integer.valueOf(config.getConfig("INIT_TIMEOUT"));
            }

            AILog.i("DDS", "BUS_SERVER_ADDR is " + BUS_SERVER_ADDR);
            AILog.i("DDS", "config->" + config.map.keySet());
        }

        @Override
        public void run() {
            // 检查上次启动完成与本次是否已间隔多久
            try {
                // exit_flag holds the time the kernel last became ready; a missing file throws
                // IOException, which is treated as a first init.
                String flag = FileUtils.readFile(filesDir + "/dds/exit_flag");
                flag = flag.replace("\n", "");
                AILog.d("DDS", "last init time, " + flag);
                // Parsed only if the flag is at least 10 characters and all digits. For example, a
                // flag written 1500 ms ago gives diff 1500, which is under 3000, so the task
                // sleeps a fixed 300 ms.
                if (!(flag.length() < 10 || !flag.matches("^[0-9]*$"))) {
                    long diff = System.currentTimeMillis() - Long.parseLong(flag);
                    // 不足3s，进行等待
                    if (diff < 3000) {
                        try {
                            AILog.e("Did not completely exit,waiting! ");
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                AILog.d("DDS", "first init.");
                e.printStackTrace();
            }

            // A non-zero result is reported as errorMessages[ret - 1], for example 3 as the
            // timeout message. The task still subscribes and waits, and release follows only after
            // the wait ends.
            int ret = engine.start();
            if (ret != 0) {
                initListener.onError(ret, DDS.this.errorMessages[ret - 1]);
                initFailed = true;
            }

            agent.subscribe(new String[]{
                    "sys.hybrid.missing",
                    "sys.kernel.ready",
                    "local_auth.finish",
                    "sys.token.invalid",
                    "token_refresh.finish",
                    "dds.debug"
            }, new MessageObserver() {

                @Override
                public void onMessage(String topic, String payload) {
                    AILog.d("DDS", "agent: " + topic);

                    BusClient busClient = getBusClient2();
                    // A missing hybrid resource still counts as an init, but only a partial one,
                    // so onInitComplete receives false.
                    if(topic.equals("sys.hybrid.missing")) {
                        if (busClient != null) {
                            busClient.removeSticky(topic);
                        }
                        initStatus = INIT_COMPLETE_NOT_FULL;
                        initLatch.countDown();
                        initListener.onInitComplete(initStatus == INIT_COMPLETE_FULL);
                    } else if (topic.equals("sys.kernel.ready")) {
                        AILog.d("DDS", "STARTUP.COST " + (System.currentTimeMillis() - startTimeMillis));
                        if (busClient != null) {
                            busClient.removeSticky(topic);
                        }
                        initStatus = INIT_COMPLETE_FULL;
                        initLatch.countDown();
                        AILog.d("DDS", "sys.kernel.ready countdown latch");

                        initListener.onInitComplete(initStatus == INIT_COMPLETE_FULL);

                        // 重置初始化错误次数
                        DDSErrorUtil.getInstance().resetErrorCount();

                        writeExitFlag(filesDir + "/dds/exit_flag");
                    } else if (topic.equals("local_auth.finish")) {
                        // 鉴权回调监听为空
                        if (authListener == null) {
                            return;
                        }
                        String auth_type = "";
                        try {
                            if (busClient != null) {
                                // The auth type comes from a synchronous RPC; without a bus client
                                // it stays an empty string and success is reported at once.
                                BusClient.RPCResult result = busClient.call("/local_keys/auth_type", "get");
                                if (result.retval != null) {
                                    auth_type = new String(result.retval);
                                }
                            }
                            JSONObject jsonObject = new JSONObject(payload);
                            String state = jsonObject.optString("state");
                            // 鉴权成功
                            if (TextUtils.equals(state, "success")) {
                                // quavador_id 方式需第二次成功后才回调鉴权成功
                                if (TextUtils.equals(auth_type, "quavador_id")) {
                                    if (authStatus == AUTH_COMPLETE_NONE) {
                                        authStatus = AUTH_COMPLETE_NOT_FULL;
                                    } else {
                                        authStatus = AUTH_COMPLETE_FULL;
                                        authListener.onAuthSuccess();
                                    }
                                } else {
                                    authListener.onAuthSuccess();
                                }
                                // 鉴权失败
                            } else if (TextUtils.equals(state, "failed")) {
                                // optString yields an empty string for a missing errId or error;
                                // states other than success and failed are ignored.
                                String errId = jsonObject.optString("errId");
                                String error = jsonObject.optString("error");
                                AILog.e("DDS",
                                        "\n==================================================" +
                                                "\n====================授权失败=======================" +
                                                "\n=============apk 版本 -> " + AuthUtil.getBuildVariant(mContext) +
                                                "\n============apk SHA256-> " + AuthUtil.getKeyHash(mContext) +
                                                "\n============apk packageName -> " + mContext.getPackageName() +
                                                "\n============errorId -> " + errId +
                                                "\n============errorInfo -> " + error +
                                                "\n=================================================="
                                );
                                authListener.onAuthFailed(errId, error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (topic.equals("sys.token.invalid")) {
                        AILog.e("DDS", "sys.token.invalid, will call refreshForInit");
                        // The token refresh is requested before the listener check, so it happens
                        // even without an auth listener.
                        AccessTokenManager.getInstance(mContext).refreshForInit();
                        if (authListener == null) {
                            AILog.e("DDS", "ddsAuthListener is null return");
                            return;
                        }
                        authListener.onAuthFailed("070611", "access token is invalid");

                    } else if (topic.equals("token_refresh.finish")) {
                        // Two refresh messages take NONE to FULL, calling onAuthSuccess on the
                        // second; once FULL, further messages do nothing.
                        if (authStatus == AUTH_COMPLETE_NONE) {
                            authStatus = AUTH_COMPLETE_NOT_FULL;
                        } else if (authStatus == AUTH_COMPLETE_NOT_FULL) {
                            authStatus = AUTH_COMPLETE_FULL;
                            if (authListener != null) {
                                authListener.onAuthSuccess();
                            }
                        }
                    } else if (TextUtils.equals(topic, "dds.debug")) {
                        if (busClient != null) {
                            busClient.removeSticky(topic);
                        }
                        handleDebugMessage(payload);
                    }
                }

            });
            // The agent starts after subscribe, so the observer is in place before messages flow.
            agent.start();
            // 等待内核就绪，超时时间可通过INIT_TIMEOUT配置
            try {
                // await returns false on timeout; the initFailed check keeps a start failure and a
                // timeout from both reporting onError.
                if (!initLatch.await(initTimeoutSeconds, TimeUnit.SECONDS)) {
                    if (!initFailed) {
                        initListener.onError(DDS.ERROR_KERNEL_READY_TIMEOUT, "");
                        initFailed = true;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (initFailed) {
                // Called on the worker thread: release posts ReleaseTask to this same worker, so
                // it runs only after this task returns.
                release();
                return;
            }

            // The used latch is already at zero, so a new one is needed for the next init to wait
            // on.
            initLatch = new CountDownLatch(1);
            AILog.w("DDS", "dds running");
        }
    }

    public String getVersionName() {
        return "1.2.8.1";
    }


    /**
     * 等待dds退出完成，以退出标记文件中出现"@"为准
     */
    private void waitForExit() {
        // Stops the current agent and engine on the calling thread, with the same steps as
        // ReleaseTask.
        this.initStatus = DDS.INIT_COMPLETE_NONE;
        LuaScriptLoader.getInstance().stop();
        PcmServer.getInstance().release();
        this.initFailed = false;
        this.agent.stop();
        this.engine.shutdown();

        // 等待shutdown完成
        for (int i = 0; i < 250; i++) {
            try {
                String exit = FileUtils.readFile(mContext.getFilesDir().toString() + "/dds/exit_flag");
                if (exit.contains("@")) {
                    AILog.w("DDS", "@released");
                    break;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AILog.w("DDS", "@releasing");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AILog.w("DDS", "dds shutdown");
    }

    /**
     * 写入本次内核就绪的时间戳
     *
     * @param path
     */
    private void writeExitFlag(String path) {
        try {
            // Writes the current time in milliseconds as plain decimal digits, the form that
            // InitTask.run accepts on the next start.
            FileUtils.writeFile(String.valueOf(System.currentTimeMillis()), path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void handleDebugMessage(String debugData) {
        AILog.e("DDS", "debug date is -> " + debugData);
        // A payload that the parser turns into null is ignored.
        DebugBean debugBean = (DebugBean) JsonParser.getInstance().fromJson(debugData, DebugBean.class);

        if (debugBean == null) {
            return;
        }
        AILog.e("DDS", "debugBean is -> " + debugBean.toString());

        int type = debugBean.getType();
        // Type 0 sets the log level and type 1 requests dumps; any other type does nothing.
        switch (type) {
            case 0:
                int level = debugBean.getLogLevel().getLevel();

                setDebugMode(level);
                break;
            case 1:
                List<String> node = debugBean.getDump().getNode();
                BusClient busClient = getBusClient2();

                if (busClient == null) {
                    return;
                }
                // When "all" is listed, one sticky dump event is published and the individual node
                // names are skipped.
                if (node.contains("all")) {
                    busClient.publishSticky("bus.event", "dump", "all", debugData);
                    return;
                }

                for (String dumpType : debugBean.getDump().getNode()) {
                    // Each listed node gets its own sticky event that carries the full debug
                    // payload.
                    busClient.publishSticky("bus.event", "dump", dumpType, debugData);
                }

                break;
        }
    }
}
