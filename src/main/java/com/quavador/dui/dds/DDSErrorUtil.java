/*
 * Forwards engine errors to one listener while limiting how many reach it. dispatchError passes an
 * error on only when a listener is set and fewer than five errors have been forwarded. It drops
 * errors while a restart flag, kept through PrefUtil, is set. resetErrorCount clears that flag
 * and, after ten quiet seconds, sets the count back to zero.
 */
package com.quavador.dui.dds;

import com.quavador.ailog.AILog;
import com.quavador.dui.dds.utils.PrefUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DDSErrorUtil {
    private volatile static DDSErrorUtil instance;
    private DDSErrorListener errorListener;
    private int errorCount = 0;
    private Timer timer;
    private TimerTask restartTask;

    public DDSErrorUtil() {
        timer = new Timer();
    }

    public static DDSErrorUtil getInstance() {
        if (instance == null) {
            synchronized (DDSErrorUtil.class) {
                if (instance == null) {
                    instance = new DDSErrorUtil();
                }
            }
        }
        return instance;
    }

    public void setErrorListener(DDSErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public boolean dispatchError(int type, JSONObject error) {
        // With no listener, or with five errors already forwarded, it returns false, and any reset
        // already scheduled is left to run.
        if (errorListener != null && errorCount < 5) {
            if (restartTask != null) {
                restartTask.cancel();
                restartTask = null;
            }
            // 正在重启时丢弃错误
            if (checkAndMarkRestart()) {
                AILog.i("DDSErrorUtil", "now is restarting, drop...");
                return true;
            }

            errorListener.onError(type, error);
            errorCount++;
            return true;
        }
        return false;
    }

    // 返回是否已标记重启，未标记时进行标记
    private synchronized boolean checkAndMarkRestart() {
        final String key = "LUA_BUG_CRASH_";
        boolean isYes = PrefUtil.getBoolean(DDS.getInstance().mContext, key, false);
        if (isYes) {
            return true;
        }
        PrefUtil.setBoolean(DDS.getInstance().mContext, key, true);
        return false;
    }

    // 清除重启标记，10 秒后重置错误计数
    public synchronized void resetErrorCount() {
        final String key = "LUA_BUG_CRASH_";
        PrefUtil.setBoolean(DDS.getInstance().mContext, key, false);

        if (errorCount == 0)
            return;
        restartTask = new TimerTask() {
            @Override
            public void run() {
                errorCount = 0;
            }
        };
        // The delay is in milliseconds. An error dispatched below the limit before then cancels
        // this task, so the count only drops after 10 s with no error.
        timer.schedule(restartTask, 10 * 1000);
    }
}
