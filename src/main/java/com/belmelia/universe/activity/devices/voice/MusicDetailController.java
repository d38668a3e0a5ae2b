/*
 * Sits between MusicDetailActivity and the PlayControlImpl singleton. User actions pass straight
 * to the singleton, and a PlayControlCallback registered in the constructor relays time, title,
 * play-state, play-mode, volume and mode changes back to the activity. In mode 1 a title change
 * also starts a lyric read through FileBrowseManager, whose observer is added and removed
 * alongside the callback. release drops the activity reference and both registrations.
 */
package com.belmelia.universe.activity.devices.voice;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.interfaces.lrc.LrcReadObserver;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlCallback;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;
import com.belmelia.universe.ble.BluetoothClient;

import java.io.File;

public class MusicDetailController {

    private String tag = getClass().getSimpleName();
    private MusicDetailActivity mMusicDetailActivity;
    /**
     * Last device mode passed to the activity; it starts at -1, so the first report of any other
     * mode goes through.
     */
    private int deviceMode = -1;


    private LrcReadObserver lrcReadObserver = new LrcReadObserver() {
        @Override
        public void onLrcReadStart() {

        }

        @Override
        public void onLrcReadFailed(int errorCode) {

        }

        @Override
        public void onLrcReadStop(String path) {
            File lrcFile = new File(path);
        }
    };

    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onTimeChange(int pos, int max) {
            mMusicDetailActivity.onPositionChange(pos, max);
        }

        @Override
        public void onTitleChange(String title) {
            Log.e(tag, "onTitleChange --->" + title + "\tmode=" + PlayControlImpl.getInstance().getMode());
            mMusicDetailActivity.onMusicNameChange(title);
            // Lyrics are requested only in mode 1; an empty title is replaced by the current time
            // in milliseconds, so the FileStruct name is never empty.
            if (PlayControlImpl.getInstance().getMode() == 1) {
                FileStruct fileStruct = new FileStruct();
                fileStruct.setName(TextUtils.isEmpty(title) ? System.currentTimeMillis() + "" : title);
                FileBrowseManager.getInstance().startLrcRead(fileStruct);
            }
        }

        @Override
        public void onArtistChange(String artist) {
        }


        @Override
        public void onCoverChange(Bitmap bitmap) {

        }

        @Override
        public void onPlayStateChange(boolean isPlaying) {
            Log.e(tag, "onPlayStateChange=" + isPlaying);
            mMusicDetailActivity.onPlayStateChange(isPlaying);
        }

        @Override
        public void onPlayModeChange(JL_PlayMode jlPlayMode) {
            // getPlayRes may return 0 after asking for the next mode; the activity ignores 0.
            mMusicDetailActivity.onPlayModeChange(getPlayRes(jlPlayMode));
        }

        @Override
        public void onDownloadStateChange(boolean isDownload) {
        }

        @Override
        public void onFailed(String errMsg) {
        }

        @Override
        public void onValumeChange(int vol, int max) {
            mMusicDetailActivity.onVolumeChange(vol, max);
        }

        @Override
        public void onModeChange(int mode) {
            // Repeated reports of the same mode are dropped, so the view update, onStart and
            // refresh run once per change.
            if (deviceMode == mode) return;
            deviceMode = mode;
            // Cast to byte to match the activity's onModeChange signature.
            mMusicDetailActivity.onModeChange((byte) mode);
            PlayControlImpl.getInstance().onStart();
            PlayControlImpl.getInstance().refresh();
        }
    };

    MusicDetailController(MusicDetailActivity activity) {
        this.mMusicDetailActivity = activity;
        FileBrowseManager.getInstance().addLrcReadObserver(lrcReadObserver);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
    }

    void playNext() {
        PlayControlImpl.getInstance().playNext();
    }

    void playPrev() {
        PlayControlImpl.getInstance().playPre();
    }

    void playOrPause() {
        PlayControlImpl.getInstance().playOrPause();
    }

    void nextPlayMode() {
        PlayControlImpl.getInstance().setNextPlaymode();
    }


    void adjustPosition(int pos) {
        PlayControlImpl.getInstance().seekTo(pos);
    }

    void adjustVolume(int volume) {
        PlayControlImpl.getInstance().setVolume(volume);
    }

    void release() {
        mMusicDetailActivity = null;
        FileBrowseManager.getInstance().removeLrcReadObserver(lrcReadObserver);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
    }

    void onPause() {
        // PlayControlImpl.onPause runs only when device info exists and isStSdk is false;
        // otherwise nothing happens.
        if (BluetoothClient.getInstance().getDeviceInfo() != null) {
            if (!BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
                PlayControlImpl.getInstance().onPause();
            }
        }
    }

    void onStart() {
        if (BluetoothClient.getInstance().getDeviceInfo() != null) {
            if (!BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
                PlayControlImpl.getInstance().onStart();
            }
        }
        // refresh runs even when onStart is skipped, including when no device info is present.
        PlayControlImpl.getInstance().refresh();
    }

    /**
     * Maps a play mode to its icon. ONE_LOOP and ALL_RANDOM keep the random icon. Any mode not
     * listed yields 0 and also asks the device for the next play mode.
     */
    private int getPlayRes(JL_PlayMode playMode) {
        int res = R.drawable.ic_default_play_mode_random;
        switch (playMode) {
            case SEQUENCE:
                res = R.drawable.ic_default_play_mode_sequence;
                break;
            case ONE_LOOP:
            case ALL_RANDOM:
                break;
            case ALL_LOOP:
                res = R.drawable.icon_recycle_play_white;
                break;
            case FOLDER_LOOP:
                res = R.drawable.ic_default_play_mode_floder_cycle;
                break;
            case DEVICE_LOOP:
                res = R.drawable.icon_recycle_play_selected_white;
                break;
            default:
                res = 0;
                break;
        }
        if (res == 0) {
            nextPlayMode();
        }
        return res;
    }
}
