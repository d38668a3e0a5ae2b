/*
 * Controls playback and volume of a Bluetooth device's AUX input through the BluetoothClient
 * singleton. The constructor registers an event listener and asks for the AUX status. The device's
 * reported play state arrives through onAuxStatusChange, which caches it in isPlay and forwards it
 * to the PlayControlCallback. play, pause and playOrPause read that cache to decide whether to
 * send a command, and the volume steps read the current and maximum volume from the device info.
 * Track, play mode and seek operations do nothing here, and release should be called to unregister
 * the listener.
 */
package com.belmelia.universe.activity.devices.voice.playcontroller;

import android.widget.Toast;

import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.belmelia.universe.VoiceApplication;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.ble.BluetoothEventCallbackImpl;

class AuxPlayControlImpl implements PlayControl {

    private String tag = getClass().getSimpleName();
    /**
     * Static, so it is shared by all instances; while it is true every volume change is skipped,
     * and refresh resets it to false.
     */
    private static boolean isSetVolume;
    private PlayControlCallback mPlayControlCallback;
    /**
     * Starts as true until the first AUX status event; only the event listener updates it, and the
     * commands sent by play and pause do not.
     */
    private boolean isPlay = true;

    /**
     * The callback field's initializer runs before this body even though it is declared last, so
     * the listener registered here is not null.
     */
    public AuxPlayControlImpl() {
        BluetoothClient.getInstance().registerEventListener(callback);
        BluetoothClient.getInstance().getAuxStatusInfo(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                // Status 3: query once more without a callback
                if (commandBase.getStatus() == 3) {
                    BluetoothClient.getInstance().getAuxStatusInfo(null);
                }
            }

            @Override
            public void onErrCode(BaseError baseError) {
            }
        });
    }

    @Override
    public void playOrPause() {
        // Decides from the cached isPlay rather than querying the device.
        if (isPlay) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void playNext() {

    }

    @Override
    public void playPre() {

    }

    @Override
    public void setNextPlaymode() {

    }

    @Override
    public void setPlaymode(JL_PlayMode jl_playMode) {

    }


    @Override
    public void play() {
        if (!isPlay) {
            // play and pause send the same auxPlayOrPause command, so the isPlay guard is what
            // separates them; isPlay itself changes only when the device reports a status event.
            BluetoothClient.getInstance().auxPlayOrPause(new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase commandBase) {

                }

                @Override
                public void onErrCode(BaseError baseError) {

                }
            });
        }
    }

    @Override
    public void pause() {
        if (isPlay) {
            BluetoothClient.getInstance().auxPlayOrPause(new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase commandBase) {

                }

                @Override
                public void onErrCode(BaseError baseError) {

                }
            });
        }
    }

    @Override
    public void setVolume(int i) {
        if (!isSetVolume) {
            BluetoothClient.getInstance().adjustVolme(i);
        }
    }

    @Override
    public void volumeUp() {
        // Button presses move the volume by 6, while the ByHand variants move it by 1.
        volumeUp(6);
    }

    @Override
    public void volumeDown() {
        volumeDown(6);
    }

    /**
     * At 0 it shows a toast with the volume and sends nothing; otherwise it clamps at 0, so
     * current 4 with step 6 gives -2, which is sent as 0.
     */
    private void volumeDown(int step) {
        if (!isSetVolume) {
            int current = BluetoothClient.getInstance().getDeviceInfo().getVolume();
            int min = 0;
            if (current == min) {
                Toast.makeText(VoiceApplication.getContext(), "当前音量：" + current, Toast.LENGTH_SHORT).show();
                return;
            }
            current -= step;
            current = current < min ? min : current;
            setVolume(current);
        }
    }

    @Override
    public void volumeDownByHand() {
        volumeDown(1);
    }

    @Override
    public void volumeUpByHand() {
        volumeUp(1);
    }

    /**
     * Mirrors volumeDown against getMaxVolume: with current 10, max 15 and step 6, the sum 16 is
     * clamped and 15 is sent.
     */
    private void volumeUp(int step) {
        if (!isSetVolume) {
            int current = BluetoothClient.getInstance().getDeviceInfo().getVolume();
            int max = BluetoothClient.getInstance().getDeviceInfo().getMaxVolume();
            if (current == max) {
                Toast.makeText(VoiceApplication.getContext(), "当前音量：" + current, Toast.LENGTH_SHORT).show();
                return;
            }
            current += step;
            current = current > max ? max : current;
            setVolume(current);
        }
    }

    @Override
    public void seekTo(int i) {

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
        // Does nothing while disconnected; when connected it dereferences mPlayControlCallback
        // without a check, so setPlayControlCallback must be called first.
        if (BluetoothClient.getInstance().isConnected()) {
            mPlayControlCallback.onDownloadStateChange(false);
            mPlayControlCallback.onValumeChange(BluetoothClient.getInstance().getDeviceInfo().getVolume(), BluetoothClient.getInstance().getDeviceInfo().getMaxVolume());
            // The AUX status is queried only when the device's current function equals the mode
            // held by PlayControlImpl; a non-zero status is routed to onErrCode, which queries
            // again without a callback. Otherwise listeners are told playback is stopped.
            if (BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == PlayControlImpl.getInstance().getMode()) {
                BluetoothClient.getInstance().getAuxStatusInfo(new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase commandBase) {
                        if (commandBase.getStatus() == 0) {

                        } else {
                            onErrCode(null);
                        }
                    }

                    @Override
                    public void onErrCode(BaseError baseError) {
                        BluetoothClient.getInstance().getAuxStatusInfo(null);
                    }
                });
            } else {
                mPlayControlCallback.onPlayStateChange(false);
            }
            mPlayControlCallback.onCoverChange(null);
            // This is sent only when the AUX status is queried above, so listeners then get the cached isPlay.
            if (BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == PlayControlImpl.getInstance().getMode()) {
                mPlayControlCallback.onPlayStateChange(isPlay);
            }
            isSetVolume = false;
        }
    }

    @Override
    public void release() {
        // Undoes the constructor's registration; without it the listener keeps receiving AUX
        // events.
        BluetoothClient.getInstance().unregisterEventListener(callback);
    }

    @Override
    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Keeps isPlay in step with the device and notifies the callback, which may still be null if
     * none has been set yet.
     */
    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onAuxStatusChange(boolean isPlaying) {
            super.onAuxStatusChange(isPlaying);
            isPlay = isPlaying;
            if (mPlayControlCallback != null) {
                mPlayControlCallback.onPlayStateChange(isPlay);
            }
        }
    };
}
