package com.belmelia.universe.activity.devices.voice.playcontroller;

import com.jieli.audio.media_player.JL_PlayMode;

/**
 * Player control of the speaker screens; one implementation per play mode (the phone's music, the
 * speaker's storage, the speaker's line-in). Events go to the PlayControlCallback set on it.
 */
public interface PlayControl {

    void playOrPause();

    void playNext();

    void playPre();

    void setNextPlaymode();

    void setPlaymode(JL_PlayMode jl_playMode);

    void play();

    void pause();

    void setVolume(int volume);

    void volumeUp();

    void volumeDown();

    /**
     * The ByHand variants set the volume one step from the last known value, within 0 and the
     * maximum.
     */
    void volumeDownByHand();

    void volumeUpByHand();

    void seekTo(int position);

    void setPlayControlCallback(PlayControlCallback playControlCallback);

    /**
     * onStart and onPause bracket the time position reports are wanted.
     */
    void onPause();

    void onStart();

    void refresh();

    /**
     * After release() the implementation no longer takes player events.
     */
    void release();

    boolean isPlay();
}
