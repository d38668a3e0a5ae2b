// Stand-in for devbrackets playlistcore MediaPlayerApi (the library is not served): a player the
// playlist manager drives; it reports back through the Listener the manager sets.
package com.devbrackets.android.playlistcore.api;

public interface MediaPlayerApi<I extends PlaylistItem> {

    interface Listener {
        void onPrepared(MediaPlayerApi<?> player);

        void onCompletion(MediaPlayerApi<?> player);

        boolean onError(MediaPlayerApi<?> player);

        void onSeekComplete(MediaPlayerApi<?> player);

        void onBufferingUpdate(MediaPlayerApi<?> player, int percent);
    }

    void setListener(Listener listener);

    boolean handlesItem(I item);

    /** Starts loading the item; the Listener hears onPrepared (or onError). */
    void playItem(I item);

    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void reset();

    void release();

    void setVolume(float left, float right);

    void seekTo(long milliseconds);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercent();
}
