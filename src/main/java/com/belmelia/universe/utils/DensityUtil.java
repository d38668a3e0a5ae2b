/*
 * Converts dp to px and reads screen and status bar sizes. The context-free methods use
 * Resources.getSystem(), whose metrics describe the whole display rather than the app's own
 * configuration.
 */
package com.belmelia.universe.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/px conversion and screen sizes.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** dp to px on the system's display density. */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int calcStatusBarHeight(Context context) {
        // The lookup returns 0 when the platform has no such dimen, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
