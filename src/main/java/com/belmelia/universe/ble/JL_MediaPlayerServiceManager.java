/*
 * Keeps one instance through double-checked locking. The player itself is built lazily in a
 * synchronized getter, so concurrent first calls still create only one.
 */
package com.belmelia.universe.ble;

import com.belmelia.universe.VoiceApplication;
import com.jieli.audio.media_player.JL_MediaPlayer;

/**
 * Holds the one local music player of the speaker screens, made on first use.
 */
public class JL_MediaPlayerServiceManager {

    private static volatile JL_MediaPlayerServiceManager instance;
    private JL_MediaPlayer jl_mediaPlayer;

    public static JL_MediaPlayerServiceManager getInstance() {
        if (instance == null) {
            synchronized (JL_MediaPlayerServiceManager.class) {
                if (instance == null) {
                    instance = new JL_MediaPlayerServiceManager();
                }
            }
        }
        return instance;
    }

    public synchronized JL_MediaPlayer getJl_mediaPlayer() {
        // While the application context is null this returns null and creates nothing; a later
        // call made with a context builds the player.
        if (jl_mediaPlayer == null && VoiceApplication.getContext() != null) {
            jl_mediaPlayer = new JL_MediaPlayer(VoiceApplication.getContext());
        }
        return jl_mediaPlayer;
    }
}
