// Stand-in for Tencent Bugly's Bugly (crash reports and upgrades; the upgrade part is not
// served): init is accepted; nothing is reported anywhere.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    /**
     * Empty here, so nothing is reported, unlike Bugly, whose init starts crash reporting.
     */
    public static synchronized void init(Context context, String appId, boolean isDebug) {
    }
}
