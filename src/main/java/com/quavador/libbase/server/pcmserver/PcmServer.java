/*
 * Delivers PCM byte buffers by topic string to registered listeners, with each listener's
 * callbacks run on its own HandlerThread. subscribe creates one worker per listener and adds that
 * listener to the subscriber set of each named topic. publishPcm looks up the topic's set and
 * posts a callback to each subscriber's handler, so the publishing thread never runs listener code
 * itself. The two concurrent maps are the shared state: release stops every worker, drops both
 * maps and clears the singleton, so the next getInstance builds a fresh server.
 */
package com.quavador.libbase.server.pcmserver;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class PcmServer {
    /**
     * Topic keys that callers can pass to subscribe and publishPcm; the maps match topics by
     * string equality, so any other non-empty string works the same way.
     */
    public static final String TYPE_WAKEUP = "pcm_wakeup";
    public static final String TYPE_WAKEUP_ENGINE = "pcm_wakeup_engine";
    public static final String TYPE_VAD = "pcm_vad";
    public static final String TYPE_DMS = "pcm_dms";
    public static final String TYPE_PLAYER = "pcm_player";

    /**
     * Volatile so that the double-checked lock in getInstance hands a fully constructed server to
     * other threads; release sets it back to null.
     */
    private volatile static PcmServer mInstance;

    // 订阅pcm的监听器和线程的对应关系
    private volatile Map<PcmListener, WorkerThread> mThreadMap = new ConcurrentHashMap<>();

    // 监听语音pcm的订阅关系
    private volatile Map<String, Set<PcmListener>> mPcmSubscribeMap = new ConcurrentHashMap<>();

    public static PcmServer getInstance(){
        if (mInstance == null){
            synchronized (PcmServer.class){
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a server.
                if (mInstance == null){
                    mInstance = new PcmServer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the handler of the listener's worker thread, or null when the listener never
     * subscribed or the server was released. Work posted to it runs on the same thread as that
     * listener's PCM callbacks.
     */
    public Handler getHandler(PcmListener listener){
        if (mThreadMap != null){
            WorkerThread workerThread = mThreadMap.get(listener);
            if (workerThread != null){
                return workerThread.handler;
            }
        }
        return null;
    }
    /**
     * 注册监听器并订阅指定话题的pcm数据，每个监听器在各自的线程中回调
     * @param type 回调线程的名称
     * @param listener 监听器
     * @param topics 订阅的话题
     */
    public synchronized void subscribe(String type, final PcmListener listener, String... topics) {
        if (listener == null) {
            return;
        }
        // 维护线程与监听器的对应关系
        if (mThreadMap == null){
            mThreadMap = new ConcurrentHashMap<>();
        }
        if (mPcmSubscribeMap == null){
            mPcmSubscribeMap = new ConcurrentHashMap<>();
        }
        WorkerThread workerThread = null;
        // A listener keeps the first worker it gets, so the type passed on later subscribe calls
        // for the same listener is ignored and no second thread is started.
        if (!mThreadMap.containsKey(listener)) {
            workerThread = new WorkerThread(type);
            mThreadMap.put(listener, workerThread);
        }
        // 维护话题与监听器的观察者模式
        for (String topic : topics) {
            // Null and empty topics are skipped. Adding a listener that is already in the set
            // changes nothing.
            if (!TextUtils.isEmpty(topic)) {
                Set<PcmListener> subscriberSet = mPcmSubscribeMap.get(topic);
                if (subscriberSet == null) {
                    // Subscriber sets are copy-on-write sets. They are changed only inside
                    // synchronized methods, and publishPcm iterates them without a lock.
                    Set<PcmListener> set = new CopyOnWriteArraySet<>();
                    set.add(listener);
                    mPcmSubscribeMap.put(topic, set);
                } else {
                    subscriberSet.add(listener);
                }
            }
        }

    }
    /**
     * Removes the listener only from the named topics. Its worker thread stays in mThreadMap and
     * keeps running, so a later subscribe with the same listener reuses it.
     */
    public synchronized void unSubscribe(PcmListener listener, String... topics) {
        for (String topic : topics) {
            if (!TextUtils.isEmpty(topic)) {
                if (mPcmSubscribeMap != null) {
                    Set<PcmListener> subscriberSet = mPcmSubscribeMap.get(topic);
                    if (subscriberSet != null) {
                        subscriberSet.remove(listener);
                    }
                }
            }
        }
    }

    /**
     * 发布数据到订阅者listener
     *
     * @param topic 订阅的数据类型
     */
    public void publishPcm( final String topic, final byte[] data, final String extra) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        // Reads the volatile fields once into locals, so a release on another thread cannot null
        // them between this null check and the lookups below.
        final Map<String, Set<PcmListener>> subscribeMap = mPcmSubscribeMap;
        final Map<PcmListener, WorkerThread> threadMap = mThreadMap;
        if (subscribeMap == null || threadMap == null) {
            return;
        }
        final Set<PcmListener> subscriberSet = subscribeMap.get(topic);
        if (subscriberSet != null) {
            // Each subscriber gets its own posted Runnable, and all of them receive the same data
            // array reference and extra string. Callbacks run later on each worker thread, in the
            // order they were posted to that thread.
            for (final PcmListener subscriber : subscriberSet) {
                //切换到监听器所在线程回调
                WorkerThread workerThread = threadMap.get(subscriber);
                // A subscriber with no worker, or whose worker has been stopped, is skipped
                // silently.
                Handler handler = workerThread != null ? workerThread.handler : null;
                if (handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onPcmCallback(topic,data,extra);
                        }
                    });
                }
            }
        }
    }
    /**
     * 释放内存
     */
    public synchronized void release() {
        // Stops every worker thread first, then drops both maps. mInstance is cleared last, so a
        // later getInstance constructs a new server with fresh maps.
        Set<PcmListener> pcmListeners = mThreadMap.keySet();
        if (pcmListeners != null &&  pcmListeners.size()>0){
            for (PcmListener listener : pcmListeners) {
                WorkerThread workerThread = mThreadMap.get(listener);
                if (workerThread != null){
                    workerThread.stopThread();
                }
            }
        }
        mThreadMap.clear();
        // After this, calls made through a reference obtained earlier will see the nulled maps.
        // getHandler, subscribe and publishPcm guard against that.
        mThreadMap = null;
        mPcmSubscribeMap.clear();
        mPcmSubscribeMap = null;
        mInstance = null;
    }

    private class WorkerThread {
        HandlerThread thread;
        Handler handler;
        String name;

        /**
         * Starting the thread in the constructor means a WorkerThread has a live handler from
         * creation until stopThread runs.
         */
        public WorkerThread(String name) {
            this.name = name;
            startThread();
        }

        private Handler startThread() {
            thread = new HandlerThread(name);
            thread.start();
            // getLooper blocks until the started thread has prepared its looper, so the handler is
            // bound to that thread before the constructor returns.
            handler = new Handler(thread.getLooper());
            return handler;
        }

        private void stopThread() {
            // After stopThread the handler is null, so a concurrent publishPcm that still holds
            // this worker skips it.
            handler = null;
            // quit ends the looper without running messages still queued, so callbacks already
            // posted but not yet run are dropped.
            thread.quit();
            thread = null;
        }
    }
}
