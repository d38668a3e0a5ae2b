/*
 * Shows a toast from either a CharSequence or a string resource id, in short or long duration, and
 * does nothing when the context is null.
 */
package com.belmelia.universe.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts.
 */
public class T {
    public static void showShort(Context context, CharSequence message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overloads take a string resource id, so a plain count passed here is looked up as a
     * resource, not displayed.
     */
    public static void showShort(Context context, int message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
