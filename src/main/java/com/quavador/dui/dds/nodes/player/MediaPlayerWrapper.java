/*
 * Implements PlayerApi with the platform MediaPlayer. play installs completion, error and prepared
 * callbacks, then resets the player, sets the source and prepares it asynchronously; playback
 * starts inside onPrepared. It reports state 0 on completion and 1 when prepared, and never
 * reports buffering or idle.
 */
package com.quavador.dui.dds.nodes.player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;

import com.quavador.ailog.AILog;

/**
 * MediaPlayer版音频播放器
 */
public class MediaPlayerWrapper implements PlayerApi {

    private MediaPlayer mediaPlayer = null;

    public MediaPlayerWrapper() {
        mediaPlayer = new MediaPlayer();
        AILog.d("AIMediaPlayer", "new AIMediaPlayer");
    }

    @Override
    public void play(String path, final PlayerListener listener) {
        // MediaPlayer holds one listener of each kind, so each play() replaces the previous
        // caller's callbacks.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.onStateChanged(0);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                listener.onError(new Exception("what : " + what + " extra : " + extra));
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion and the caller sees only onError.
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AILog.d("AIMediaPlayer", "onPrepared start media player");
                listener.onStateChanged(1);
                mp.start();
            }
        });
        try {
            AILog.e("AIMediaPlayer", "prepareAsync");
            // setDataSource is only legal in the idle state, so the player is reset first to
            // allow a second play() on the same wrapper.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // 异步准备播放资源
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AILog.i("AIMediaPlayer", "mediaPlayer has exception : " + e.getMessage());
            e.printStackTrace();
            // Failures of reset, setDataSource or prepareAsync, such as a bad path, reach the
            // listener synchronously here rather than through the error callback.
            listener.onError(e);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setAudioAttributes(int usage, int contentType) {
        // AudioAttributes needs API 21 (LOLLIPOP); on older devices the request is only logged and
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(usage)
                    .setContentType(contentType)
                    .build());
        } else {
            AILog.e("AIMediaPlayer", "invalid build version " + Build.VERSION.SDK_INT);
        }
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void release() {
        mediaPlayer.release();
        mediaPlayer = null;
    }

}
