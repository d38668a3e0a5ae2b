/*
 * Keeps at most one OkHttp websocket and reports its state codes, text messages and errors to a
 * WebsocketCallback. connect opens the socket and arms a 3-second timeout on its own scheduler.
 * onOpen cancels that timeout and reports state 1, while the timeout, onClosed and onFailure
 * report state 2 and an error. close cancels the socket, reports state 3 and sets the closing
 * flag, which onClosed and onFailure read to skip onError. The timeout task and onFailure compare
 * their socket with the current one, so events from a released or replaced socket are dropped
 * there.
 */
package com.quavador.e.a.websocket;

import android.util.Log;

import com.quavador.ailog.AILog;
import com.quavador.net.okhttp.config.HttpConfig;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Websocket 连接类，负责和服务器通信
 */
public class WebsocketClient {

    private final static String TAG = "WebsocketClient";

    private WebsocketCallback callback;
    /**
     * Holds the timeout executor of the latest connect; it is shut down but never cleared.
     */
    private ScheduledExecutorService scheduler ;

    //Websocket 连接状态：0 连接中，1 已连接，2 已断开，3 主动关闭
    private int state = 0;
    // 标识 websocket 是否正在关闭
    private boolean closing = false;
    private WebSocket socket;

    /**
     * 连接 websocket
     */
    public synchronized void connect(String url, WebsocketCallback callback) {
        // The callback is replaced even when a socket already exists, so a repeat connect only
        // redirects events and ignores the new url.
        this.callback = callback;
        if (socket != null) { // 已经连接上，直接返回
            return;
        }
        state = 0;
        closing = false;
        //构造request对象
        //采用建造者模式，链式调用指明进行Get请求,传入Get的请求地址
        Request request = new Request.Builder().url(url).build();
        SocketListener socketListener = new SocketListener();
        //创建WebSocket
        Log.d(TAG, "new websocket");
        // Connecting proceeds asynchronously; listener events arrive later on OkHttp threads.
        socket = HttpConfig.getOkHttpClient().newWebSocket(request, socketListener);

        // Must come after socket is assigned, because the timeout task captures the current
        // socket.
        startConnectTimer();//连接超时判断
    }

    private void notifyState() {
        if (null != callback) {
            callback.onStateChanged(state);
        }
    }

    public synchronized void close() {
        shutdownScheduler();
        if (socket != null) {
            Log.d(TAG, "closeWebSocket");
            // Set before cancelling and nulling the socket so that onClosed or onFailure arriving
            // afterwards skip onError.
            closing = true;
            //关闭连接
            socket.cancel();
            socket = null;
            state = 3;
            notifyState();
        }
    }

    public synchronized void destroy() {
        Log.d(TAG, "destroy");
        close() ;
        if (null != callback) {
            callback = null;
        }
    }

    /**
     * Cancels only if ws is still the current socket; locking is reentrant, so the timeout task
     * may call this while holding the lock.
     */
    private synchronized void releaseWebSocket(WebSocket ws) {
        Log.d(TAG, "releaseWebSocket");
        if (ws == socket) {
            socket.cancel();
            socket = null;
        }
    }


    /**
     * 启动连接超时检测器，如果若干秒内没有连接上服务器，则通知出错。
     */
    private void startConnectTimer(){

        // Each connect replaces the previous scheduler, which is shut down first.
        shutdownScheduler();
        final WebSocket ws = socket;
        final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
        scheduler = timer;
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs once, so it shuts down its own executor.
                timer.shutdown();
                // Only acts while the socket it was started for is still the current one.
                synchronized (WebsocketClient.this) {
                    // A close, failure or new connect changed the socket, so this timeout is
                    // stale. If onOpen comes within 3000 ms the scheduler is shut down first;
                    // otherwise the socket is released, state becomes 2 and onError is sent.
                    if ( ws != socket ) {
                        return ;
                    }
                    releaseWebSocket(ws);
                    state = 2;
                }
                notifyState();
                if (null != callback) {
                    Log.d(TAG, "websocket connect timeout");
                    callback.onError("network error, connect asr server timeout");
                }
            }
        };
        // 连接超时 3 秒
        scheduler.schedule(timeoutTask, 3000L,
                TimeUnit.MILLISECONDS);
    }

    //关闭 Scheduler
    private void shutdownScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    private class SocketListener extends WebSocketListener {

        @Override
        public void onOpen( WebSocket webSocket, Response response) {
            Log.i(TAG, "onOpen");
            shutdownScheduler();
            state = 1;
            notifyState();
        }


        @Override
        public void onMessage( WebSocket webSocket, String text) {
            Log.i(TAG, "Receiving: " + text);
            if (null != callback) {
                callback.onMessage(text);
            }
        }

        @Override
        public void onMessage( WebSocket webSocket, ByteString bytes) {

        }

        @Override
        public void onClosing( WebSocket webSocket, int code, String reason) {
            Log.i(TAG, "Closing: " + code + " " + reason);
            // Answers the server's close with normal-closure code 1000, then drops the socket so
            // the next connect builds a new one.
            webSocket.close(1000, null);
            releaseWebSocket(webSocket);
        }

        @Override
        public void onClosed( WebSocket webSocket, int code, String reason) {
            Log.i(TAG, "Closed: " + code + " " + reason);
            state = 2;
            notifyState();
            if (null != callback) {
                if (!closing)
                    callback.onError("Closed: " + code + " " + reason);
            }
            closing = false;
        }

        @Override
        public void onFailure( WebSocket webSocket, Throwable t, Response response) {
            AILog.i(TAG, "onFailure msg = " + t.getMessage());
            synchronized (WebsocketClient.this) {
                // Includes failures after close() or the timeout, since both set socket to null.
                if (webSocket != socket) {
                    return;
                }
            }
            state = 2;
            notifyState();
            releaseWebSocket(webSocket);
            Log.i(TAG, "onFailure BEFORE...");
            if (null != callback) {
                if (!closing)
                    callback.onError(t.getMessage());
            }
            closing = false;
            Log.i(TAG, "onFailure END...");
        }
    }
}
