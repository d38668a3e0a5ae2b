/*
 * Keeps one shared instance that obtains an access token and keeps it current for DDS. start
 * requests the first token from an auth code, and a 60-second timer then compares persisted
 * refresh data and refreshes once half the stored expiry has passed. A new token reaches the DDS
 * bus only when DDS reports init status 2; until then a 200 ms timer keeps retrying. A failed
 * refresh is retried on a second timer with a growing delay until a count, 4xx or 30-day limit
 * stops it. Timers, pending calls, counters and the last refresh time are shared fields that
 * clearTasks tears down before each new start.
 */
package com.quavador.dui.dds.auth;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.utils.PrefUtil;
import com.quavador.dui.oauth.AuthorizationManager;
import com.quavador.dui.oauth.OAuthSdk;
import com.quavador.dui.oauth.TokenListener;
import com.quavador.dui.oauth.TokenResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 管理accessToken的获取与刷新：
 * 正常的refreshToken定时器、错误重试定时器，以及等待DDS初始化完成的定时器
 */
public class AccessTokenManager {
    private static final String TAG = "AccessTokenManager";
    /**
     * Preference key for the wall-clock millis of the last successful token result, stored as a
     * string; a read falls back to "-1", meaning nothing was stored.
     */
    private static final String K_REFRESH_TIME = "last_refresh_time";

    /**
     * Preference key for getExpire() multiplied by 1000, stored as a string; checkRefreshToken
     * refreshes once the elapsed time reaches half of this value.
     */
    private static final String K_EXPIRE_TIME = "expire_time";
    private static AccessTokenManager mInstance = new AccessTokenManager();
    /**
     * Overwritten on every getInstance call, so PrefUtil access and OAuthSdk initialization use
     * whichever context was passed last.
     */
    private static Context mContext;

    /**
     * Used both as the first delay and as the period of the refresh check timer.
     */
    private static final long CHECK_TIME = 60 * 1000;
    /**
     * The check runs before the increment, so a failing refresh is re-attempted at most 50 times.
     */
    private static final int MAXRETRYCOUNT = 50;
    private static final long PRE_REFRESH_TIME = 60 * 60 * 1000;
    /**
     * Thirty days is 2,592,000,000 ms, which is above Integer.MAX_VALUE, so the L suffix keeps the
     * product in long arithmetic.
     */
    private static final long VALID_REFRESHTOKE_TIME = 30L * 24 * 60 * 60 * 1000;

    public static AccessTokenManager getInstance(Context context) {
        mContext = context;
        return mInstance;
    }

    // 正常refreshTimer
    private Timer mTimerForRefresh = null;
    // 错误refresTimer
    private Timer mTimerForError = null;
    // 等待DDS初始化完成的定时器
    private Timer mTimerForDDSInit = null;
    // 错误重试计数，终止重试时清零
    private int retryCount = 0;
    /**
     * Counts 4xx refresh errors across retries and is cleared together with retryCount.
     */
    private int limitCount = 0;

    /**
     * Holds every Call issued so clearTasks can cancel it; entries are removed only there, so
     * finished calls remain until the next clear.
     */
    private ArrayList<Call> requestTasks;
    private long lastRefreshTime = -1;

    TimerTask timerTask_updateToken, timerTask_ddsinit;


    private AccessTokenManager() {
        requestTasks = new ArrayList<>();
    }


    /**
     * Cancels all timers and pending calls and zeroes the counters before the request, so no
     * earlier refresh or retry runs alongside the new token request.
     */
    public synchronized void start(String appKey, String authCode, final String nonce, final TokenListener tokenListener) {
        clearTasks();
        requestToken(appKey, authCode, nonce, tokenListener);

    }

    /**
     * Also invoked by checkDDSInit whenever DDS is not ready, so any not-ready check stops every
     * timer, including the one whose task is running.
     */
    public void clearTasks() {
        stopRefreshTokenTimer();
        throwRefreshRetry();
        recyclerTimerForDDSInit();
        for (Call call : requestTasks) {
            call.cancel();
        }
        requestTasks.clear();
    }


    private void resetRetryCount() {
        AILog.i(TAG, "reset retryCount");
        retryCount = 0;
        limitCount = 0;
    }

    private void requestToken(String appKey, String authCode, final String nonce, final TokenListener tokenListener) {
        Call requestToken = AuthorizationManager.getInstance().requestToken(appKey, authCode, nonce, new TokenListener() {
            @Override
            public void onSuccess(TokenResult tokenResult) {
                AILog.d(TAG, "requestToken :: expirein = " + tokenResult.getExpire() + " :: date = " + new Date(tokenResult.getExpire()));

                // The token is pushed to DDS and the refresh time is persisted before the caller
                // is notified, so the caller sees the state already updated.
                updateAccessToken(tokenResult);
                updateLastRefreshTime(tokenResult);
                AILog.i(TAG, "request token success; lastRefreshTime = " + lastRefreshTime);
                tokenListener.onSuccess(tokenResult);

                startRefreshTokenTimer();
                // Runs after the refresh timer is started; it cancels any error-retry timer left
                // from earlier refresh failures and zeroes both counters.
                throwRefreshRetry();
                AILog.i(TAG, "request token success end");
            }

            @Override
            public void onError(int errorId, String error) {
                AILog.i(TAG, "request token error : " + error);
                // A failed initial request is not retried here; all tasks are cancelled and the
                // caller's listener decides what to do next.
                clearTasks();
                tokenListener.onError(errorId, error);
                AILog.i(TAG, "request token error : end");
            }
        });
        requestTasks.add(requestToken);
    }


    /**
     * 每次init前都清零所有refresh错误的重试计数，保证从头开始计数，
     * 然后刷新token并启动正常的刷新定时器
     */
    public synchronized void refreshForInit() {
        AILog.d(TAG, "refreshForInit");
        clearTasks();
        refreshToken();
        // The refresh timer must be restarted because clearTasks stopped it. When this runs from
        // inside that timer's own task, the cancel lets the current run finish and a new Timer
        // takes over.
        startRefreshTokenTimer();
    }

    private void startRefreshTokenTimer() {
        AILog.i(TAG, "startRefreshTokenTimer : " + (mTimerForRefresh == null));
        // The null check keeps repeated calls from stacking several periodic check timers.
        if (mTimerForRefresh == null) {
            mTimerForRefresh = new Timer();
            mTimerForRefresh.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkRefreshToken(false);
                }
            }, CHECK_TIME, CHECK_TIME);
        }
    }

    /**
     * 刷新token。失败时按重试次数递增延迟重试；
     * 重试达到最大次数、4xx错误累计达到15次或距上次成功刷新超过30天时放弃重试
     */
    private void refreshToken() {
        AILog.i(TAG, "refresh token");
        AuthorizationManager authorizationManager = AuthorizationManager.getInstance();
        String refreshToken = authorizationManager.getRefreshToken();
        // With no stored refresh token nothing is sent and no error timer is scheduled, so no
        // retry follows.
        if (TextUtils.isEmpty(refreshToken)) {
            AILog.w(TAG, "refresh token is null , please request token first!");
            return;
        }

        // Captured when the request is sent; the 30-day age check compares this moment, not the
        // time the error arrives, against the stored refresh time.
        final long currentRefreshTime = System.currentTimeMillis();
        Call call = authorizationManager.refreshToken(refreshToken, new TokenListener() {
            @Override
            public void onSuccess(TokenResult token) {
                AILog.e(TAG, "refreshToken :: expirein = " + token.getExpire() + " :: date = " + new Date(token.getExpire()));

                updateAccessToken(token);
                updateLastRefreshTime(token);
                AILog.i(TAG, "refresh token success; lastRefreshTime = " + lastRefreshTime);
                //成功后取消错误重试定时器并清零计数
                throwRefreshRetry();
                AILog.i(TAG, "refresh token success end");

            }

            @Override
            public void onError(final int errorId, final String error) {
                AILog.i(TAG, "refreshToken error : " + error);
                //创建错误重试定时器
                if (mTimerForError == null) {
                    // One error timer is reused, and each failure schedules one more one-shot task
                    // on it.
                    mTimerForError = new Timer();
                }
                mTimerForError.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //DDS初始化完成后才发布重试事件
                        if (DDS.getInstance().getInitStatus() == 2) {
                            // The retry event carries the current count and is published before
                            // the limit checks, so the final failing attempt is reported too.
                            DDS.getInstance().getAgent().getBusClient().publishSticky("token_refresh.retry", retryCount + "", errorId + "", error);
                        }

                        //重试达到最大次数
                        if (retryCount >= MAXRETRYCOUNT) {
                            AILog.i(TAG, "drop refreshtoken timer with >> retryCount" + retryCount);
                            // Cancels this error timer from inside its own task and zeroes the
                            // counters, so no further retries are scheduled.
                            throwRefreshRetry();
                            if (DDS.getInstance().getInitStatus() == 2) {
                                DDS.getInstance().getAgent().getBusClient().publishSticky("token_refresh.fail", "070623", errorId + "", error);
                            }
                            return;
                        }

                        //4xx错误累计达到15次
                        if (errorId >= 400 && errorId < 500) {
                            // Every 4xx raises the count, but the drop below also needs the
                            // current error to be 4xx. For example, the fifteenth 4xx stops
                            // retrying, while a 5xx arriving after fifteen 4xx errors keeps it
                            // going.
                            limitCount++;
                        }
                        if (limitCount >= 15) {
                            if ((errorId >= 400 && errorId < 500)) {
                                AILog.i(TAG, "drop refreshtoken timer with >> limitCount" + limitCount);
                                throwRefreshRetry();
                                if (DDS.getInstance().getInitStatus() == 2) {
                                    DDS.getInstance().getAgent().getBusClient().publishSticky("token_refresh.fail", "070623", errorId + "", error);
                                }
                                return;
                            }
                        }

                        //距上次成功刷新超过30天
                        long sp_last_refresh_time = Long.valueOf(PrefUtil.getString(mContext, K_REFRESH_TIME, "-1"));
                        final long time_space = currentRefreshTime - sp_last_refresh_time;
                        AILog.d(TAG, "errorId => " + errorId + "; error => " + error + "; sp_last_refresh_time => " + sp_last_refresh_time + "; time_space => " + time_space);
                        if (sp_last_refresh_time != -1L && time_space >= VALID_REFRESHTOKE_TIME) {
                            AILog.i(TAG, "drop refreshtoken timer with >> time (currentRefreshTime : sp_last_refresh_time : time_space) => " + currentRefreshTime + " : " + sp_last_refresh_time + " : " + time_space);
                            throwRefreshRetry();
                            if (DDS.getInstance().getInitStatus() == 2) {
                                DDS.getInstance().getAgent().getBusClient().publishSticky("token_refresh.fail", "070623", errorId + "", error);
                            }
                            return;
                        }

                        // Incremented before the new request, so the next failure's delay is
                        // computed from the raised count.
                        retryCount++;
                        // When DDS is not ready, checkDDSInit clears all tasks, including this
                        // error timer and the counters, which ends the retry chain.
                        if (checkDDSInit()) {
                            refreshToken();
                        }
                    }
                }, retryCount * retryCount * retryCount + 3 * 1000);
                AILog.i(TAG, "start refreshtoken timer with >> " + errorId + " : " + error);
            }
        });
        requestTasks.add(call);
    }

    // 终止定时器
    private void throwRefreshRetry() {
        AILog.d(TAG, "dropRefreshRetry");
        recycleRefreshErrorTimer();
        resetRetryCount();
    }

    /**
     * A null result or an empty token restarts the whole cycle through refreshForInit instead of
     * passing anything to DDS.
     */
    private synchronized void updateAccessToken(final TokenResult tokenResult) {
        if (tokenResult == null || TextUtils.isEmpty(tokenResult.getAccessToken())) {
            AILog.e(TAG, "unknown error, will do refresh for reset");
            clearTasks();
            refreshForInit();
            return;
        }
        final String mAccessToken = tokenResult.getAccessToken();
        // If DDS is not ready, checkDDSInit has already stopped every timer, including the refresh
        // timer. A 200 ms one-shot task then re-runs this method with the same result, and this
        // repeats until DDS is ready.
        if (checkDDSInit()) {
            recyclerTimerForDDSInit();
            DDS.getInstance().getAgent().getBusClient().call("/local_auth/update_access_token", mAccessToken);
            AILog.i(TAG, "accessToken is " + (TextUtils.isEmpty(AuthorizationManager.getInstance().getAccessToken()) ? "empty" : "set"));
            AILog.i(TAG, "REFRESHTOKEN is " + (TextUtils.isEmpty(AuthorizationManager.getInstance().getRefreshToken()) ? "empty" : "set"));
            startRefreshTokenTimer();
            // Published only after the periodic refresh timer is ensured, and only on the path
            // where the token was handed to the bus.
            DDS.getInstance().getAgent().getBusClient().publishSticky("token_refresh.finish");
            AILog.i(TAG, "update AccessToken success end");
        } else {
            AILog.d(TAG, "create timerTask_updateToken");
            timerTask_updateToken = new TimerTask() {
                @Override
                public void run() {
                    AILog.d(TAG, "mTimerForDDSInit schedule updateAccessToken");
                    updateAccessToken(tokenResult);
                }
            };

            startTimerForDDSInit(timerTask_updateToken);
        }

    }

    /**
     * The stop helpers null the field after cancelling, because a cancelled java.util.Timer
     * rejects new tasks; the lazy creation here then supplies a fresh one.
     */
    private void startTimerForDDSInit(TimerTask timerTask) {
        if (mTimerForDDSInit == null) {
            mTimerForDDSInit = new Timer();
        }
        mTimerForDDSInit.schedule(timerTask, 200);
    }


    private void stopRefreshTokenTimer() {
        AILog.i(TAG, "stopRefreshTokenTimer : " + (mTimerForRefresh == null));
        if (mTimerForRefresh != null) {
            try {
                mTimerForRefresh.cancel();
            } catch (Exception e) {
                // Do nothing
            }
            mTimerForRefresh = null;
        }

    }


    private void recyclerTimerForDDSInit() {
        AILog.i(TAG, "recyclerTimerForDDSInit : " + (mTimerForDDSInit == null));
        if (mTimerForDDSInit != null) {
            try {
                mTimerForDDSInit.cancel();
            } catch (Exception e) {
                // Do nothing
            }
            mTimerForDDSInit = null;
        }

    }

    private void recycleRefreshErrorTimer() {
        AILog.i(TAG, "mTimerForRefreshToken : " + (mTimerForError == null));
        if (mTimerForError != null) {
            try {
                mTimerForError.cancel();
            } catch (Exception e) {
                // Do nothing
            }
            mTimerForError = null;
        }
    }

    /**
     * This check is not side-effect free: a not-ready answer first cancels all timers and pending
     * calls through clearTasks.
     */
    private boolean checkDDSInit() {
        if (DDS.getInstance().getInitStatus() != 2) {

            clearTasks();
            AILog.w(TAG, "DDS is not init complete full");
            return false;
        }
        return true;
    }


    private void updateLastRefreshTime(TokenResult tokenResult) {
        // The local clock time at which the result was handled, not a time supplied by the server.
        lastRefreshTime = System.currentTimeMillis();
        try {
            AILog.d(TAG, "updateLastRefreshTime => " + lastRefreshTime + ", K_EXPIRE_TIME => " + tokenResult.getExpire() * 1000L);
            // Stored as strings because readers parse them with Long.valueOf. An exception here is
            // printed and swallowed, and the in-memory lastRefreshTime stays updated anyway.
            PrefUtil.setString(mContext, K_EXPIRE_TIME, tokenResult.getExpire() * 1000L + "");
            PrefUtil.setString(mContext, K_REFRESH_TIME, lastRefreshTime + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从sp中读取上次刷新时间和过期时长；任一缺失或已超过过期时长的一半时刷新token，
     * 否则初始化时启动刷新定时器并发布token_refresh.finish
     */
    public synchronized boolean checkRefreshToken(boolean isInit) {
        if (OAuthSdk.getContext() == null) {
            // Initializes the OAuth SDK from the stored client id when it has no context yet, so
            // refresh calls can be made after a restart.
            OAuthSdk.initialize(mContext, PrefUtil.getString(mContext, "auth_type_cliendId", ""), "dds");
        }
        lastRefreshTime = Long.valueOf(PrefUtil.getString(mContext, K_REFRESH_TIME, "-1"));
        long expireTime = Long.valueOf(PrefUtil.getString(mContext, K_EXPIRE_TIME, "-1"));
        // A missing refresh time or expiry forces a refresh, and the method returns true.
        if (lastRefreshTime == -1 || expireTime == -1) {
            AILog.e(TAG, "refresh anyway !!! checkTokenForRefresh lastRefreshTime = " + lastRefreshTime + " --- expireTime = " + expireTime);
            refreshForInit();
            return true;
        }

        long t = System.currentTimeMillis() - lastRefreshTime;

        AILog.d(TAG, "checkTokenForRefresh: System.currentTimeMillis() => " + System.currentTimeMillis() + " lastRefreshTime =" + lastRefreshTime + "; t = " + t + "; CHECK_TIME = 60000; expireTime = " + expireTime + "; expireTime - PRE_REFRESH_TIME = " + (expireTime / 2));
        // No refresh is needed only while 0 < t < expireTime/2. With expireTime 7,200,000, a t of
        // 1,000,000 keeps the token, and a t of 3,600,000 or more triggers refreshForInit. A t of
        // 0 or below, as when the clock moved back, also refreshes.
        if (t > 0 && t < (expireTime / 2)) {

            //初始化时需要发布token_refresh.finish
            if (isInit) {
                AILog.d(TAG, "checkRefreshToken startRefreshTokenTimer for init");
                // Started before the DDS check. If DDS is not ready, checkDDSInit stops this timer
                // again, so it stays running only from the pass where DDS is ready.
                startRefreshTokenTimer();

                if (checkDDSInit()) {
                    AILog.d(TAG, "do publish token_refresh.finish");
                    DDS.getInstance().getAgent().getBusClient().publishSticky("token_refresh.finish");
                    recyclerTimerForDDSInit();
                } else {
                    AILog.d(TAG, "create timerTask_ddsinit");
                    timerTask_ddsinit = new TimerTask() {
                        @Override
                        public void run() {
                            AILog.d(TAG, "mTimerForDDSInit schedule publish token_refresh.finish");
                            if (checkDDSInit()) {
                                AILog.d(TAG, "do publish token_refresh.finish");
                                DDS.getInstance().getAgent().getBusClient().publishSticky("token_refresh.finish");
                                recyclerTimerForDDSInit();
                            } else {
                                // Repeats the whole check, which re-reads preferences and
                                // schedules another 200 ms attempt while DDS is still not ready.
                                checkRefreshToken(true);
                                AILog.d(TAG, "will back to publish token_refresh.finish after 200ms");
                            }

                        }
                    };

                    startTimerForDDSInit(timerTask_ddsinit);
                }
                // In both the init and non-init cases false means no refresh was triggered; true
                // is returned only when refreshForInit was called.
                return false;
            }

            //还未到刷新时间，不refreshForInit
            AILog.d(TAG, "checkRefreshToken throw");
            return false;
        } else {
            AILog.d(TAG, "checkTokenForRefresh call refreshForInit");
            refreshForInit();
            return true;
        }


    }

}
