package com.belmelia.universe.exoplayer;

import com.devbrackets.android.playlistcore.data.MediaProgress;

/**
 * Screens that follow the playback position register with BaseApplication and get each
 * progress update.
 */
public interface UniversePlayProgressListener {
    /**
     * Called on every progress update, so keep the work short.
     */
    void onUniverseProgressUpdated(MediaProgress mediaProgress);
}
