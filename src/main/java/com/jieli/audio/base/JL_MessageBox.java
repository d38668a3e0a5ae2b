/*
 * Shows short or long toasts from a string or a string resource. Each call cancels the last toast,
 * held in a static field, before showing the next, so rapid calls replace the visible message
 * instead of queuing behind it.
 */
package com.jieli.audio.base;

import android.content.Context;
import android.widget.Toast;

public class JL_MessageBox {
    /**
     * Shared by all four methods; null until the first call.
     */
    static Toast toast;
    public static void showToastShort(Context context, String str){
        if (toast!=null){
            toast.cancel();
        }
        toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToastShort(Context context, int resId){
        if (toast!=null){
            toast.cancel();
        }
        toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToastLong(Context context, String str){
        if (toast!=null){
            toast.cancel();
        }
        toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToastLong(Context context, int resId){
        if (toast!=null){
            toast.cancel();
        }
        toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        toast.show();
    }
}
