/*
 * Transport calls go to the JL_MediaPlayer held by JL_MediaPlayerServiceManager, which is looked
 * up on each use and skipped when null. Next and previous are computed here from the player's list
 * and this class's own play mode. Volume is set through BluetoothClient but read from the speaker
 * or the phone. Player events and a one-second ticker on the main handler feed the single
 * PlayControlCallback, and release stops the ticker and unhooks the player callback.
 */
package com.belmelia.universe.activity.devices.voice.playcontroller;

import android.content.Context;
import android.media.AudioManager;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.audio.media_player.Music;
import com.belmelia.universe.VoiceApplication;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.ble.DeviceInfo;
import com.belmelia.universe.ble.HandlerManager;
import com.belmelia.universe.ble.JL_MediaPlayerServiceManager;

import java.util.List;
import java.util.Random;

/**
 * Mode 0: the phone's music, played by the shared JL_MediaPlayer (heard through the speaker when
 * it is connected). Between onStart and onPause the position is reported every second.
 */
class LocalPlayControlImpl implements PlayControl {

    /** The modes this control cycles through; the speaker-only loops are left out. */
    private static final JL_PlayMode[] MODES = {JL_PlayMode.ALL_LOOP, JL_PlayMode.ONE_LOOP, JL_PlayMode.ALL_RANDOM, JL_PlayMode.SEQUENCE};

    private PlayControlCallback mPlayControlCallback;
    /**
     * Starts at ALL_LOOP and changes only through setPlaymode; it is never read from the player.
     */
    private JL_PlayMode playMode = JL_PlayMode.ALL_LOOP;
    private final Random random = new Random();

    LocalPlayControlImpl() {
        // If the player is null at construction, the callback is never registered, so song, play
        // and error events never reach this instance.
        JL_MediaPlayer player = player();
        if (player != null) {
            player.registerMusicPlayerCallback(playerCallback);
        }
    }

    private JL_MediaPlayer player() {
        return JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
    }

    @Override
    public void playOrPause() {
        // Chooses by the player's actual state, not by a cached flag.
        if (isPlay()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void playNext() {
        step(1);
    }

    @Override
    public void playPre() {
        step(-1);
    }

    /** Plays the song before / after the current one, as the play mode says. */
    private void step(int delta) {
        JL_MediaPlayer player = player();
        // An empty or missing list ends the step, which also keeps nextInt and the modulo below
        // away from a size of 0.
        if (player == null || player.getData().isEmpty()) {
            return;
        }
        List<Music> data = player.getData();
        // -1 when the current song is not found in the list.
        int index = data.indexOf(player.getCurrentPlayMusic());
        // ONE_LOOP replays the current song in both directions. With no current index it falls
        // through to the plain step.
        if (playMode == JL_PlayMode.ONE_LOOP && index >= 0) {
            player.play(index);
        } else if (playMode == JL_PlayMode.ALL_RANDOM) {
            // The random pick can land on the current song again.
            player.play(random.nextInt(data.size()));
        } else {
            int next = index + delta;
            // SEQUENCE stops at either end instead of wrapping. For example, size 5, index 4 and
            // delta 1 give 5, and nothing plays.
            if (playMode == JL_PlayMode.SEQUENCE && (next < 0 || next >= data.size())) {
                return;
            }
            // Other modes wrap, and adding the size keeps the remainder non-negative. For example,
            // index 0 with delta -1 and size 5 gives (-1+5)%5 = 4, and index -1 with delta 1 gives
            // 0.
            player.play((next + data.size()) % data.size());
        }
    }

    @Override
    public void setNextPlaymode() {
        int i = 0;
        // Cycles ALL_LOOP, ONE_LOOP, ALL_RANDOM, SEQUENCE and back to ALL_LOOP. A mode not in
        // MODES leaves i at 4, so the next mode is MODES[1].
        while (i < MODES.length && MODES[i] != playMode) {
            i++;
        }
        setPlaymode(MODES[(i + 1) % MODES.length]);
    }

    @Override
    public void setPlaymode(JL_PlayMode jl_playMode) {
        // Accepts any mode, including ones outside MODES; step wraps for those just as for
        // ALL_LOOP.
        playMode = jl_playMode;
        if (mPlayControlCallback != null) {
            mPlayControlCallback.onPlayModeChange(playMode);
        }
    }

    @Override
    public void play() {
        JL_MediaPlayer player = player();
        if (player != null) {
            // An empty list is filled with the phone's music first, so the first play has
            // something to start.
            if (player.getData().isEmpty()) {
                player.setData(player.getPhoneMusicList());
            }
            player.play();
        }
    }

    @Override
    public void pause() {
        JL_MediaPlayer player = player();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void setVolume(int volume) {
        // Sent to the speaker through BluetoothClient in every case, also while volume() is
        // reading the phone's stream.
        BluetoothClient.getInstance().adjustVolme(volume);
    }

    @Override
    public void volumeUp() {
        BluetoothClient.getInstance().adjustVolmeUp();
    }

    @Override
    public void volumeDown() {
        BluetoothClient.getInstance().adjustVolmeDown();
    }

    @Override
    public void volumeDownByHand() {
        int[] v = volume();
        // Reads from the same source as volume(). At 0 nothing is sent.
        if (v[0] > 0) {
            setVolume(v[0] - 1);
        }
    }

    @Override
    public void volumeUpByHand() {
        int[] v = volume();
        if (v[0] < v[1]) {
            setVolume(v[0] + 1);
        }
    }

    /** {volume, max}: the speaker's when connected, else the phone's music stream. */
    private int[] volume() {
        if (BluetoothClient.getInstance().isConnected()) {
            DeviceInfo info = BluetoothClient.getInstance().getDeviceInfo();
            return new int[]{info.getVolume(), info.getMaxVolume()};
        }
        AudioManager audioManager = (AudioManager) VoiceApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        return new int[]{audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)};
    }

    @Override
    public void seekTo(int position) {
        JL_MediaPlayer player = player();
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void setPlayControlCallback(PlayControlCallback playControlCallback) {
        mPlayControlCallback = playControlCallback;
    }

    @Override
    public void onPause() {
        // Removes any pending tick, so position reports stop until the next onStart.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(ticker);
    }

    @Override
    public void onStart() {
        // Clearing first keeps a repeated onStart from running two tick chains at once.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(ticker);
        HandlerManager.getInstance().getMainHandler().post(ticker);
    }

    @Override
    public void refresh() {
        if (mPlayControlCallback == null) {
            return;
        }
        JL_MediaPlayer player = player();
        Music music = player == null ? null : player.getCurrentPlayMusic();
        mPlayControlCallback.onDownloadStateChange(false);
        if (music != null) {
            mPlayControlCallback.onTitleChange(music.getTitle());
            mPlayControlCallback.onArtistChange(music.getArtist());
        }
        // With no player, the time is reported as 0 of 0.
        mPlayControlCallback.onTimeChange(player == null ? 0 : player.getCurrentPosition(), player == null ? 0 : player.getDuration());
        mPlayControlCallback.onPlayModeChange(playMode);
        int[] v = volume();
        mPlayControlCallback.onValumeChange(v[0], v[1]);
        mPlayControlCallback.onPlayStateChange(isPlay());
    }

    @Override
    public void release() {
        // Stops the ticker first, so a released control no longer posts itself.
        onPause();
        JL_MediaPlayer player = player();
        if (player != null) {
            player.unregisterMusicPlayerCallback(playerCallback);
        }
    }

    @Override
    public boolean isPlay() {
        JL_MediaPlayer player = player();
        return player != null && player.isPlaying();
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            JL_MediaPlayer player = player();
            if (player != null && mPlayControlCallback != null && player.isPlaying()) {
                mPlayControlCallback.onTimeChange(player.getCurrentPosition(), player.getDuration());
            }
            // Reschedules itself on every run, also while nothing plays, so the chain lasts until
            // onPause removes it; it reports only while the player is playing.
            HandlerManager.getInstance().getMainHandler().postDelayed(this, 1000);
        }
    };

    private final JL_MediaPlayerCallback playerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicChanged(Music music) {
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onTitleChange(music.getTitle());
                mPlayControlCallback.onArtistChange(music.getArtist());
                // A new song resets the position to 0 with its own duration until the next tick
                // reports the real position.
                mPlayControlCallback.onTimeChange(0, music.getDuration());
            }
        }

        @Override
        public void onMusicPlay() {
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onPlayStateChange(true);
            }
        }

        @Override
        public void onMusicPause() {
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onPlayStateChange(false);
            }
        }

        @Override
        public void onMusicError(int what, String message) {
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onFailed(message);
            }
        }
    };
}
