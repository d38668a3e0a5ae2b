package com.belmelia.universe.exoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;


/**
 * The playlist service: the PlaylistManager keeps it started while the shared playlist plays, so
 * the process (and playback) goes on with no screen open; it stops itself with the app's task.
 */
public class MediaService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the process the service is not recreated on its own; only a new
        // start brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
