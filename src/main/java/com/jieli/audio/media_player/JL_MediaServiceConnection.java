/*
 * Receives the bind result for JL_MediaPlayerService, casts the binder to its LocalBinder and
 * passes the JL_MediaPlayer to a ConnectionListener. On disconnect it calls unbind and drops the
 * listener.
 */
package com.jieli.audio.media_player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class JL_MediaServiceConnection implements ServiceConnection {

    public interface ConnectionListener{
        void bind(JL_MediaPlayer mediaPlayer);
        void unbind();
    }

    public JL_MediaServiceConnection(ConnectionListener listener) {
        this.listener = listener;
    }
    private String tag = getClass().getSimpleName();
    private ConnectionListener listener;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (listener == null)
            return;
        // The cast only holds for the LocalBinder that JL_MediaPlayerService returns in the same
        // process; any other IBinder throws ClassCastException.
        JL_MediaPlayerService.LocalBinder binder = (JL_MediaPlayerService.LocalBinder) service;
        JL_MediaPlayer mediaPlayer = binder.getService();
        listener.bind(mediaPlayer);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        listener.unbind();
        listener = null;
    }

    /**
     * Drops the listener without calling unbind, so later connections return early.
     */
    public void clear(){
        if (listener != null){
            listener = null;
        }
    }
}
