/*
 * Runs the device licence check on a private HandlerThread. init() loads the stored profile and
 * starts the thread, start() posts authenticate() to it, and authenticate() either accepts a still
 * valid profile or registers the device with the server, saves the returned profile and reloads
 * it. init() must come first, and only after an Auth instance exists; start() before init() only
 * logs. Every outcome goes through report(), where null means success. After release() a later
 * start() only logs until init() is called again.
 */
package com.quavador.auth;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.auth.config.AuthConfig;
import com.quavador.error.AuthError;
import com.quavador.net.okhttp.config.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's Java licence client. It checks the settings, then asks the licence server
 * (POST &lt;authServer&gt;/auth/device/register) for this device's profile and keeps a granted one in
 * the profile path. The outcome goes to the AuthListener, on the given handler or, without one, on
 * the client's own thread.
 */
public class LiteAuthProxy {
    private static final String TAG = "LiteAuthProxy";
    public static final String REGISTER_PATH = "/auth/device/register";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Where listener calls are posted; when null they run on the worker thread that did the check.
     */
    private final Handler callbackHandler;
    private HandlerThread thread;
    private Handler worker;
    private Context context;
    private AuthConfig config;
    private AuthListener listener;
    /**
     * Replaced with a fresh instance after each saved server reply, so validity checks see the
     * newly written file.
     */
    private AIProfile profile;

    public LiteAuthProxy(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public synchronized void init(Context context, AuthConfig config, AuthListener listener) {
        // Keeps the order Auth first, then this proxy; without an Auth instance init fails with
        // IllegalStateException before any field changes.
        if (!Auth.isInitialized()) {
            throw new IllegalStateException("Auth is not initialized");
        }
        this.context = context;
        this.config = config;
        this.listener = listener;
        // The profile file is read once here; an absent or unreadable file yields a profile whose
        // exists() is false.
        this.profile = new AIProfile(profileFile(config));
        // All network work runs on this one looper, so queued authenticate() calls run one after
        // another, never in parallel.
        thread = new HandlerThread("lite-auth");
        thread.start();
        worker = new Handler(thread.getLooper());
        AILog.d(TAG, "init, profile " + profile.getProfilePath() + (profile.exists() ? " found" : " absent"));
    }

    /**
     * Example: no offline name, product id "p1" and profile path "/data/p" give
     * "/data/p/p1.profile"; with an empty profile path the result is the bare "p1.profile".
     */
    private static String profileFile(AuthConfig config) {
        String name = config.getOfflineProfileName();
        if (TextUtils.isEmpty(name)) {
            name = config.getProductId() + ".profile";
        }
        String dir = config.getProfilePath();
        return TextUtils.isEmpty(dir) ? name : new File(dir, name).getPath();
    }

    public AIProfile getProfile() {
        return profile;
    }

    /**
     * False before init, since profile and config are still null; otherwise defers to
     * AIProfile.isValid with this config's product and device ids.
     */
    public boolean isProfileValid() {
        return profile != null && config != null && profile.isValid(config.getProductId(), config.getDeviceId());
    }

    /**
     * Runs the licence check now.
     */
    public synchronized void start() {
        // worker is null before init and after release.
        if (worker == null) {
            AILog.e(TAG, "start before init");
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                authenticate();
            }
        });
    }

    /**
     * At kernel start a device without a valid profile asks for one; one with a valid profile is
     * reported authorised.
     */
    public void onKernelReady() {
        start();
    }

    public synchronized void release() {
        if (thread != null) {
            thread.quitSafely();
        }
        thread = null;
        worker = null;
    }

    /**
     * Runs on the worker thread and calls report() exactly once per run: with a config error, with
     * success for a valid profile, or with the result of the server round trip.
     */
    private void authenticate() {
        AuthError.Type invalid = config.check();
        if (invalid != null) {
            AILog.e(TAG, "config refused: " + invalid);
            report(invalid);
            return;
        }
        // A valid stored profile skips the network unless the config asks for a replacement.
        if (isProfileValid() && !config.isNeedReplaceProfile()) {
            report(null);
            return;
        }
        String server = config.getAuthServer();
        // Derives a client from the shared one, reusing its settings, with a call timeout from the
        // config; a timeout of 0 gives 5000 ms.
        OkHttpClient client = HttpConfig.getOkHttpClient().newBuilder()
                .callTimeout(config.getTimeout() > 0 ? config.getTimeout() : 5000, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url(server + REGISTER_PATH)
                .post(RequestBody.create(JSON, requestBody().toString()))
                .build();
        AuthError.Type result;
        // try-with-resources closes the response and its body on every path.
        try (Response response = client.newCall(request).execute()) {
            // A missing body becomes "", which handleReply then reports as unreadable.
            String body = response.body() == null ? "" : response.body().string();
            result = handleReply(response.code(), body);
        } catch (InterruptedIOException e) {
            AILog.e(TAG, "licence server timeout: " + e.getMessage());
            result = AuthError.Type.ERR_NET_TIMEOUT;
        } catch (IOException e) {
            AILog.e(TAG, "licence server unreachable: " + e.getMessage());
            result = AuthError.Type.ERR_NET_CONNECT;
        }
        report(result);
    }

    /**
     * productKey and sha256 are sent only when set; extras go last, so an extra with the same name
     * as a fixed field replaces it, and putOpt leaves out an extra whose value is null.
     */
    private JSONObject requestBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", config.getProductId());
            json.put("apiKey", config.getApiKey());
            json.put("deviceId", config.getDeviceId());
            json.put("packageName", context.getPackageName());
            if (!TextUtils.isEmpty(config.getProductKey())) {
                json.put("productKey", config.getProductKey());
            }
            if (!TextUtils.isEmpty(config.getCustomSha256())) {
                json.put("sha256", config.getCustomSha256());
            }
            for (Map.Entry<String, Object> e : config.getExtras().entrySet()) {
                json.putOpt(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The server answers {errcode, errmsg, data}; errcode 0 carries the profile in data.
     */
    private AuthError.Type handleReply(int httpCode, String body) {
        // The HTTP status only goes into the log; the outcome rests on the JSON errcode.
        JSONObject reply;
        try {
            reply = new JSONObject(body);
        } catch (JSONException e) {
            AILog.e(TAG, "licence server reply unreadable, http " + httpCode);
            return AuthError.Type.ERR_PROFILE_GET;
        }
        // A reply without errcode counts as -1 and so as a refusal.
        int errcode = reply.optInt("errcode", -1);
        if (errcode != 0) {
            AILog.e(TAG, "licence refused: " + errcode + " " + reply.optString("errmsg"));
            return AuthError.fromServerCode(errcode);
        }
        JSONObject data = reply.optJSONObject("data");
        if (data == null) {
            return AuthError.Type.ERR_PROFILE_GET;
        }
        try {
            File file = new File(profile.getProfilePath());
            // Creates the profile directory if needed; if that fails, opening the file throws and
            // the result is ERR_PROFILE_SAVE.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return AuthError.Type.ERR_PROFILE_SAVE;
        }
        // Reloads from disk so later checks read exactly the saved file; a profile for another
        // product or device, one without a secret, or one already expired ends as
        // ERR_PROFILE_NO_MATCH_DEVICE.
        profile = new AIProfile(profile.getProfilePath());
        return isProfileValid() ? null : AuthError.Type.ERR_PROFILE_NO_MATCH_DEVICE;
    }

    /**
     * The listener is read once into a local so the posted runnable uses the one present at report
     * time; with no listener the outcome is dropped.
     */
    private void report(final AuthError.Type error) {
        final AuthListener l = listener;
        if (l == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    l.onSuccess();
                } else {
                    l.onError(error);
                }
            }
        };
        // Without a handler the listener runs synchronously on the worker thread, so a slow
        // listener delays the next queued check.
        if (callbackHandler != null) {
            callbackHandler.post(r);
        } else {
            r.run();
        }
    }
}
