package com.belmelia.universe.activity.devices.voice.playcontroller;

import android.graphics.Bitmap;

import com.jieli.audio.media_player.JL_PlayMode;

/**
 * Player events of the speaker screens (empty defaults: a listener overrides what it shows).
 */
public abstract class PlayControlCallback {

    /** Position and length of the track, in ms. */
    public void onTimeChange(int pos, int max) {
    }

    public void onTitleChange(String title) {
    }

    public void onArtistChange(String artist) {
    }

    /**
     * null means no cover; the speaker's storage control always sends null.
     */
    public void onCoverChange(Bitmap bitmap) {
    }

    public void onPlayStateChange(boolean isPlaying) {
    }

    public void onPlayModeChange(JL_PlayMode jlPlayMode) {
    }

    /**
     * Every control here reports false.
     */
    public void onDownloadStateChange(boolean isDownload) {
    }

    public void onFailed(String errMsg) {
    }

    /**
     * Volume and its maximum in the same units setVolume takes.
     */
    public void onValumeChange(int vol, int max) {
    }

    /** The play mode of PlayControlImpl: 0 the phone's music, 1 the speaker's storage, 3 line-in. */
    public void onModeChange(int mode) {
    }
}
