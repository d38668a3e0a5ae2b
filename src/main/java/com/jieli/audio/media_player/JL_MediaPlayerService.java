/*
 * Bound service that builds one JL_MediaPlayer from the application context in onCreate and hands
 * it to clients through LocalBinder. Clients therefore receive the player itself rather than the
 * service.
 */
package com.jieli.audio.media_player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class JL_MediaPlayerService extends Service {

    public class LocalBinder extends Binder {
        public JL_MediaPlayer getService() {
            return mediaPlayer;
        }
    }

    private JL_MediaPlayer mediaPlayer;
    private final IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new JL_MediaPlayer(getApplicationContext());

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
