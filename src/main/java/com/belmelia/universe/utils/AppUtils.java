package com.belmelia.universe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions.
 */
public class AppUtils {
    /**
     * True when the permission is granted. Otherwise it is asked for (from an Activity, with the
     * request code the caller handles in onRequestPermissionsResult) and false is returned.
     */
    public static boolean checkSelfPermission(Context context, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // From a non-Activity context nothing is requested; false comes back and no result
        // callback follows.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
        return false;
    }
}
