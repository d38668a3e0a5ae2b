// Stand-in for ExoPlayer 2.x SimpleExoPlayer (not served): plays a source's URI through Android's MediaPlayer and reports the ExoPlayer states (buffering, ready, ended) and errors to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int streamType = -1;
    private AudioAttributes audioAttributes;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAudioStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Takes effect only from the next prepare() here, unlike ExoPlayer, which passes the
     * attributes to its audio renderers at once.
     */
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    /** Replaces what was loaded by the source's URI and starts preparing it. */
    @SuppressWarnings("deprecation")
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        if (audioAttributes != null) {
            mp.setAudioAttributes(audioAttributes.getAudioAttributesV21());
        } else if (streamType >= 0) {
            mp.setAudioStreamType(streamType);
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (player != mediaPlayer) return;
                if (playWhenReady) player.start();
                setState(STATE_READY);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player == mediaPlayer) setState(STATE_ENDED);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (player == mediaPlayer) {
                    fail(new RuntimeException("MediaPlayer error " + what + "/" + extra));
                }
                return true;
            }
        });
        try {
            mp.setDataSource(context, mediaSource.getUri());
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(final Exception e) {
        setState(STATE_IDLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.onPlayerError(ExoPlaybackException.createForSource(e));
            }
        });
    }

    private void setState(final int state) {
        playbackState = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are not told of the new flag here, unlike ExoPlayer, which calls
     * onPlayerStateChanged. Before READY the flag is only stored and is read by the prepared
     * callback.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    public void release() {
        releasePlayer();
        listeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.reset();
            } catch (Exception ignored) {
            }
            mp.release();
        }
    }
}
