/*
 * Resolves the device's default alarm sound URI, falling back to the default notification sound,
 * and plays it through a Ringtone that is not kept after the call.
 */
package com.belmelia.universe.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Plays the alarm sound for the practice reminder.
 */
public class RingtoneTools {
    public static void startRingtone(Context context) {
        if (context == null) {
            return;
        }
        // getDefaultUri is checked for null here, which is why a second lookup follows.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        // getRingtone can return null when the URI cannot be played, so play is guarded.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
