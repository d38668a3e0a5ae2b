/*
 * Fans speaker events out to a set of listeners, each also added to the JL_BluetoothManager
 * singleton on register and removed on unregister. handlerAttrChange walks one function's
 * attributes, decodes the raw bytes of each known type into a bean and hands it to every listener.
 * The listener list is the only shared state: it is guarded by its own monitor, and every dispatch
 * iterates a fresh copy. Volume events also read the maximum volume from BluetoothClient's current
 * device info.
 */
package com.belmelia.universe.ble;

import com.belmelia.universe.VoiceApplication;
import com.belmelia.universe.activity.devices.bean.AlarmListInfo;
import com.belmelia.universe.activity.devices.bean.BatteryInfo;
import com.belmelia.universe.activity.devices.bean.EqInfo;
import com.belmelia.universe.activity.devices.bean.FileFormatInfo;
import com.belmelia.universe.activity.devices.bean.FmStatusInfo;
import com.belmelia.universe.activity.devices.bean.MusicNameInfo;
import com.belmelia.universe.activity.devices.bean.MusicStatusInfo;
import com.belmelia.universe.activity.devices.bean.PlayModeInfo;
import com.belmelia.universe.activity.devices.bean.VolumeInfo;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The speaker's event listeners: each one is also registered with the speaker SDK for its own
 * events (connection, data ...), and gets the attribute changes of system-info answers turned
 * into the app's beans (battery, volume, EQ, music state and name, play mode, alarms, AUX, FM).
 */
public class CallbackManager {

    /**
     * Guarded by synchronizing on the list itself, and holds each callback at most once, as equals
     * decides.
     */
    private final List<BluetoothEventCallbackImpl> listeners = new ArrayList<>();

    public void registerEventListener(BluetoothEventCallbackImpl callback) {
        if (callback == null) {
            return;
        }
        synchronized (listeners) {
            // A repeated register returns here, before the SDK call, so the SDK is also given the
            // callback only once.
            if (listeners.contains(callback)) {
                return;
            }
            listeners.add(callback);
        }
        // The SDK call runs outside the lock, so the list monitor is not held while calling into
        // the SDK.
        JL_BluetoothManager.getInstance(VoiceApplication.getContext()).addEventListener(callback);
    }

    public void unregisterEventListener(BluetoothEventCallbackImpl callback) {
        if (callback == null) {
            return;
        }
        synchronized (listeners) {
            // Removing an absent callback does nothing here, but the SDK removal below still runs.
            listeners.remove(callback);
        }
        JL_BluetoothManager.getInstance(VoiceApplication.getContext()).removeEventListener(callback);
    }

    /**
     * The copy is taken under the lock so dispatch loops call listeners without holding it, and a
     * listener that registers or unregisters during a callback does not disturb the iteration in
     * progress.
     */
    private List<BluetoothEventCallbackImpl> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * The volume branch of handlerAttrChange also comes through here, so both paths deliver volume
     * the same way.
     */
    public void handelVolumeChange(VolumeInfo info) {
        for (BluetoothEventCallbackImpl l : snapshot()) {
            l.onVolumeChange(info);
        }
    }

    /** Turns the attributes of one function's system-info answer into events. */
    public void handlerAttrChange(byte function, List<AttrBean> attrs) {
        // A null list, like an empty one, sends no events.
        if (attrs == null) {
            return;
        }
        for (AttrBean attr : attrs) {
            // Null data becomes a zero-length array, so the length guards below skip the
            // byte-reading types, while file type and alarms are still dispatched, built from zero
            // bytes.
            byte[] d = attr.getAttrData() == null ? new byte[0] : attr.getAttrData();
            byte type = attr.getType();
            // A function or attribute type with no branch here is skipped without any event.
            if (function == CommandBuilder.FUN_PUBLIC) {
                if (type == CommandBuilder.ATTR_BATTERY && d.length > 0) {
                    BatteryInfo info = new BatteryInfo(CHexConver.byteToInt(d[0]));
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onBatteryChange(info);
                } else if (type == CommandBuilder.ATTR_VOLUME && d.length > 0) {
                    DeviceInfo deviceInfo = BluetoothClient.getInstance().getDeviceInfo();
                    // Without device info the event carries a maximum of 0.
                    int max = deviceInfo == null ? 0 : deviceInfo.getMaxVolume();
                    handelVolumeChange(new VolumeInfo(max, CHexConver.byteToInt(d[0])));
                } else if (type == CommandBuilder.ATTR_FILE_TYPE) {
                    FileFormatInfo info = new FileFormatInfo(new String(d, StandardCharsets.UTF_8));
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onFileFormatChange(info);
                } else if (type == CommandBuilder.ATTR_EQ && d.length > 0) {
                    // The first byte is read as an int and the remaining bytes are passed on as an
                    // array; for d = {2, 5, 7} that is 2 and {5, 7}, and a single byte gives an
                    // empty array.
                    EqInfo info = new EqInfo(CHexConver.byteToInt(d[0]), Arrays.copyOfRange(d, 1, d.length));
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onEqChange(info);
                } else if (type == CommandBuilder.ATTR_CUR_FUNCTION && d.length > 0) {
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onDeviceFunChange(d[0]);
                }
            } else if (function == CommandBuilder.FUN_MUSIC) {
                // Needs two bytes: the first becomes true only when it equals 1, and the second is
                // passed on as a raw byte.
                if (type == CommandBuilder.ATTR_MUSIC_STATUS && d.length > 1) {
                    MusicStatusInfo info = new MusicStatusInfo(d[0] == 1, d[1]);
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onMusicStatusChange(info);
                } else if (type == CommandBuilder.ATTR_MUSIC_NAME && d.length >= 4) {
                    // Bytes 0 to 3 are read as one int and the rest is decoded as UTF-8; exactly 4
                    // bytes give an empty name, and 6 bytes give a two-byte name.
                    MusicNameInfo info = new MusicNameInfo(CHexConver.bytesToInt(Arrays.copyOfRange(d, 0, 4)),
                            new String(d, 4, d.length - 4, StandardCharsets.UTF_8));
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onMusicNameChange(info);
                } else if (type == CommandBuilder.ATTR_PLAY_MODE && d.length > 0) {
                    PlayModeInfo info = new PlayModeInfo(CHexConver.byteToInt(d[0]));
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onPlayModeChange(info);
                }
            } else if (function == CommandBuilder.FUN_RTC) {
                // No length guard here: the whole array, possibly empty, goes to AlarmListInfo.
                if (type == CommandBuilder.ATTR_ALARMS) {
                    AlarmListInfo info = new AlarmListInfo(d);
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onAlarmListChange(info);
                }
            } else if (function == CommandBuilder.FUN_AUX) {
                if (type == CommandBuilder.ATTR_AUX_STATUS && d.length > 0) {
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onAuxStatusChange(d[0] == 1);
                }
            } else if (function == CommandBuilder.FUN_FM) {
                if (type == CommandBuilder.ATTR_FM_STATUS && d.length > 0) {
                    FmStatusInfo info = new FmStatusInfo(d[0] == 1);
                    for (BluetoothEventCallbackImpl l : snapshot()) l.onFmStatusChange(info);
                }
            }
        }
    }
}
