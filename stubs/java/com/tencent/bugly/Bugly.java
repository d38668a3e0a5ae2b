// Stand-in for Tencent Bugly's Bugly (crash reports and upgrades; the upgrade part is not
// served): init records the app and its id; nothing is reported anywhere.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;
    private static String appId;
    private static boolean debug;

    public static synchronized void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
        Bugly.appId = appId;
        Bugly.debug = isDebug;
    }

    public static String getAppId() {
        return appId;
    }
}
