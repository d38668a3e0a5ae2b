// Stand-in for the LinkedME SDK's LinkedME (deep links; the SDK is not served). There is no link
// server: an activity opened with a link URI (a data URI with query parameters) gives the link;
// its query parameters become the LinkProperties' control parameters. Once immediate handling is
// on (setImmediate(true)) the next resumed activity (or the current one) starts the handle
// activity with the link as the "lmLinkProperties" extra, once per link.
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.microquation.linkedme.android.util.LinkProperties;

public class LinkedME {
    public static final String LM_LINKPROPERTIES = "lmLinkProperties";

    private static LinkedME instance;
    private boolean immediate = false;
    private String handleActivity;
    private LinkProperties pending;
    private Activity resumed;

    private LinkedME() {
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME();
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application && !instance.attached) {
            instance.attached = true;
            ((Application) app).registerActivityLifecycleCallbacks(instance.callbacks);
        }
        return instance;
    }

    public static synchronized LinkedME getInstance() {
        if (instance == null) {
            instance = new LinkedME();
        }
        return instance;
    }

    private boolean attached = false;

    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        if (immediate && resumed != null) {
            deliver(resumed);
        }
        return this;
    }

    public LinkedME setHandleActivity(String className) {
        this.handleActivity = className;
        return this;
    }

    private void capture(Activity activity) {
        if (activity.getClass().getName().equals(handleActivity)) return;
        Intent intent = activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque() || data.getQueryParameterNames().isEmpty()) return;
        if (intent.getBooleanExtra("lm_link_taken", false)) return;
        intent.putExtra("lm_link_taken", true);
        LinkProperties properties = new LinkProperties();
        for (String name : data.getQueryParameterNames()) {
            properties.addControlParameter(name, data.getQueryParameter(name));
        }
        pending = properties;
    }

    private void deliver(Activity from) {
        if (pending == null || handleActivity == null) return;
        try {
            Intent intent = new Intent(from, Class.forName(handleActivity));
            intent.putExtra(LM_LINKPROPERTIES, pending);
            pending = null;
            from.startActivity(intent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            capture(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed = activity;
            capture(activity);
            if (immediate) deliver(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumed == activity) resumed = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
