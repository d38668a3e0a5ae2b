/*
 * Turns media-button broadcasts into calls on a MediaSessionCompat.Callback registered through
 * setCallback. A broadcast is ignored unless a callback is set and the action is
 * ACTION_MEDIA_BUTTON, and only key-up events pass. The next, previous, play and pause keys then
 * call the matching callback method, while other keys do nothing.
 */
package com.jieli.audio.media_player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

public class ActionBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so the one callback set through setCallback is seen by every instance of this
     * receiver.
     */
    private static MediaSessionCompat.Callback callback;
    public static void setCallback(MediaSessionCompat.Callback callback) {
        ActionBroadcastReceiver.callback = callback;
    }
    private String tag = getClass().getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null || intent == null || !intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A single press delivers both a down and an up event; acting only on the up event keeps
        // one press to one callback call.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        switch (keyEvent.getKeyCode()) {
            // The headset hook, stop, fast-forward and rewind cases end without touching the
            // callback, just like the default case.
            case KeyEvent.KEYCODE_HEADSETHOOK: {
                break;
                // 【取消播放或者暂停】
            }
            case KeyEvent.KEYCODE_MEDIA_NEXT: { // 87
                callback.onSkipToNext();
                break;
                // 【下一首】
            }
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: { //88
                callback.onSkipToPrevious();
                break;
                // 【上一首】
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY: {// 126
                callback.onPlay();
                break;
                 //【播放】
            }
            case KeyEvent.KEYCODE_MEDIA_PAUSE: { //127
                callback.onPause();
                 // 【暂停】
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_STOP: {
                break;
                // 【停止】
            }
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: { //90
                break;
                // 【步进+】
            }
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
                break;
                // 【步进-】
            }
            default:
                break;
        }
    }
}
