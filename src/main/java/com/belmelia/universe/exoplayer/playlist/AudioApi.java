/*
 * Implements the playlist library's player over one MediaPlayer at a time. playItem discards the
 * old player, builds a new one and prepares it in the background. The prepared flag gates each
 * call that MediaPlayer allows only after preparation. Callbacks from a replaced player are
 * ignored through identity checks, and the rest go to the library's listener. The speed outlives
 * each player and is applied again on play.
 */
package com.belmelia.universe.exoplayer.playlist;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import com.belmelia.universe.control.ServerSetting;
import com.belmelia.universe.exoplayer.data.MediaItem;
import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.api.PlaylistItem;

/**
 * The audio player of the shared playlist: Android's MediaPlayer, with a playback speed
 * (setAudioPlayerSpeed) that is kept across items.
 */
public class AudioApi implements MediaPlayerApi<MediaItem>, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private Listener listener;
    private boolean prepared = false;
    private int bufferPercent = 0;
    /**
     * 1.0 is normal speed. reset keeps this value, so the next item plays at the last speed set.
     */
    private float speed = 1.0f;

    public AudioApi(Context context) {
        // Keeps the application context, so the player holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handlesItem(MediaItem item) {
        // Accepts only audio items; any other item needs another player.
        return item.getMediaType() == PlaylistItem.MEDIA_TYPE_AUDIO;
    }

    @Override
    public void playItem(MediaItem item) {
        // Releases the previous player first, and its late callbacks then fail the identity checks
        // below.
        reset();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            // MediaItem reports no download, so this is always the remote URL, passed through
            // ServerSetting.rewrite.
            String url = item.getDownloaded() ? item.getDownloadedMediaUri() : item.getMediaUrl();
            mediaPlayer.setDataSource(context, Uri.parse(ServerSetting.rewrite(url)));
            // Returns at once. Until onPrepared sets prepared, play and seekTo do nothing, and the
            // position and duration read 0.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or a setDataSource failure goes through the same path as a playback error,
            // so the listener sees one kind of failure.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Sets the playback speed (from API 23); it applies at once when playing and to later items. */
    public void setAudioPlayerSpeed(float speed) {
        this.speed = speed;
        // If the player is not yet prepared, or the API level is below 23, only the stored value
        // changes, and play applies it later.
        if (mediaPlayer != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean playing = mediaPlayer.isPlaying();
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            // setPlaybackParams can start a paused player, so the player is paused again to keep
            // its earlier state.
            if (!playing && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public float getAudioPlayerSpeed() {
        return speed;
    }

    @Override
    public boolean isPlaying() {
        // Returns false while preparing or after stop, even though a player object exists.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void play() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            // A new player starts at normal speed, so the speed is reapplied after start; at 1.0
            // there is nothing to change.
            if (speed != 1.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            }
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            // After stop, MediaPlayer must be prepared again, so play does nothing until the next
            // playItem.
            prepared = false;
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            // The field is cleared before reset and release, so callbacks raised meanwhile see a
            // different player and are ignored.
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            bufferPercent = 0;
            try {
                // reset can throw in some player states; the exception is swallowed so that
                // release still runs.
                mp.reset();
            } catch (Exception ignored) {
            }
            mp.release();
        }
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        if (mediaPlayer != null && prepared) {
            // MediaPlayer takes an int position, hence the cast from long.
            mediaPlayer.seekTo((int) milliseconds);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Reads 0 while loading, so a progress display starts at zero.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferedPercent() {
        return bufferPercent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a late prepare from a player that reset has already replaced.
        if (mp != mediaPlayer) return;
        prepared = true;
        if (listener != null) listener.onPrepared(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) listener.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true for a stale player counts the error as handled, so MediaPlayer does not
        // go on to call onCompletion for it.
        if (mp != mediaPlayer) return true;
        prepared = false;
        // With no listener, the error counts as handled. Otherwise the listener decides, and false
        // makes MediaPlayer call onCompletion next.
        return listener == null || listener.onError(this);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) listener.onSeekComplete(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp != mediaPlayer) return;
        // Holds 0 to 100 percent of the stream buffered; reset sets it back to 0 for each new
        // player.
        bufferPercent = percent;
        if (listener != null) listener.onBufferingUpdate(this, percent);
    }
}
