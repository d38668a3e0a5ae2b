/*
 * Bridges callers and the DUI message bus. Public methods check the DDS init status, then publish
 * bus topics or make RPC calls through the inherited bus client bc, while onMessage routes
 * incoming topics to observers registered per topic. Observer registration goes through three
 * ObserverRegistry instances, and every change runs on one worker HandlerThread. The registries
 * call back onFirstObserverAttached and onNoObserverAttached, which keep subscribedTopics and the
 * bus subscriptions in step, and onJoin replays that set each time the node joins the bus.
 * onCreate registers a connectivity receiver and a call-state listener that publish network and
 * call state, and onDestroy removes them and releases the ASR, TTS and wakeup engines.
 */
package com.quavador.dui.dds.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.tts.TTSEngine;
import com.quavador.dui.dds.agent.tts.TTSRequestListener;
import com.quavador.dui.dds.agent.vprint.VprintEngine;
import com.quavador.dui.dds.agent.wakeup.WakeupEngine;
import com.quavador.dui.dds.auth.AccessTokenManager;
import com.quavador.dui.dds.auth.AuthInfo;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.dui.dds.nodes.LocalPlayerNode;
import com.quavador.dui.dds.nodes.RecorderExNode;
import com.quavador.dui.dds.nodes.TtsExNode;
import com.quavador.dui.dds.utils.DeviceUtil;
import com.quavador.dui.dds.utils.FileUtils;
import com.quavador.dui.dds.utils.IpAddressUtil;
import com.quavador.dui.dds.utils.NetworkUtils;
import com.quavador.dui.dds.utils.PrefUtil;
import com.quavador.dui.dsk.duiwidget.CommandObserver;
import com.quavador.dui.dsk.duiwidget.DuiWidget;
import com.quavador.dui.dsk.duiwidget.NativeApiObserver;
import com.quavador.dui.oauth.OAuthSdk;
import com.quavador.dui.oauth.TokenListener;
import com.quavador.dui.oauth.TokenResult;
import com.quavador.lasa;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.json.PhraseHintsEncoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DUI 交互<br>
 * 通过此{@link com.quavador.dui.dds.agent.Agent}对象来和DUI平台进行交互。
 */
public class Agent extends BaseNode implements ObserverRegistry.ObserverListener {

    public static final String TAG = "Agent";
    /**
     * Optional hook for RPC calls on /Agent/getDMOperation. While it is null, onCall returns the
     * incoming JSON unchanged. It is set through setDMCallback.
     */
    private DMCallback dmCallback;
    /**
     * Optional hook for dms.task.callback messages. While it is null, or when it returns null,
     * onMessage republishes the incoming task object unchanged on dms.task.operation.
     */
    private DMTaskCallback dmTaskCallback;
    private Context context;
    private ConnectionChangeReceiver connectivityReceiver;
    /**
     * Topics that currently have at least one observer, maintained by onFirstObserverAttached and
     * onNoObserverAttached. The set outlives bus sessions: onJoin resubscribes every entry, so
     * observers registered before the bus client exists still get messages after joining. The
     * concurrent set lets the worker thread change it while onJoin iterates over it.
     */
    private Set<String> subscribedTopics = new ConcurrentSkipListSet<>();
    /**
     * Only onJoin holds this, around the resubscribe loop. The observer callbacks that change
     * subscribedTopics do not take it.
     */
    private final Object lock = new Object();
    private TelephonyManager telephonyManager;
    /**
     * Created on the main looper in registerPhoneStateListener, and removed from telephonyManager
     * on the same looper in onDestroy.
     */
    private PhoneStateListener phoneStateListener;
    /**
     * Bound to the main looper. It is set in onCreate and set to null in onDestroy, after the
     * listener-removal task has been posted to it.
     */
    private Handler mainHandler;

    private ObserverRegistry<NativeApiObserver> nativeApiObservers;
    private ObserverRegistry<CommandObserver> commandObservers;
    private ObserverRegistry<MessageObserver> messageObservers;

    /**
     * Single background thread on which every subscribe and unSubscribe change is applied, so
     * registry updates happen one at a time in the order they were posted.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Starts the worker thread and binds workerHandler to its looper. The handler subclass only
     * defers to the base class, so work reaches it as posted Runnables rather than as Messages it
     * handles.
     */
    private void startWorkerThread() {
        workerThread = new HandlerThread("Agent_2");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

    }

    /**
     * 在工作线程中执行任务，线程未运行时先启动
     *
     * @param runnable
     */
    private void postToWorker(Runnable runnable) {
        if (!workerThread.isAlive()) {
            workerThread.start();
        }
        // Posting instead of running inline makes subscribe and unSubscribe return before the
        // registry changes. A caller that subscribes and then unsubscribes the same observer from
        // one thread still gets the two changes applied in that order.
        workerHandler.post(runnable);
    }

    /**
     * Creates the three observer registries with this agent as their listener, so the first or
     * last observer on a topic drives bus subscribe and unsubscribe. It starts the worker thread
     * before any subscribe call can post to it. Bus and system listeners are set up later, in
     * onCreate and onJoin.
     */
    public Agent(Context context) {
        this.context = context;
        nativeApiObservers = new ObserverRegistry<NativeApiObserver>();
        commandObservers = new ObserverRegistry<CommandObserver>();
        messageObservers = new ObserverRegistry<MessageObserver>();
        nativeApiObservers.setListener(this);
        commandObservers.setListener(this);
        messageObservers.setListener(this);
        startWorkerThread();
    }

    @Override
    public void onCreate() {
        // Registers for connectivity changes, which republish network state on sys.network.type,
        // then sets up the call-state listener. onDestroy unregisters this receiver, so it expects
        // this method to have run first.
        super.onCreate();
        connectivityReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);

        registerPhoneStateListener();
    }

    /**
     * Looks up the telephony service here, but builds and registers the PhoneStateListener inside
     * a task on the main looper, so its callbacks are tied to that looper. Each call state is
     * published on sys.call.state as offhook, ringing or idle. Nothing is published while bc is
     * null, and publish failures are only printed.
     */
    private void registerPhoneStateListener() {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            case TelephonyManager.CALL_STATE_OFFHOOK://去电时，打进电话，接通电话
                                try {
                                    if (bc != null) {
                                        bc.publish("sys.call.state", "offhook");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                try {
                                    if (bc != null) {
                                        bc.publish("sys.call.state", "ringing");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case TelephonyManager.CALL_STATE_IDLE:
                                try {
                                    if (bc != null) {
                                        bc.publish("sys.call.state", "idle");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                };
                // If the telephony service is missing, the listener is built but never registered,
                // so no call-state topics are published.
                if (telephonyManager != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        });
    }


    @Override
    public void onJoin() {
        synchronized (lock) {
            for (String topic :
                    subscribedTopics) {
                bc.subscribe(topic);
            }
            bc.subscribe("dms.task.callback");
        }
        // Hardware info and the current network state are published on every join, so each new bus
        // session starts with them.
        publishDeviceInfo();
        super.onJoin();
    }

    @Override
    public void onExit() {
        // Only the fixed task-callback topic is dropped here. Observer topics stay in
        // subscribedTopics and are resubscribed by the next onJoin.
        bc.unsubscribe("dms.task.callback");
        super.onExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal of the call-state listener is posted to the main looper, where the listener was
        // registered. The queued task keeps its own reference, so clearing mainHandler right after
        // does not cancel it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (telephonyManager != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneStateListener = null;
                telephonyManager = null;
            }
        });
        mainHandler = null;
        context.unregisterReceiver(connectivityReceiver);

        // Each engine is released only if its snapshot getter returns an instance. Shutdown
        // therefore does not go through the getInstance calls that getASREngine and the other
        // getters use.
        if (TTSEngine.getInstanceSnapshot() != null) {
            TTSEngine.getInstanceSnapshot().destroy();
        }
        if (ASREngine.getInstanceSnapshot() != null) {
            ASREngine.getInstanceSnapshot().release();
        }
        if (WakeupEngine.getInstanceSnapshot() != null) {
            WakeupEngine.getInstanceSnapshot().destroy();
        }

    }

    @Override
    public String getAddress() {
        return DDS.BUS_SERVER_ADDR;
    }

    @Override
    public BusClient.RPCResult onCall(String address, byte[]... params) throws Exception {
        // Handles two RPC addresses. For /Agent/getDMOperation the first param is parsed as JSON.
        // With no DMCallback that JSON is returned; otherwise the callback's result is returned,
        // and a null result falls through to return null. A call with no params also returns null.
        // /Agent/reloadLasaSo reloads lasa and returns null, as does any other address.
        if (address.equals("/Agent/getDMOperation")) {
            if (params.length > 0) {
                JSONObject object = new JSONObject(new String(params[0]));
                if (dmCallback == null) {
                    return new BusClient.RPCResult(object.toString());
                } else {
                    final JSONObject ret = dmCallback.onDMResult(object);
                    if (ret != null) {
                        return new BusClient.RPCResult(ret.toString());
                    }
                }
            }
        } else if (address.equals("/Agent/reloadLasaSo")) {
            lasa.reLoad();
        }
        return null;
    }

    private void dispatchNativeApi(String topic, String msgData) throws BusClient.BusClientImplementException {
        ArrayList<NativeApiObserver> observers = nativeApiObservers.getObservers(topic);
        if (observers == null) {
            return;
        }

        for (int i = 0; i < observers.size(); i++) {
            final NativeApiObserver observer = i < observers.size() ? observers.get(i) : null;
            if (observer == null) {
                break;
            }
            int topicPos = topic.indexOf("://");
            String pureTopic = topicPos > 0 ? topic.substring(topicPos + 3) : topic;
            try {
                observer.onQuery(pureTopic, msgData);
            } catch (Exception e) {
                throw new BusClient.BusClientImplementException(e);
            }
        }

    }

    private void dispatchCommand(String topic, String msgData) throws BusClient.BusClientImplementException {
        ArrayList<CommandObserver> observers = commandObservers.getObservers(topic);
        if (observers == null) {
            return;
        }

        for (int i = 0; i < observers.size(); i++) {
            final CommandObserver observer = i < observers.size() ? observers.get(i) : null;
            if (observer == null) {
                break;
            }
            int topicPos = topic.indexOf("://");
            String pureTopic = topicPos > 0 ? topic.substring(topicPos + 3) : topic;
            try {
                observer.onCall(pureTopic, msgData);
            } catch (Exception e) {
                throw new BusClient.BusClientImplementException(e);
            }
        }

    }

    /**
     * Dispatch for plain messages. Unlike the other two dispatch methods, observers get the topic
     * exactly as received, with nothing stripped. Observer exceptions are wrapped the same way and
     * also stop the loop.
     */
    private void dispatchMessage(String topic, String msgData) throws BusClient.BusClientImplementException {
        ArrayList<MessageObserver> observers = messageObservers.getObservers(topic);
        if (observers == null) {
            return;
        }

        for (int i = 0; i < observers.size(); i++) {
            final MessageObserver observer = i < observers.size() ? observers.get(i) : null;
            if (observer == null) {
                break;
            }
            try {
                observer.onMessage(topic, msgData);
            } catch (Exception e) {
                throw new BusClient.BusClientImplementException(e);
            }
        }

    }

    @Override
    public void onMessage(String topic, byte[]... params) throws Exception {
        super.onMessage(topic, params);
        if (topic.startsWith("command://")) {
            String msgData = null;
            if (params != null && params.length > 0) {
                msgData = new String(params[0]);
            }
            dispatchCommand(topic, msgData);
        } else if (topic.startsWith("native://")) {
            String msgData = null;
            if (params != null && params.length > 0) {
                msgData = new String(params[0]);
            }
            dispatchNativeApi(topic, msgData);
        } else if (topic.equals("dms.task.callback")) {
            // Task callbacks need two payloads, the task JSON and a type string; with fewer, the
            // message is dropped. The result is always published sticky on dms.task.operation.
            // Example: for an input carrying watchId w7, a callback reply with op 1 goes out as op
            // 1 plus watchId w7. A null reply republishes the input unchanged.
            if (params.length > 1) {
                JSONObject object = new JSONObject(new String(params[0]));
                String type = new String(params[1]);
                JSONObject ret;
                if (dmTaskCallback == null) {
                    bc.publishSticky("dms.task.operation", object.toString());
                } else if ((ret = dmTaskCallback.onDMTaskResult(object, DMTaskCallback.Type.getTypeByVal(type))) != null) {
                    // The incoming task's watchId is copied into the callback's reply, as an empty
                    // string when the input had none. This replaces any watchId the callback set.
                    ret.put("watchId", object.optString("watchId", ""));
                    bc.publishSticky("dms.task.operation", ret.toString());
                } else {
                    bc.publishSticky("dms.task.operation", object.toString());
                }
            }
        } else {
            String msgData = null;
            if (params != null && params.length > 0) {
                msgData = new String(params[0]);
            }
            dispatchMessage(topic, msgData);
        }
    }

    /**
     * 批量订阅cmd，订阅后将注册该cmd关联的广播消息，直到调用取消订阅接口
     */
    public void subscribe(final String[] topics, final CommandObserver observer) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                for (String topic : topics) {
                    registerCommandObserver(topic, observer);
                }
            }
        });
    }

    /**
     * 订阅cmd，订阅后将注册该cmd关联的广播消息，直到调用取消订阅接口
     */
    public void subscribe(final String cmd, final CommandObserver observer) {
        // Single-name form of the command subscribe. Registration also happens on the worker
        // thread, after this method has returned.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                registerCommandObserver(cmd, observer);
            }
        });
    }

    /**
     * The prefix is what lets onMessage route the topic to dispatchCommand. When this is the
     * topic's first observer, the registry's callback subscribes the topic on the bus.
     */
    private void registerCommandObserver(String cmd, CommandObserver observer) {
        String topic = "command://" + cmd;
        commandObservers.addObserver(topic, observer);
    }

    /**
     * 批量订阅查询，订阅后将注册该查询关联的广播消息，直到调用取消订阅接口
     */

    public void subscribe(final String[] topics, final NativeApiObserver observer) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                for (String topic : topics) {
                    registerNativeApiObserver(topic, observer);
                }
            }
        });
    }

    /**
     * 订阅查询，订阅后将注册该查询关联的广播消息，直到调用取消订阅接口
     */
    public void subscribe(final String name, final NativeApiObserver observer) {
        // Single-name native API subscription, applied asynchronously on the worker thread.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                registerNativeApiObserver(name, observer);
            }
        });
    }

    /**
     * An observer answers a query by calling feedbackNativeApiResult with the stripped name it
     * received in onQuery.
     */
    private void registerNativeApiObserver(String name, NativeApiObserver observer) {
        String topic = "native://" + name;
        nativeApiObservers.addObserver(topic, observer);
    }

    /**
     * 批量订阅广播，订阅后将注册该广播消息，直到调用取消订阅接口
     */
    public void subscribe(final String[] topics, final MessageObserver observer) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                for (String topic : topics) {
                    registerMessageObserver(topic, observer);
                }
            }
        });
    }

    /**
     * 订阅广播，订阅后将注册该广播消息，直到调用取消订阅接口
     */
    public void subscribe(final String topic, final MessageObserver observer) {
        // Single-topic broadcast subscription, applied on the worker thread.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                registerMessageObserver(topic, observer);
            }
        });
    }

    /**
     * No prefix is added here; the raw topic serves as both the registry key and the bus
     * subscription.
     */
    private void registerMessageObserver(String topic, MessageObserver observer) {
        messageObservers.addObserver(topic, observer);
    }

    /**
     * 取消订阅cmd
     */
    public void unSubscribe(final CommandObserver observer) {
        // Removal takes only the observer, so the registry decides which topics it leaves. When a
        // topic loses its last observer, onNoObserverAttached unsubscribes that topic on the bus.
        // This runs on the worker thread after any subscribe queued earlier.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                commandObservers.removeObserver(observer);
            }
        });

    }

    /**
     * 取消订阅查询
     */
    public void unSubscribe(final NativeApiObserver observer) {
        // Native API unsubscription follows the same asynchronous path as the command form.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                nativeApiObservers.removeObserver(observer);
            }
        });

    }

    /**
     * 取消订阅广播
     */
    public void unSubscribe(final MessageObserver observer) {
        // Broadcast unsubscription follows the same asynchronous path as the command form.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                messageObservers.removeObserver(observer);
            }
        });

    }

    /**
     * 同步查询结果
     */
    public void feedbackNativeApiResult(String topic, DuiWidget duiWidget) {
        if (duiWidget == null) {
            try {
                JSONObject r = new JSONObject().put("errId", "080012").put("errMsg", "查询异常，暂时不能为你提供服务");
                publishSticky("input.dm.error", "native://" + topic, r.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            publishSticky("input.dm.data", "native://" + topic, duiWidget.toString());
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 获取ui对外提供端口(默认50002)
     *
     * @return
     */
    public int getUiagentProt() {
        // Starts from 50002. When ENABLE_DYNAMIC_UIAGENT_PORT is set in PlayerConfig, it adds the
        // product version read over RPC. Example: a productVersion of 3 gives port 50005, and an
        // empty value keeps 50002. A non-numeric value makes parseInt throw NumberFormatException.
        int port = 50002;
        if (PlayerConfig.getInstance().isTrue("ENABLE_DYNAMIC_UIAGENT_PORT")) {
            BusClient.RPCResult productVersion = bc.call("/local_keys/upload/productVersion", "get");
            String productVersionId = productVersion.getStringResult();
            if (!TextUtils.isEmpty(productVersionId)) {
                port = port + Integer.parseInt(productVersionId);
            }
        }
        return port;
    }

    /**
     * 获取可访问的H5资源路径
     *
     * @return
     * @throws DDSNotInitCompleteException
     */
    public String getValidH5Path() throws DDSNotInitCompleteException {
        ensureInitialized();
        String customHomePath = null;
        if (bc != null) {
            BusClient.RPCResult result = bc.call("/local_keys/custom_home", "get");
            if (result != null && result.retval != null) {
                String path = new String(result.retval);
                if (!TextUtils.isEmpty(path)) {
                    customHomePath = path;
                }
            }
        }
        String path;
        if (TextUtils.isEmpty(customHomePath)) {
            path = "file://" + context.getFilesDir().getAbsolutePath() + "/dds/custom/ui/index.html";
        } else {
            path = "file://" + customHomePath + "/ui/index.html";
        }

        File file = new File(path.replace("file://", ""));
        if (!file.exists()) {
            return null;
        }
        path += "?port=" + getUiagentProt();
        AILog.i(TAG, "getValidH5Path uiPath->" + path);

        return path;
    }

    /**
     * 获取主唤醒词
     *
     * @return
     */
    @Deprecated
    public String[] getWakeupWords() throws DDSNotInitCompleteException {
        ensureInitialized();
        // The stored value holds main wakeup words separated by |. Example: a|b gives two words, a
        // single word gives a one-element array, and an empty or missing value gives null.
        // String.split drops trailing empty parts, so a| yields only a.
        String wakeup_words = getLocalKeyValue("/local_keys/wakeup_word");
        if (!TextUtils.isEmpty(wakeup_words)) {
            String[] wordNum;
            if (wakeup_words.contains("|")) {
                wordNum = wakeup_words.split("\\|");
            } else {
                wordNum = new String[]{wakeup_words};
            }
            return wordNum;
        }
        return null;
    }

    /**
     * 获取副唤醒词
     *
     * @return
     */
    @Deprecated
    public String getMinorWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        // The minor word is stored as JSON, and only its name field is returned. A missing name,
        // invalid JSON or an empty stored value all give null.
        String minor_wakeup_words = getLocalKeyValue("/local_keys/wakeup_minorword");
        String words = null;
        if (!TextUtils.isEmpty(minor_wakeup_words)) {
            try {
                JSONObject object = new JSONObject(minor_wakeup_words);
                words = object.optString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(words) ? null : words;
    }

    /**
     * 开启唤醒
     *
     * @throws DDSNotInitCompleteException
     */
    @Deprecated
    public void enableWakeup() throws DDSNotInitCompleteException {
        // Wakeup is switched by a sticky agent.settings message with module wakeup and an enable
        // flag. disableWakeup sends the same shape with false.
        ensureInitialized();
        if (bc != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("module", "wakeup");
                object.put("enable", true);
                bc.publishSticky("agent.settings", object.toString());
            } catch (JSONException e) {
                AILog.e(TAG, "enableWakeup failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "enableWakeup failed due to null busclient");
        }
    }

    /**
     * 关闭唤醒
     *
     * @throws DDSNotInitCompleteException
     */
    @Deprecated
    public void disableWakeup() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("module", "wakeup");
                object.put("enable", false);
                bc.publishSticky("agent.settings", object.toString());
            } catch (JSONException e) {
                AILog.e(TAG, "disableWakeup failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "disableWakeup failed due to null busclient");
        }
    }

    /**
     * 开始对话<br>
     *
     * @throws DDSNotInitCompleteException
     */
    public void startDialog() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // Dialog control is a plain string on dialog.ctrl: start here, close in stopDialog,
            // and freeze and resume in pauseDialog and resumeDialog.
            bc.publish("dialog.ctrl", "start");
        } else {
            AILog.e(TAG, "startDialog failed due to null busclient");
        }
    }

    /**
     * 开始对话，附带额外参数
     *
     * @param playPrefer 额外参数
     * @throws DDSNotInitCompleteException
     */
    public void startDialog(JSONObject playPrefer) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            try {
                // The caller's JSONObject is modified in place: type start is added, replacing any
                // existing type, before the whole object is published. The argument must be
                // non-null.
                playPrefer.put("type", "start");
                bc.publish("dialog.ctrl", playPrefer.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "startDialog failed due to null busclient");
        }
    }

    /**
     * 结束对话<br>
     *
     * @throws DDSNotInitCompleteException
     */
    public void stopDialog() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            bc.publish("dialog.ctrl", "close");
        } else {
            AILog.e(TAG, "stopDialog failed due to null busclient");
        }
    }

    /**
     * 打开提示<br>
     *
     * @throws DDSNotInitCompleteException
     */
    public void openTip() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // Tip display is toggled by a JSON status of open or close on tip.ctrl. closeTip sends
            // the same shape with close.
            JSONObject payload = new JSONObject();
            try {
                payload.put("status", "open");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("tip.ctrl", payload.toString());
        } else {
            AILog.e(TAG, "openTip failed due to null busclient");
        }
    }

    /**
     * 关闭提示<br>
     *
     * @throws DDSNotInitCompleteException
     */
    public void closeTip() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            JSONObject payload = new JSONObject();
            try {
                payload.put("status", "close");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("tip.ctrl", payload.toString());
        } else {
            AILog.e(TAG, "closeTip failed due to null busclient");
        }
    }

    /**
     * 结束对话，附带额外参数
     *
     * @throws DDSNotInitCompleteException
     */
    public void stopDialog(JSONObject playPrefer) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            try {
                // As in startDialog(JSONObject), the caller's object gains a type field, here
                // close, before it is published.
                playPrefer.put("type", "close");
                bc.publish("dialog.ctrl", playPrefer.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "stopDialog failed due to null busclient");
        }
    }

    /**
     * 触发意图<br>
     *
     * @param domain 意图领域
     * @param taskId 任务
     * @param name   意图名称
     * @param slots  槽位
     * @throws DDSNotInitCompleteException
     */
    public void triggerIntent(String domain, String taskId, String name, String slots) throws DDSNotInitCompleteException {
        // Logs before the init check, so the line appears even when the call then throws. The
        // published object uses the keys skill, task and intent, and slots must be a JSON object
        // string. If slots fail to parse, the exception is caught and the intent is still
        // published without slots, because the other keys were already set.
        AILog.i(TAG, "triggerIntent, " + domain + ":" + taskId + ":" + name
                + ":" + (slots == null ? "null" : slots));
        ensureInitialized();
        if (bc != null) {
            JSONObject object = new JSONObject();

            try {
                object.put("skill", domain);
                object.put("task", taskId);
                object.put("intent", name);
                if (!TextUtils.isEmpty(slots)) {
                    object.put("slots", new JSONObject(slots));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            bc.publish("input.intent", object.toString());
        } else {
            AILog.e(TAG, "triggerIntent failed due to null busclient");
        }
    }

    /**
     * 触发意图<br>
     *
     * @throws DDSNotInitCompleteException
     */
    public void triggerIntent(SkillIntent skillIntent) throws DDSNotInitCompleteException {
        // The SkillIntent serializes itself. It must be non-null, since toString is called on it
        // before anything else.
        AILog.i(TAG, "triggerIntent, skillIntent " + skillIntent.toString());
        ensureInitialized();
        if (bc != null) {
            bc.publish("input.intent", skillIntent.toJson().toString());
        } else {
            AILog.e(TAG, "triggerIntent failed due to null busclient");
        }
    }

    /**
     * 点击avatar进行语音交互
     *
     * @throws DDSNotInitCompleteException
     */
    public void avatarClick() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // Avatar interactions share the ui.avatar.click topic with tap, press or release. The
            // overload below adds playPrefer as a second payload after tap.
            bc.publish("ui.avatar.click", "tap");
        } else {
            AILog.e(TAG, "avatarClick failed due to null busclient");
        }
    }

    /**
     * 点击avatar进行语音交互，附带额外参数
     *
     * @throws DDSNotInitCompleteException
     */
    public void avatarClick(String playPrefer) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            bc.publish("ui.avatar.click", "tap", playPrefer);
        } else {
            AILog.e(TAG, "avatarClick failed due to null busclient");
        }
    }

    /**
     * 手指压住avatar进行语音交互
     *
     * @throws DDSNotInitCompleteException
     */
    public void avatarPress() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            bc.publish("ui.avatar.click", "press");
        } else {
            AILog.e(TAG, "avatarPress failed due to null busclient");
        }
    }

    /**
     * 手指离开avatar停止语音交互
     *
     * @throws DDSNotInitCompleteException
     */
    public void avatarRelease() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            bc.publish("ui.avatar.click", "release");
        } else {
            AILog.e(TAG, "avatarRelease failed due to null busclient");
        }
    }

    /**
     * 获取资源的版本号
     *
     * @return 版本号
     */
    public String getResourceVersion() {
        // Reads the version field of product.cfg under the custom home directory. That directory
        // comes from the custom_home key when it has a value, and otherwise from the default
        // dds/custom path. This method does not check init status. An empty file or invalid JSON
        // gives null, and a cfg without version gives an empty string from optString.
        String custom_path = context.getFilesDir().getAbsolutePath() + "/dds" + "/custom/";
        if (bc != null) {
            BusClient.RPCResult result = bc.call("/local_keys/custom_home", "get");
            if (result.retval != null) {
                custom_path = new String(result.retval);
            }
        }
        String info = FileUtils.readFileContent(custom_path + "/product.cfg");
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject object = new JSONObject(info);
                return object.optString("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads a local key by RPC with the get verb. It only requires that the init status is not 0,
     * a looser check than ensureInitialized; getSkillList relies on this check alone. A missing
     * value or a null bus client gives null.
     */
    private String getLocalKeyValue(String key) throws DDSNotInitCompleteException {
        ensureInitStarted();
        if (bc != null) {
            BusClient.RPCResult result = bc.call(key, "get");
            if (result.retval != null) {
                return new String(result.retval);

            }
        }
        return null;
    }

    /**
     * 播放文本
     *
     * @param text 要合成的文本
     * @param rate 音速
     * @throws DDSNotInitCompleteException
     */
    @Deprecated
    public void speak(String text, int rate) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // The rate is sent as its decimal string after the text. The four-argument form adds
            // tone and volume, in that order.
            bc.publish("speak", text, rate + "");
        } else {
            AILog.e(TAG, "speak failed due to null busclient");
        }
    }

    /**
     * 播放文本
     *
     * @param text   要合成的文本
     * @param rate   音速
     * @param tone   音调
     * @param volume 音量
     * @throws DDSNotInitCompleteException
     */
    @Deprecated
    public void speak(String text, int rate, String tone, int volume) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            bc.publish("speak", text, rate + "", tone, volume + "");
        } else {
            AILog.e(TAG, "speak failed due to null busclient");
        }
    }

    /**
     * 中断文本的播放
     *
     * @param id 要中断的文本
     * @throws DDSNotInitCompleteException
     */
    @Deprecated
    public void shutup(String id) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // Concatenating with an empty string turns a null id into the text null before it is
            // published.
            bc.publish("shutup", id + "");
        } else {
            AILog.e(TAG, "shutup failed due to null busclient");
        }
    }

    /**
     * 设置授权信息，并获取accesstoken
     *
     * @param authInfo
     * @param tokenListener
     * @throws DDSNotInitCompleteException
     */
    public void setAuthCode(final AuthInfo authInfo, final TokenListener tokenListener) throws DDSNotInitCompleteException {
        // Requires a non-null listener; without one, the call only logs and returns. The other
        // inputs are checked in order (authInfo, client id, user id, auth code, code verifier),
        // and the first failure is reported through onError with code -1. The redirect URI is
        // passed on unchecked. OAuthSdk is initialized with the client id before
        // AccessTokenManager starts the token exchange.
        ensureInitialized();
        if (bc != null) {
            if (tokenListener == null) {
                AILog.w(TAG, "setAuthCode : TokenListener is null ");
                return;
            }

            if (authInfo == null) {
                tokenListener.onError(-1, "authInfo is null !!! ");
                return;
            }

            if (TextUtils.isEmpty(authInfo.getClientId())) {
                tokenListener.onError(-1, "clientId is empty");
                return;
            }

            if (TextUtils.isEmpty(authInfo.getUserId())) {
                tokenListener.onError(-1, "userId is empty");
                return;
            }

            if (TextUtils.isEmpty(authInfo.getAuthCode())) {
                tokenListener.onError(-1, "authCode is empty");
                return;
            }

            if (TextUtils.isEmpty(authInfo.getCodeVerifier())) {
                tokenListener.onError(-1, "codeVerifier is empty");
                return;
            }

            // 不记录授权码等敏感信息
            AILog.i(TAG, "setAuthCode, clientId: " + authInfo.getClientId());

            OAuthSdk.initialize(context, authInfo.getClientId(), "dds");

            AccessTokenManager.getInstance(context).start(
                    authInfo.getAuthCode(),
                    authInfo.getCodeVerifier(),
                    authInfo.getRedirectUri(),
                    new TokenListener() {
                        @Override
                        public void onSuccess(TokenResult result) {
                            // Only after a token is obtained, the auth type is switched to
                            // "quavador_id", the user id is stored, and "change.auth.type" is
                            // broadcast. On error the stored auth state is left untouched.
                            bc.call("/local_keys/auth_type", "set", "quavador_id", "true");
                            bc.call("/local_keys/quavador_user_id", "set", authInfo.getUserId(), "true");
                            bc.publishSticky("change.auth.type");
                            PrefUtil.setString(context, "auth_type_cliendId", authInfo.getClientId());

                            tokenListener.onSuccess(result);
                        }

                        @Override
                        public void onError(int code, String message) {
                            AILog.w(TAG, "setAuthCode failed due to TokenListener onError");
                            tokenListener.onError(code, message);
                        }
                    });
        } else {
            AILog.e(TAG, "setAuthCode failed due to null busclient");
        }
    }

    /**
     * 清除授权码，切换到三元组授权
     *
     * @throws DDSNotInitCompleteException
     */
    public void clearAuthCode() throws DDSNotInitCompleteException {
        ensureInitialized();
        // Pending token tasks are cleared even when the bus client is null. The RPCs then set
        // auth_type back to profile, blank the stored user id and access token, and broadcast
        // change.auth.type, mirroring what setAuthCode does on success. The client id pref is
        // emptied to match.
        AccessTokenManager.getInstance(this.context).clearTasks();
        if (bc != null) {
            bc.call("/local_keys/auth_type", "set", "profile", "true");
            bc.call("/local_keys/quavador_user_id", "set", "", "true");
            bc.call("/local_auth/update_access_token", "");
            bc.publishSticky("change.auth.type");
            PrefUtil.setString(this.context, "auth_type_cliendId", "");
        } else {
            AILog.e(TAG, "clearAuthCode failed due to null busclient");
        }
    }

    /**
     * 设置DDS的模式
     *
     * @param mode 模式 0, 1, 2, 3
     */

    public void setDDSMode(int mode) throws DDSNotInitCompleteException {
        ensureInitialized();

        switch (mode) {
            case 0:
            case 1:
                LocalPlayerNode.setPlayMode(mode);
                bc.publish("command://player.mode", mode + "");
                break;
            case 2:
            case 3:
                if (bc != null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("module", "pickup");
                        object.put("config", (mode == 2 ? "near" : "far"));
                        bc.publish("agent.settings", object.toString());
                    } catch (JSONException e) {
                        AILog.e(TAG, "setDDSMode failed due to JSONException");
                        e.printStackTrace();
                    }
                } else {
                    AILog.e(TAG, "setDDSMode failed due to null busclient");
                }
                break;
            default:
                AILog.e(TAG, "setDDSMode: not support.");
        }
    }

    public void setDuplexMode(final DuplexMode mode) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // The policy RPC runs through the bus client's timer with a 0 ms delay instead of on
            // the caller's thread, so this method returns before the policy is set. The enum name,
            // HALF_DUPLEX or FULL_DUPLEX, is the policy string sent.
            bc.setTimer(new Runnable() {
                @Override
                public void run() {
                    String policy = mode.name();
                    if (bc != null) {
                        bc.call("/co_processor/setPolicy", policy);
                    } else {
                        AILog.e(TAG, "speak failed due to null busclient");
                    }
                }
            }, 0L);
        } else {
            AILog.e(TAG, "speak failed due to null busclient");
        }
    }

    /**
     * 获取全双工和半双工模式
     *
     * @return
     * @throws DDSNotInitCompleteException
     */
    public DuplexMode getDuplexMode() throws DDSNotInitCompleteException {
        ensureInitialized();
        // Defaults to HALF_DUPLEX, and only a stored policy equal to FULL_DUPLEX changes that. An
        // unknown, empty or missing value, a null RPC result or a null bus client all report half
        // duplex.
        DuplexMode mode = DuplexMode.HALF_DUPLEX;
        if (bc != null) {
            BusClient.RPCResult rpcResult = bc.call("/local_keys/processor/policy", "get");
            if (rpcResult != null) {
                String currPolicy = rpcResult.getStringResult();
                if (TextUtils.equals("FULL_DUPLEX", currPolicy)) {
                    mode = DuplexMode.FULL_DUPLEX;
                } else {
                    mode = DuplexMode.HALF_DUPLEX;
                }
            }
        } else {
            AILog.e(TAG, "speak failed due to null busclient");
        }
        return mode;
    }

    /**
     * 开启或关闭对讲
     */
    public void setEnableVoip(boolean enable) throws DDSNotInitCompleteException {
        // VoIP switching and the feed methods below go straight to static RecorderExNode methods.
        // The feed methods skip the init check entirely.
        RecorderExNode.setEnableVoip(enable);
    }

    /**
     * Pcm数据对讲
     */
    public void feedPcm(byte[] pcm) {
        RecorderExNode.feedPcm(pcm);
    }

    /**
     * Sbc数据对讲
     *
     * @param sbc
     */
    public void feedSbc(byte[] sbc) {
        RecorderExNode.feedSbc(sbc);
    }

    /**
     * Opus数据对讲
     *
     * @param opus
     */
    public void feedOpus(byte[] opus) {
        RecorderExNode.feedOpus(opus);
    }

    /**
     * 设置RecorderExNode录音模式
     *
     * @param mode
     */
    public void setRecorderMode(RecorderMode mode) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // The recorder node's mode is set before the update is published, so the new mode is
            // already in place when update.recorder.audio.mode goes out.
            RecorderExNode.setMode(mode.name());
            bc.publish("update.recorder.audio.mode", mode.name());
        } else {
            AILog.e(TAG, "setRecorderMode failed due to null busclient");
        }
    }

    /**
     * 设置TTS请求监听
     */
    public void setTTSRequestListener(TTSRequestListener tTSRequestListener) throws DDSNotInitCompleteException {
        ensureInitialized();
        // Registration goes through a static TtsExNode method. notifyTTSEnd below reports the end
        // of playback through TtsExNode.pauseTts.
        TtsExNode.setListener(tTSRequestListener);
    }

    /**
     * 通知TTS播放结束
     */
    public void notifyTTSEnd() {
        TtsExNode.pauseTts();
    }

    /**
     * 更新热词
     *
     * @param vocabs
     * @return 本次请求ID
     */
    public String updateVocabs(VocabIntent... vocabs) throws DDSNotInitCompleteException {
        ensureInitialized();
        // A fresh UUID request id is returned whether or not anything is published. Each
        // VocabIntent's JSON string is parsed into an object in the vocabs array. If one fails to
        // parse, the loop stops and the object is published with reqId only, because vocabs is put
        // only after the loop.
        String reqId = UUID.randomUUID().toString();
        if (bc != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("reqId", reqId);
                JSONArray array = new JSONArray();
                for (VocabIntent intent : vocabs) {
                    array.put(new JSONObject(intent.toJson()));
                }
                object.put("vocabs", array);
            } catch (JSONException e) {
                AILog.e(TAG, "updateVocabs failed due to JSONException");
                e.printStackTrace();
            }

            bc.publish("upload.vocabs", object.toString());
        } else {
            AILog.e(TAG, "updateVocabs failed due to null busclient");
        }
        return reqId;
    }

    /**
     * 设置个性识别词库
     *
     * @param hintsIntents 设置不同类型的词典
     * @throws DDSNotInitCompleteException
     */
    public void updatePhraseHints(PhraseHintsIntent... hintsIntents) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // A null varargs array sends an empty JSON array; otherwise the encoder builds the
            // payload from all the intents.
            String phrasehints = "[]";
            if (hintsIntents != null) {
                PhraseHintsEncoder encoder = new PhraseHintsEncoder();
                phrasehints = encoder.encode(hintsIntents);
            }
            bc.publish("upload.phrasehints", phrasehints);
        } else {
            AILog.e(TAG, "updatePhraseHints failed due to null busclient");
        }
    }

    /**
     * 更新热词
     * 废弃
     *
     * @param vocabName
     * @param vocabs    热词列表，为null时不上传列表
     * @param cover     cover为true时添加，否则删除
     * @return 本次请求ID
     */
    @Deprecated
    public String updateVocab(String vocabName, String[] vocabs, boolean cover) throws DDSNotInitCompleteException {
        ensureInitialized();
        String reqId = UUID.randomUUID().toString();
        if (bc != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("reqId", reqId);
                object.put("type", "vocab");
                object.put("vocabName", vocabName);
                if (vocabs != null) {
                    JSONArray array = new JSONArray();
                    for (String vocab : vocabs) {
                        array.put(vocab);
                    }
                    object.put("vocabs", array);
                }
                // cover selects the method: true sends POST, false sends DELETE. When vocabs is
                // null the key is left out, so only reqId, type, vocabName and method are sent.
                object.put("method", cover ? "POST" : "DELETE");
            } catch (JSONException e) {
                AILog.e(TAG, "updateVocab failed due to JSONException");
                e.printStackTrace();
            }
            bc.publish("upload.vocab", object.toString());
        } else {
            AILog.e(TAG, "updateVocab failed due to null busclient");
        }
        return reqId;
    }

    /**
     * 更新硬件信息，已废弃
     */
    @Deprecated
    public String updateDeviceInfo(String deviceInfo) throws DDSNotInitCompleteException {
        ensureInitialized();
        String reqId = UUID.randomUUID().toString();
        if (bc != null) {
            // Device info text and the request id go out as two separate payloads on
            // upload.device. clearDeviceInfo uses the same topic with the fields to clear.
            bc.publish("upload.device", deviceInfo, reqId);
        } else {
            AILog.e(TAG, "updateDeviceInfo failed due to null busclient");
        }
        return reqId;
    }

    /**
     * 设置产品运行环境参数
     *
     * @param contextIntent
     * @return 本次设置的请求ID
     * @throws DDSNotInitCompleteException
     */
    public String updateProductContext(ContextIntent contextIntent) throws DDSNotInitCompleteException {
        ensureInitialized();
        String requestId = UUID.randomUUID().toString();
        if (bc != null) {
            // Payloads are sent in this order: the intent's string form, the request id, then the
            // intent's option.
            bc.publish("system.settings", contextIntent.toString(), requestId, contextIntent.getOption());
        } else {
            AILog.e(TAG, "updateProductContext failed due to null busclient");
        }
        return requestId;
    }

    /**
     * 设置技能运行环境参数
     *
     * @param contextIntent
     * @return 本次设置的请求ID
     * @throws DDSNotInitCompleteException
     */
    public String updateSkillContext(ContextIntent contextIntent) throws DDSNotInitCompleteException {
        ensureInitialized();
        // A missing skill id fails before a request id is created or anything is published.
        if (TextUtils.isEmpty(contextIntent.getSkillId())) {
            throw new IllegalArgumentException("updateSkillContext, ContextIntent must set skillId!");
        }
        String requestId = UUID.randomUUID().toString();
        if (bc != null) {
            // The skill id is sent as its own payload, between the request id and the option.
            bc.publish("skill.settings", contextIntent.toString(), requestId, contextIntent.getSkillId(), contextIntent.getOption());
        } else {
            AILog.e(TAG, "updateSkillContext failed due to null busclient");
        }
        return requestId;
    }

    /**
     * 技能可通过此接口通知dds技能已结束
     *
     * @return 本次设置的请求ID
     */
    @Deprecated
    public String endSkillInDialog() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // Returns null instead of an id when there is no bus client. Otherwise the id is
            // returned even if building the JSON failed and nothing was published.
            String requestId = UUID.randomUUID().toString();
            JSONObject object = new JSONObject();
            try {
                object.put("requestId", requestId);
                bc.publish("user.end.skill", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return requestId;
        } else {
            AILog.e(TAG, "endSkillInDialog failed due to null busclient");
        }
        return null;
    }

    /**
     * 更新分发事件
     *
     * @return 本次设置的请求ID
     * @throws DDSNotInitCompleteException
     */
    public String updateDispatchEvent(JSONObject payload) throws DDSNotInitCompleteException {
        ensureInitialized();
        // A null bus client and a null payload both produce the same log line and a null return.
        // The caller's payload gains a requestId field before it is published.
        if (bc != null && payload != null) {
            String requestId = UUID.randomUUID().toString();
            try {
                payload.put("requestId", requestId);
                bc.publish("update.dispatch.event", payload.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return requestId;
        } else {
            AILog.e(TAG, "updateDispatchEvent failed due to null busclient");
        }
        return null;
    }

    /**
     * Reads a stored JSON object by RPC and returns the value under key. With a skill id, the id
     * is appended directly to path, so /local_keys/ with skill abc reads /local_keys/abc. A
     * missing value leaves an empty string, which fails to parse; a missing key makes get throw.
     * Both are caught and give null.
     */
    private Object getContextValue(String key, String path, String skillId) {

        String ret = "";
        if (bc != null) {
            BusClient.RPCResult rpcResult = bc.call(skillId != null ? path + skillId : path, "get");
            if (rpcResult != null && rpcResult.retval != null) {
                ret = new String(rpcResult.retval);
            }
            Object val = null;
            try {
                val = new JSONObject(ret).get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return val;
        } else {
            AILog.e(TAG, "getContext failed due to null busclient");
        }
        return null;
    }

    /**
     * 获取product运行环境参数
     */
    public Object getProductContext(String key) throws DDSNotInitCompleteException {
        ensureInitialized();
        // Product context is stored under the single system_settings key.
        return getContextValue(key, "/local_keys/system_settings", null);
    }

    /**
     * 获取skill运行环境参数
     */
    public Object getSkillContext(String skillId, String key) throws DDSNotInitCompleteException {
        ensureInitialized();
        // Skill context uses the skill id itself as the local key name.
        return getContextValue(key, "/local_keys/", skillId);
    }

    /**
     * 清除硬件信息
     */
    public String clearDeviceInfo(String fields) throws DDSNotInitCompleteException {
        ensureInitialized();
        String reqId = UUID.randomUUID().toString();
        if (bc != null) {
            bc.publish("upload.device", fields, reqId);
        } else {
            AILog.e(TAG, "clearDeviceInfo failed due to null busclient");
        }
        return reqId;
    }

    /**
     * 获取设备信息
     *
     * @return 返回json格式字符串
     */
    public String getDeviceInfo() throws DDSNotInitCompleteException {
        ensureInitialized();
        // Returns the raw JSON text stored under device_info, or null when the RPC returns
        // nothing.
        BusClient.RPCResult result = bc.call("/local_keys/device_info", "get");
        if (result != null && result.retval != null) {
            return new String(result.retval);
        } else {
            AILog.e(TAG, "getDeviceInfo rpc result is null");
        }
        return null;
    }

    /**
     * 重命名副唤醒词
     *
     * @param name
     * @param pinyin
     * @param threshold
     * @param greetings
     */
    @Deprecated
    public void updateMinorWakeupWord(String name, String pinyin, String threshold, String[] greetings) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            JSONObject object = new JSONObject();
            try {
                if (name != null) {
                    object.put("name", name);
                }
                if (pinyin != null) {
                    object.put("pinyin", pinyin);
                }
                if (threshold != null) {
                    object.put("threshold", threshold);
                }
                if (greetings != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (String g : greetings) {
                        jsonArray.put(g);
                    }
                    object.put("greeting", jsonArray);
                }
            } catch (JSONException e) {
                AILog.e(TAG, "updateMinorWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
            bc.publishSticky("command://sys.action.rename", object.toString());

        } else {
            AILog.e(TAG, "updateMinorWakeupWord failed due to null busclient");
        }
    }

    /**
     * 获取ASR引擎
     *
     * @return
     */
    public ASREngine getASREngine() {
        // The engine getters return each engine's shared instance. onDestroy releases the engines
        // through their snapshot getters.
        return ASREngine.getInstance();
    }

    public TTSEngine getTTSEngine() {
        return TTSEngine.getInstance();
    }

    public WakeupEngine getWakeupEngine() {
        return WakeupEngine.getInstance();
    }

    /**
     * @return
     */
    public VprintEngine getVprintEngine() {
        return VprintEngine.getInstance();
    }

    /**
     * @param actions     所触发的指令
     * @param words       命令词汇
     * @param pinyins     拼音
     * @param thresholds  阈值
     * @param greetingses 问候语
     */
    @Deprecated
    public void updateCommandWakeupWord(String[] actions, String[] words, String[] pinyins, String[] thresholds, String[][] greetingses) throws DDSNotInitCompleteException {
        // All five arrays must be non-null and the same length; otherwise IllegalArgumentException
        // is thrown before anything is sent. Entry i combines words[i], actions[i], pinyins[i],
        // thresholds[i] and the greetings in greetingses[i]. Example: two words give a JSON array
        // of two objects, published sticky with the extra payload update.
        ensureInitialized();

        if (actions == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord actions is null");
        }

        if (words == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord words is null");
        }

        if (pinyins == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord pinyin is null");
        }

        if (thresholds == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord threshold is null");
        }

        if (greetingses == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord greetings is null");
        }

        if ((actions.length != words.length) || (words.length != pinyins.length)
                || (pinyins.length != thresholds.length) || (thresholds.length != greetingses.length)) {
            throw new IllegalArgumentException("updateCommandWakeupWord array length  not the same");
        }

        if (bc != null) {
            try {
                JSONArray updateCmdWord = new JSONArray();
                for (int i = 0; i < words.length; i++) {
                    JSONObject tmp = new JSONObject();
                    tmp.put("name", words[i]);
                    tmp.put("action", actions[i]);
                    tmp.put("pinyin", pinyins[i]);
                    tmp.put("threshold", thresholds[i]);
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < greetingses[i].length; j++) {
                        jsonArray.put(greetingses[i][j]);
                    }
                    tmp.put("greeting", jsonArray);
                    updateCmdWord.put(tmp);
                }
                AILog.d(TAG, "updateCommandWakeupWord : " + updateCmdWord);
                bc.publishSticky("command://sys.action.update_cmdword", updateCmdWord.toString(), "update");

            } catch (JSONException e) {
                AILog.e(TAG, "updateCommandWakeupWord failed due to JSONException");
                e.printStackTrace();
            }

        } else {
            AILog.e(TAG, "updateCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 移除自定义唤醒词
     */
    @Deprecated
    public void clearCommandWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // An empty string on this topic clears the command words set by
            // updateCommandWakeupWord. clearShortCutWakeupWord does the same for fixed words on
            // the fixword topic.
            bc.publishSticky("command://sys.action.update_cmdword", "");
        } else {
            AILog.e(TAG, "clearCommandWakeupWord failed due to null busclient");
        }

    }

    /**
     * 移除自定义固定唤醒词
     */
    @Deprecated
    public void clearShortCutWakeupWord() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            bc.publishSticky("command://sys.action.update_fixword", "");
        } else {
            AILog.e(TAG, "clearShortCutWakeupWord failed due to null busclient");
        }

    }

    /**
     * @param words      命令词汇
     * @param pinyins    拼音
     * @param thresholds 阈值
     */
    @Deprecated
    public void updateShortcutWakeupWord(String[] words, String[] pinyins, String[] thresholds) throws DDSNotInitCompleteException {
        // Applies the same null and length checks as updateCommandWakeupWord, but to three arrays.
        // Each entry has only name, pinyin and threshold, and the array is published sticky on the
        // fixword topic with the payload update.
        ensureInitialized();
        if (words == null) {
            throw new IllegalArgumentException("updateShortcutWakeupWord words is null");
        }

        if (pinyins == null) {
            throw new IllegalArgumentException("updateShortcutWakeupWord pinyin is null");
        }

        if (thresholds == null) {
            throw new IllegalArgumentException("updateShortcutWakeupWord threshold is null");
        }

        if ((words.length != pinyins.length) || (pinyins.length != thresholds.length)) {
            throw new IllegalArgumentException("updateShortcutWakeupWord array length  not the same");
        }

        if (bc != null) {
            try {
                JSONArray updateFixWord = new JSONArray();
                for (int i = 0; i < words.length; i++) {
                    JSONObject tmp = new JSONObject();
                    tmp.put("name", words[i]);
                    tmp.put("pinyin", pinyins[i]);
                    tmp.put("threshold", thresholds[i]);
                    updateFixWord.put(tmp);
                }
                AILog.d(TAG, "updateShortcutWakeupWord : " + updateFixWord);
                bc.publishSticky("command://sys.action.update_fixword", updateFixWord.toString(), "update");

            } catch (JSONException e) {
                AILog.e(TAG, "updateShortcutWakeupWord failed due to JSONException");
                e.printStackTrace();
            }

        } else {
            AILog.e(TAG, "updateShortcutWakeupWord failed due to null busclient");
        }

    }

    /**
     * 设置识别的语音超时保护
     *
     * @param millis
     * @return
     * @throws DDSNotInitCompleteException
     */
    @Deprecated
    public boolean setVadPauseTime(long millis) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            // Success means the RPC result carries no error. The value is sent as decimal
            // milliseconds, so 800 ms is sent as 800.
            BusClient.RPCResult rpcResult = bc.call("/local_vad/setpausetime", String.valueOf(millis));
            return rpcResult.error == null;
        } else {
            AILog.e(TAG, "setVadPauseTime failed due to null busclient");
        }
        return false;
    }

    /**
     * 获取识别中断时间
     *
     * @return
     * @throws DDSNotInitCompleteException
     */
    @Deprecated
    public long getVadPauseTime() throws DDSNotInitCompleteException {
        ensureInitialized();
        // Falls back to 500 ms when there is no bus client or no returned value. A returned value
        // is parsed with Long.valueOf, which throws NumberFormatException on non-numeric text.
        long time = 500;
        if (bc != null) {
            BusClient.RPCResult rpcResult = bc.call("/local_vad/getpausetime");
            if (rpcResult.retval != null) {
                time = Long.valueOf(new String(rpcResult.retval));
            }
        } else {
            AILog.e(TAG, "getVadPauseTime failed due to null busclient");
        }
        return time;
    }

    /**
     * 发送文本给DDS进行语义理解，DDS理解后返回理解结果
     *
     * @param text 发送给DDS语义理解的文本
     */
    public void sendText(String text) throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            bc.publish("input.text", text);
        } else {
            AILog.e(TAG, "feedText failed due to null busclient");
        }
    }

    /**
     * 查询已激活的技能列表
     *
     * @return
     */
    public List<SkillConfig> getSkillList() throws DDSNotInitCompleteException {
        // Reads skill_list from product.cfg under custom_home and maps each entry's id and name
        // into a SkillConfig. A missing custom home or an unreadable or empty file gives an empty
        // list, as does a missing skill_list. An entry missing id or name throws inside the loop,
        // so entries before it are returned and the rest are dropped.
        List<SkillConfig> skillConfigList = new ArrayList<SkillConfig>();
        String path = getLocalKeyValue("/local_keys/custom_home");
        if (TextUtils.isEmpty(path)) {
            AILog.e(TAG, "Never Happened! invalid custom_home");
            return skillConfigList;
        }

        String skill = null;
        try {
            skill = FileUtils.readFile(path + "/product.cfg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(skill)) {
            AILog.e(TAG, "Never Happened! invalid product.cfg");
            return skillConfigList;
        }

        try {
            JSONObject object = new JSONObject(skill);
            JSONArray jsonArray = object.getJSONArray("skill_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = jsonArray.getJSONObject(i);
                SkillConfig config = new SkillConfig();
                config.setId(jb.getString("id"));
                config.setName(jb.getString("name"));
                AILog.i(TAG, config.toString());
                skillConfigList.add(config);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return skillConfigList;
    }

    /**
     * 在多轮对话期间，暂停dialog
     *
     * @throws DDSNotInitCompleteException
     */
    public void pauseDialog() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            bc.publish("dialog.ctrl", "freeze");
        } else {
            AILog.e(TAG, "pauseDialog failed due to null busclient");
        }
    }

    /**
     * 在多轮对话期间，恢复dialog
     *
     * @throws DDSNotInitCompleteException
     */
    public void resumeDialog() throws DDSNotInitCompleteException {
        ensureInitialized();
        if (bc != null) {
            bc.publish("dialog.ctrl", "resume");
        } else {
            AILog.e(TAG, "resumeDialog failed due to null busclient");
        }
    }

    /**
     * 设置DMS的回调
     */
    @Deprecated
    public void setDMCallback(DMCallback dmCallback) {
        // The callback is stored at once. A non-null callback also publishes dms.wait.operation
        // sticky. Passing null only clears the field, and onCall goes back to returning the input
        // unchanged.
        this.dmCallback = dmCallback;
        if (dmCallback != null) {
            if (bc != null) {
                bc.publishSticky("dms.wait.operation");
            } else {
                AILog.e(TAG, "setDMCallback failed due to null busclient");
            }
        }
    }

    /**
     * 设置DMS任务的回调
     */
    public void setDMTaskCallback(DMTaskCallback dmTaskCallback) {
        // A non-null task callback publishes dms.task.operation.enable sticky. Passing null only
        // clears the field, after which onMessage republishes task callbacks unchanged.
        this.dmTaskCallback = dmTaskCallback;
        if (dmTaskCallback != null) {
            if (bc != null) {
                bc.publishSticky("dms.task.operation.enable");
            } else {
                AILog.e(TAG, "setDMTaskCallback failed due to null busclient");
            }
        }

    }

    @Override
    public void onNoObserverAttached(String topic) {
        // Called by a registry when a topic has no observers left. The topic is removed from the
        // replay set and unsubscribed when a bus client exists.
        AILog.d(TAG, "onNoObserverAttached: " + topic);
        subscribedTopics.remove(topic);
        if (bc != null) {
            bc.unsubscribe(topic);
        }
    }

    @Override
    public void onFirstObserverAttached(String topic) {
        // Called by a registry when a topic gets its first observer. With no bus client yet, the
        // topic is only recorded, and onJoin subscribes it later.
        AILog.d(TAG, "onFirstObserverAttached: " + topic);
        subscribedTopics.add(topic);
        if (bc != null) {
            bc.subscribe(topic);
        }
    }

    public Set<String> getSubscribedTopics() {
        // Returns the set itself, not a copy, so its contents change as observers come and go.
        return subscribedTopics;
    }

    public enum RecorderMode {
        /**
         * The constant's name is what setRecorderMode sends as the mode string.
         */
        PCM, SBC, OPUS
    }

    public enum DuplexMode {
        /**
         * The name is the policy string sent by setDuplexMode, and getDuplexMode compares against
         * FULL_DUPLEX by that text.
         */
        HALF_DUPLEX, FULL_DUPLEX
    }

    /**
     * Runs on each connectivity broadcast and publishes a JSON object with ip, mac, interface and
     * a type. Mobile subtypes are grouped into 2G, 3G or 4G, and Wi-Fi and Ethernet get fixed
     * names. When there is no active network, sys.fatal.exception observers are notified and then
     * type none is published.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                JSONObject jsonObject = buildNetworkJson();
                if (networkInfo != null) {
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            String networkTypeName = getNetworkTypeName(networkInfo.getSubtype());
                            String type = "";
                            // Grouping relies on the names from getNetworkTypeName. Example: HSPA+
                            // contains HS and counts as 3G, EVDO revision A contains EVDO and
                            // counts as 3G, and LTE is 4G. Names such as 1xRTT, GSM, eHRPD or
                            // UNKNOWN match nothing, so type is sent as an empty string.
                            if (networkTypeName.equals("GPRS") ||
                                    networkTypeName.equals("EDGE") ||
                                    networkTypeName.equals("CDMA")) {
                                type = "2G";
                            } else if (networkTypeName.equals("UMTS") ||
                                    networkTypeName.equals("HSDPA") ||
                                    networkTypeName.equals("TD_SCDMA") ||
                                    networkTypeName.contains("EVDO") ||
                                    networkTypeName.contains("HS")) {
                                type = "3G";
                            } else if (networkTypeName.equals("LTE")) {
                                type = "4G";
                            }

                            if (bc != null) {
                                try {
                                    jsonObject.put("type", type);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                bc.publishSticky("sys.network.type", jsonObject.toString());
                            }
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            if (bc != null) {
                                try {
                                    jsonObject.put("type", "WIFI");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AILog.e(TAG, "net = " + jsonObject.toString());
                                bc.publishSticky("sys.network.type", jsonObject.toString());
                            }
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            if (bc != null) {
                                try {
                                    jsonObject.put("type", "ETHERNET");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                bc.publish("sys.network.type", jsonObject.toString());
                            }
                            break;
                    }
                } else {
                    // With no active network, sys.fatal.exception observers are called directly
                    // with a null payload instead of through the bus. An observer that throws ends
                    // the receiver with a wrapped exception before type none is published.
                    ArrayList<MessageObserver> messageObservers = Agent.this.messageObservers.getObservers("sys.fatal.exception");
                    if (messageObservers != null) {
                        for (MessageObserver observer : messageObservers) {
                            try {
                                AILog.e(TAG, "MESSAGE_FATAL_EXCEPTION for TVUI!");
                                observer.onMessage("sys.fatal.exception", null);
                            } catch (Exception e) {
                                throw new BusClient.BusClientImplementException(e);
                            }
                        }
                    }

                    if (bc != null) {
                        try {
                            jsonObject.put("type", "none");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bc.publishSticky("sys.network.type", jsonObject.toString());
                    }
                }
            }
        }
    }

    private void publishDeviceInfo() {
        // Called from onJoin. Hardware info goes out sticky on upload.hardware.info, then the
        // current network type from NetworkUtils is added to the same JSON shape the connectivity
        // receiver publishes.
        publishSticky("upload.hardware.info", DeviceUtil.queryHardwareInfo(context));

        // 广播网络信息
        try {
            JSONObject jsonObject = buildNetworkJson();
            jsonObject.put("type", NetworkUtils.getNetworkType(context));
            publishSticky("sys.network.type", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared base for every network message: the current IP and MAC address, plus an inteface
     * field that is always wlan0 whatever the network type.
     */
    private JSONObject buildNetworkJson() {
        JSONObject jsonObject = new JSONObject();
        String ip = IpAddressUtil.getIpAddress(context);
        AILog.e(TAG, "ipAddress : " + ip);
        String mac = DeviceUtil.getMacAddress(context);
        AILog.e(TAG, "mac : " + mac);
        try {
            jsonObject.put("ip", ip);
            jsonObject.put("mac", mac);
            jsonObject.put("inteface", "wlan0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Maps a TelephonyManager subtype constant to the name the receiver groups by. HSPAP becomes
     * HSPA+, and any subtype not listed becomes UNKNOWN.
     */
    private String getNetworkTypeName(int type) {
        String typeName = "";
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeName = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeName = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                typeName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                typeName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeName = "HSPA+";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeName = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeName = "EVDO revision 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeName = "EVDO revision A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeName = "EVDO revision B";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeName = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName = "eHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeName = "iDen";
                break;
            case TelephonyManager.NETWORK_TYPE_GSM:
                typeName = "GSM";
                break;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                typeName = "IWLAN";
                break;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                typeName = "TD_SCDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                typeName = "UNKNOWN";
                break;
        }
        return typeName;
    }

    private void ensureInitialized() throws DDSNotInitCompleteException {
        // Public operations require an init status of exactly 2; any other status throws
        // DDSNotInitCompleteException.
        if (DDS.getInstance().getInitStatus() != 2) {
            throw new DDSNotInitCompleteException();
        }
    }

    private void ensureInitStarted() throws DDSNotInitCompleteException {
        // A looser check: only status 0 throws, so any nonzero status passes, including values
        // that ensureInitialized rejects.
        if (DDS.getInstance().getInitStatus() == 0) {
            throw new DDSNotInitCompleteException();
        }
    }
}
