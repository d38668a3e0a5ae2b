/*
 * Holds the SDK's application Context in a static field, set once when a lazily created singleton
 * is built. Building that singleton also logs a fixed block of library version strings.
 * getAppContext serves the stored context to the rest of the code.
 */
package com.quavador.libbase;

import android.content.Context;
import android.util.Log;

import java.util.Objects;

public final class SdkContext {

    private static volatile SdkContext instance;
    private static Context appContext;

    private SdkContext(Context context) {
        // Stores the application context rather than the one passed in, so the caller's own
        // context object is not retained here.
        appContext = context.getApplicationContext();
        logVersion();
    }

    private void logVersion() {
        String buildVersion = "20200514A";
        String jniLibsVersion = "20200514A";
        String useJniVersion = "20200514A";
        String jniSoVersion = "1.23.0";

        Log.i("Version", new StringBuilder(" ").append("\r\n")
                .append("++++++++++++++++++++++").append("\r\n")
                .append("DUMP FOR LITE VERSION").append("\r\n")
                .append("JniLibVersion = ").append(jniLibsVersion).append("\r\n")
                .append("JniLibVersion.so_version = ").append(jniSoVersion).append("\r\n")
                .append("LibVersion = ").append(buildVersion).append("\r\n")
                .append("LibVersion.useJniVersion = ").append(useJniVersion).append("\r\n")
                .append("---------------------").toString());
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static SdkContext getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkContext.class) {
                if (instance == null) {
                    instance = new SdkContext(context);
                }
            }
        }
        return instance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException with this message until getInstance has been called once.
        return Objects.requireNonNull(appContext, "you should init first");
    }
}
