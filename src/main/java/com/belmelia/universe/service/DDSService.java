/*
 * Runs the voice SDK for as long as the service is started. Each start command calls init, which
 * hands the SDK a config from createConfig plus an init listener and an auth listener. The
 * listeners turn the SDK's callbacks into the three broadcast actions, and onDestroy releases the
 * shared SDK instance. Because init runs in every onStartCommand, a repeated startService call or
 * a sticky restart calls the SDK's init again.
 */
package com.belmelia.universe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.DDSAuthListener;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.DDSInitListener;

/**
 * Starts the voice assistant SDK for BoxMainActivity and tells it how the start went through
 * broadcasts: init_complete once the kernel is fully ready, auth_success / auth_failed for each
 * licence check. Stopping the service releases the SDK.
 */
public class DDSService extends Service {
    private static final String TAG = "DDSService";
    /**
     * Receivers can only pick up these broadcasts by matching these exact action strings, so a
     * change here must be made in their intent filters too.
     */
    public static final String ACTION_INIT_COMPLETE = "ddsdemo.intent.action.init_complete";
    public static final String ACTION_AUTH_SUCCESS = "ddsdemo.intent.action.auth_success";
    public static final String ACTION_AUTH_FAILED = "ddsdemo.intent.action.auth_failed";

    // The product's voice-assistant registration (placeholders: no working key is in the app).
    static final String PRODUCT_ID = "YOUR_VOICE_PRODUCT_ID";
    static final String USER_ID = "YOUR_VOICE_USER_ID";
    static final String ALIAS_KEY = "YOUR_VOICE_ALIAS_KEY";
    static final String API_KEY = "YOUR_VOICE_API_KEY";
    static final String PRODUCT_KEY = "YOUR_VOICE_PRODUCT_KEY";
    static final String PRODUCT_SECRET = "YOUR_VOICE_PRODUCT_SECRET";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        init();
        // START_STICKY asks the system to recreate the service if its process is killed, and that
        // restart goes through onStartCommand and so through init again.
        return START_STICKY;
    }

    private void init() {
        DDS.getInstance().init(getApplicationContext(), createConfig(), new DDSInitListener() {
            @Override
            public void onInitComplete(boolean isFull) {
                Log.d(TAG, "onInitComplete " + isFull);
                // A false isFull is only logged, and so are init errors below, so no broadcast
                // ever reports an init that did not fully complete.
                if (isFull) {
                    sendBroadcast(new Intent(ACTION_INIT_COMPLETE));
                }
            }

            @Override
            public void onError(int what, String msg) {
                Log.e(TAG, "init error " + what + ": " + msg);
            }
        }, new DDSAuthListener() {
            @Override
            public void onAuthSuccess() {
                Log.d(TAG, "onAuthSuccess");
                sendBroadcast(new Intent(ACTION_AUTH_SUCCESS));
            }

            @Override
            public void onAuthFailed(String errId, String error) {
                Log.e(TAG, "onAuthFailed " + errId + ": " + error);
                // The auth broadcasts carry no extras, so errId and the error text reach the log
                // only.
                sendBroadcast(new Intent(ACTION_AUTH_FAILED));
            }
        });
    }

    /**
     * The SDK settings of the speaker's assistant: cloud product, local recorder, half duplex.
     */
    static DDSConfig createConfig() {
        // Every setting goes in as a string keyed by a DDSConfig constant, the init timeout
        // included.
        DDSConfig config = new DDSConfig();
        config.addConfig(DDSConfig.K_PRODUCT_ID, PRODUCT_ID);
        config.addConfig(DDSConfig.K_USER_ID, USER_ID);
        config.addConfig(DDSConfig.K_ALIAS_KEY, ALIAS_KEY);
        config.addConfig(DDSConfig.K_API_KEY, API_KEY);
        config.addConfig(DDSConfig.K_PRODUCT_KEY, PRODUCT_KEY);
        config.addConfig(DDSConfig.K_PRODUCT_SECRET, PRODUCT_SECRET);
        config.addConfig(DDSConfig.K_DUPLEX_MODE, "HALF_DUPLEX");
        config.addConfig(DDSConfig.K_INIT_TIMEOUT, "30");
        return config;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release pairs with the init done in onStartCommand, and a later start builds the SDK
        // again through init.
        DDS.getInstance().release();
    }
}
