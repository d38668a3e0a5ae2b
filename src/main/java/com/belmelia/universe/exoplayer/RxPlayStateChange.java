package com.belmelia.universe.exoplayer;

/**
 * Bus event from the application's playlist listener to the player screens: playback state and
 * what the screen should do (set the duration, move to the next item, reload the source).
 */
public class RxPlayStateChange {
    public boolean isStop;
    public boolean isPlaying;
    public boolean shouldSetDuration;
    public boolean playNext;
    public boolean reloadSource;

    /**
     * Five booleans in a row: call sites must keep this exact order, because a swap still
     * compiles.
     */
    public RxPlayStateChange(boolean isStop, boolean isPlaying, boolean shouldSetDuration, boolean playNext, boolean reloadSource) {
        this.isStop = isStop;
        this.isPlaying = isPlaying;
        this.shouldSetDuration = shouldSetDuration;
        this.playNext = playNext;
        this.reloadSource = reloadSource;
    }
}
