/*
 * Supplies do-nothing bodies for Bluetooth listener callbacks, so a subclass can override only the
 * events it handles and inherit empty handling for the rest. Every method here returns at once and
 * keeps no state, so the order and number of calls has no effect until a subclass overrides them.
 * Because the class is abstract, it must be subclassed, possibly anonymously, before an instance
 * can be registered as a listener.
 */
package com.belmelia.universe.ble;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.belmelia.universe.activity.devices.bean.AlarmListInfo;
import com.belmelia.universe.activity.devices.bean.BatteryInfo;
import com.belmelia.universe.activity.devices.bean.Channel;
import com.belmelia.universe.activity.devices.bean.DevInfo;
import com.belmelia.universe.activity.devices.bean.EqInfo;
import com.belmelia.universe.activity.devices.bean.FileFormatInfo;
import com.belmelia.universe.activity.devices.bean.FmStatusInfo;
import com.belmelia.universe.activity.devices.bean.MusicNameInfo;
import com.belmelia.universe.activity.devices.bean.MusicStatusInfo;
import com.belmelia.universe.activity.devices.bean.PlayModeInfo;
import com.belmelia.universe.activity.devices.bean.VolumeInfo;

import java.util.List;

/**
 * Adapter with empty default implementations of the Bluetooth event callbacks.
 */
public abstract class BluetoothEventCallbackImpl implements IBluetoothEventListener {
    public void onMandatoryUpgrade() {}
    @Override public void onConnection(BluetoothDevice device, int status) {}
    public void onDevInfoChange(DevInfo devInfo) {}

    /**
     * Link-level callbacks from the listener interface; each gets the BluetoothDevice and an int
     * status whose meaning is set by the caller, not here.
     */
    @Override public void onSppStatus(BluetoothDevice device, int status) {}
    @Override public void onA2dpStatus(BluetoothDevice device, int status) {}
    @Override public void onHfpStatus(BluetoothDevice device, int status) {}
    @Override public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {}
    @Override public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {}
    @Override public void onDeviceVadEnd(BluetoothDevice device) {}
    @Override public void onDeviceData(BluetoothDevice device, byte[] data) {}
    /**
     * With the empty default, a reported error is simply dropped unless a subclass overrides this
     * method.
     */
    @Override public void onError(BaseError error) {}
    @Override public void onDiscovery(BluetoothDevice device) {}
    @Override public void onDiscoveryStatus(boolean isDiscovery, boolean isSuccess) {}
    @Override public void onBondStatus(BluetoothDevice device, int status) {}
    @Override public void onAdapterStatus(boolean enable, boolean isHandsFree) {}

    /**
     * Device-state callbacks carrying the app's own bean types; the defaults ignore their
     * argument, so a null info or an empty channel list has no effect here.
     */
    public void onDeviceFunChange(byte funId) {}
    public void onVolumeChange(VolumeInfo info) {}
    public void onAlarmListChange(AlarmListInfo info) {}
    public void onAlarmNotify(AlarmListInfo info) {}
    public void onAlarmStop() {}
    public void onFileFormatChange(FileFormatInfo info) {}
    public void onFmChannelsChange(List<Channel> channels) {}
    public void onMusicStatusChange(MusicStatusInfo info) {}
    public void onPlayModeChange(PlayModeInfo info) {}
    public void onMusicNameChange(MusicNameInfo info) {}
    public void onBatteryChange(BatteryInfo info) {}
    public void onEqChange(EqInfo info) {}
    public void onFmStatusChange(FmStatusInfo info) {}
    public void onAuxStatusChange(boolean available) {}
}
