/*
 * Every transport command is sent with readBack, whose success handler asks the speaker for its
 * music info again. The speaker's answers come back through the Bluetooth event listener, which
 * updates isPlay and forwards status, title, play mode and volume to the single
 * PlayControlCallback. Volume commands go through BluetoothClient without a read-back. The
 * listener is registered in the constructor and removed only by release, so a replaced instance
 * must be released.
 */
package com.belmelia.universe.activity.devices.voice.playcontroller;

import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.belmelia.universe.activity.devices.bean.MusicNameInfo;
import com.belmelia.universe.activity.devices.bean.MusicStatusInfo;
import com.belmelia.universe.activity.devices.bean.PlayModeInfo;
import com.belmelia.universe.activity.devices.bean.VolumeInfo;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.ble.BluetoothEventCallbackImpl;
import com.belmelia.universe.ble.DeviceInfo;

/**
 * Mode 1: the music on the speaker's own storage. Commands go to the speaker through
 * BluetoothClient; after each one the speaker's music info is read back, and its answers
 * (status, name, play mode, volume) become this control's events.
 */
class DevicePlayControlImpl implements PlayControl {

    private PlayControlCallback mPlayControlCallback;
    /**
     * The play state last reported by the speaker, false until the first status event. play and
     * pause use it to skip a command that would change nothing.
     */
    private boolean isPlay;

    DevicePlayControlImpl() {
        BluetoothClient.getInstance().registerEventListener(callback);
    }

    /** Reads the speaker's music info once the command is answered. */
    private final CommandCallback readBack = new CommandCallback() {
        @Override
        public void onCommandResponse(CommandBase commandBase) {
            // No callback is passed, so this control learns the outcome only through the
            // listener's events below.
            BluetoothClient.getInstance().getDeviceMucicInfo(null);
        }

        @Override
        public void onErrCode(BaseError baseError) {
            if (mPlayControlCallback != null) {
                // String.valueOf turns the error into text, giving "null" for a null error.
                mPlayControlCallback.onFailed(String.valueOf(baseError));
            }
        }
    };

    @Override
    public void playOrPause() {
        // The speaker has one toggle for play and pause.
        BluetoothClient.getInstance().deviceMusicPlay(readBack);
    }

    @Override
    public void playNext() {
        BluetoothClient.getInstance().deviceMusicPlayNext(readBack);
    }

    @Override
    public void playPre() {
        BluetoothClient.getInstance().deviceMusicPlayPrev(readBack);
    }

    @Override
    public void setNextPlaymode() {
        BluetoothClient.getInstance().deviceMusicNextPlaymode(readBack);
    }

    @Override
    public void setPlaymode(JL_PlayMode jl_playMode) {
        BluetoothClient.getInstance().deviceMusicSetPlaymode(jl_playMode, readBack);
    }

    @Override
    public void play() {
        // Sends the same toggle as playOrPause, but only while the speaker last reported that it
        // was paused.
        if (!isPlay) {
            BluetoothClient.getInstance().deviceMusicPlay(readBack);
        }
    }

    @Override
    public void pause() {
        // Sent only while the speaker last reported that it was playing.
        if (isPlay) {
            BluetoothClient.getInstance().deviceMusicPause(readBack);
        }
    }

    @Override
    public void setVolume(int volume) {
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
        DeviceInfo info = BluetoothClient.getInstance().getDeviceInfo();
        // Steps one below the last known device volume and stops at 0. For example, 5 sends 4, and
        // 0 sends nothing.
        if (info != null && info.getVolume() > 0) {
            setVolume(info.getVolume() - 1);
        }
    }

    @Override
    public void volumeUpByHand() {
        DeviceInfo info = BluetoothClient.getInstance().getDeviceInfo();
        // Stops at the device's maximum. For example, volume 15 of max 15 sends nothing.
        if (info != null && info.getVolume() < info.getMaxVolume()) {
            setVolume(info.getVolume() + 1);
        }
    }

    @Override
    public void seekTo(int position) {
        // The speaker takes no position for its own files.
    }

    @Override
    public void setPlayControlCallback(PlayControlCallback playControlCallback) {
        mPlayControlCallback = playControlCallback;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void refresh() {
        // Runs only when connected and listened to. It pushes the cached volume, a false download
        // state, no cover and the last isPlay, then asks the speaker for fresh info, whose answers
        // bring the title and play mode.
        if (BluetoothClient.getInstance().isConnected() && mPlayControlCallback != null) {
            DeviceInfo info = BluetoothClient.getInstance().getDeviceInfo();
            mPlayControlCallback.onDownloadStateChange(false);
            mPlayControlCallback.onValumeChange(info.getVolume(), info.getMaxVolume());
            mPlayControlCallback.onCoverChange(null);
            mPlayControlCallback.onPlayStateChange(isPlay);
            BluetoothClient.getInstance().getDeviceMucicInfo(null);
        }
    }

    @Override
    public void release() {
        // Unhooks the listener registered in the constructor; otherwise this instance would keep
        // forwarding speaker events after being replaced.
        BluetoothClient.getInstance().unregisterEventListener(callback);
    }

    @Override
    public boolean isPlay() {
        return isPlay;
    }

    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onMusicStatusChange(MusicStatusInfo info) {
            // Stored even when no callback is set, so play and pause still decide correctly.
            isPlay = info.isPlay();
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onPlayStateChange(isPlay);
            }
        }

        @Override
        public void onMusicNameChange(MusicNameInfo info) {
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onTitleChange(info.getName());
            }
        }

        @Override
        public void onPlayModeChange(PlayModeInfo info) {
            // The speaker's number is used as an index into JL_PlayMode's declaration order. A
            // number outside that range, such as -1, is ignored.
            JL_PlayMode[] modes = JL_PlayMode.values();
            if (mPlayControlCallback != null && info.getPlayMode() >= 0 && info.getPlayMode() < modes.length) {
                mPlayControlCallback.onPlayModeChange(modes[info.getPlayMode()]);
            }
        }

        @Override
        public void onVolumeChange(VolumeInfo info) {
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onValumeChange(info.getVolume(), info.getMaxVol());
            }
        }
    };
}
