/*
 * A lazily created singleton holds the listener list and the control for the current mode. That
 * control is built with the private dispatcher as its only callback, so its events fan out to
 * every listener, and each PlayControl call is passed straight through to it. updateMode swaps the
 * control and releases the old one. The mode starts at 0, so the first control is the phone's
 * music.
 */
package com.belmelia.universe.activity.devices.voice.playcontroller;

import android.graphics.Bitmap;

import com.jieli.audio.media_player.JL_PlayMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one player control of the speaker screens. It forwards every call to the control of the
 * current mode (0: the phone's music on JL_MediaPlayer, 1: the speaker's storage, 3: the speaker's
 * line-in) and passes that control's events on to every registered listener.
 */
public class PlayControlImpl implements PlayControl {

    /**
     * volatile lets the double-checked getInstance hand a fully built instance to other threads.
     */
    private static volatile PlayControlImpl instance;

    /**
     * Copy-on-write lets listeners register or unregister while the dispatcher iterates, and each
     * dispatch sees the list as it stood when it began.
     */
    private final List<PlayControlCallback> listeners = new CopyOnWriteArrayList<>();
    private byte mode;
    private PlayControl playControl;

    private PlayControlImpl() {
        playControl = create(mode);
    }

    public static PlayControlImpl getInstance() {
        if (instance == null) {
            synchronized (PlayControlImpl.class) {
                if (instance == null) {
                    instance = new PlayControlImpl();
                }
            }
        }
        return instance;
    }

    public byte getMode() {
        return mode;
    }

    /**
     * Switches to the control of the given mode (the old one is released) and tells the listeners;
     * they hear every update, also one that keeps the mode.
     */
    public void updateMode(byte mode) {
        // Only a real change rebuilds, and the old control is released before the new one is
        // created. A mode of 2 is stored as 2 but gets the local control.
        if (mode != this.mode) {
            this.mode = mode;
            playControl.release();
            playControl = create(mode);
        }
        dispatcher.onModeChange(mode);
    }

    private PlayControl create(byte mode) {
        PlayControl control;
        // Any mode other than 3 or 1, 0 included, falls to the local control.
        if (mode == 3) {
            control = new AuxPlayControlImpl();
        } else if (mode == 1) {
            control = new DevicePlayControlImpl();
        } else {
            control = new LocalPlayControlImpl();
        }
        // Each control gets the dispatcher, never a listener directly, so listeners survive a mode
        // switch.
        control.setPlayControlCallback(dispatcher);
        return control;
    }

    public void registerPlayControlListener(PlayControlCallback callback) {
        // Null and duplicate listeners are ignored, so each listener hears each event once.
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void unregisterPlayControlListener(PlayControlCallback callback) {
        // Removing an unknown or null listener does nothing.
        listeners.remove(callback);
    }

    @Override
    public void setPlayControlCallback(PlayControlCallback playControlCallback) {
        // Unlike the inner controls, which keep only one callback, this adds a listener and leaves
        // the earlier ones registered.
        registerPlayControlListener(playControlCallback);
    }

    @Override
    public void playOrPause() {
        playControl.playOrPause();
    }

    @Override
    public void playNext() {
        playControl.playNext();
    }

    @Override
    public void playPre() {
        playControl.playPre();
    }

    @Override
    public void setNextPlaymode() {
        playControl.setNextPlaymode();
    }

    @Override
    public void setPlaymode(JL_PlayMode jl_playMode) {
        playControl.setPlaymode(jl_playMode);
    }

    @Override
    public void play() {
        playControl.play();
    }

    @Override
    public void pause() {
        playControl.pause();
    }

    @Override
    public void setVolume(int volume) {
        playControl.setVolume(volume);
    }

    @Override
    public void volumeUp() {
        playControl.volumeUp();
    }

    @Override
    public void volumeDown() {
        playControl.volumeDown();
    }

    @Override
    public void volumeDownByHand() {
        playControl.volumeDownByHand();
    }

    @Override
    public void volumeUpByHand() {
        playControl.volumeUpByHand();
    }

    @Override
    public void seekTo(int position) {
        playControl.seekTo(position);
    }

    @Override
    public void onPause() {
        playControl.onPause();
    }

    @Override
    public void onStart() {
        playControl.onStart();
    }

    @Override
    public void refresh() {
        playControl.refresh();
    }

    @Override
    public void release() {
        // Releases only the current control. The singleton, its listeners and its mode stay, and
        // later calls still go to the same control.
        playControl.release();
    }

    @Override
    public boolean isPlay() {
        return playControl.isPlay();
    }

    /** Hands the current control's events to every listener. */
    private final PlayControlCallback dispatcher = new PlayControlCallback() {
        @Override
        public void onTimeChange(int pos, int max) {
            // Listeners are called in registration order, on the thread that raised the event.
            for (PlayControlCallback l : listeners) l.onTimeChange(pos, max);
        }

        @Override
        public void onTitleChange(String title) {
            for (PlayControlCallback l : listeners) l.onTitleChange(title);
        }

        @Override
        public void onArtistChange(String artist) {
            for (PlayControlCallback l : listeners) l.onArtistChange(artist);
        }

        @Override
        public void onCoverChange(Bitmap bitmap) {
            for (PlayControlCallback l : listeners) l.onCoverChange(bitmap);
        }

        @Override
        public void onPlayStateChange(boolean isPlaying) {
            for (PlayControlCallback l : listeners) l.onPlayStateChange(isPlaying);
        }

        @Override
        public void onPlayModeChange(JL_PlayMode jlPlayMode) {
            for (PlayControlCallback l : listeners) l.onPlayModeChange(jlPlayMode);
        }

        @Override
        public void onDownloadStateChange(boolean isDownload) {
            for (PlayControlCallback l : listeners) l.onDownloadStateChange(isDownload);
        }

        @Override
        public void onFailed(String errMsg) {
            for (PlayControlCallback l : listeners) l.onFailed(errMsg);
        }

        @Override
        public void onValumeChange(int vol, int max) {
            for (PlayControlCallback l : listeners) l.onValumeChange(vol, max);
        }

        @Override
        public void onModeChange(int mode) {
            for (PlayControlCallback l : listeners) l.onModeChange(mode);
        }
    };
}
