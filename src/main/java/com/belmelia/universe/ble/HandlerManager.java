/*
 * Lazily creates a single instance with double-checked locking, with the volatile field making the
 * published instance visible to other threads. Its handler is bound to the main looper, so
 * anything posted through it runs on the UI thread.
 */
package com.belmelia.universe.ble;

import android.os.Handler;
import android.os.Looper;

/**
 * One shared handler on the main thread.
 */
public class HandlerManager {

    private static volatile HandlerManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HandlerManager getInstance() {
        if (instance == null) {
            synchronized (HandlerManager.class) {
                if (instance == null) {
                    instance = new HandlerManager();
                }
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
