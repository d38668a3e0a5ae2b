// Stand-in for Tencent Bugly's Beta (in-app upgrades; not served): keeps the upgrade settings the
// app makes; there is no upgrade server, so no upgrade is ever offered.
package com.tencent.bugly.beta;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static long initDelay = 3000;
    public static final List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
}
