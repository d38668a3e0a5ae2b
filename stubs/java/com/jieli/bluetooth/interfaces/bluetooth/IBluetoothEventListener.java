/* Stand-in for the speaker SDK (JL): the Bluetooth event listener of JL_BluetoothManager. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface IBluetoothEventListener {
    void onAdapterStatus(boolean enable, boolean isHandsFree);

    void onDiscoveryStatus(boolean isDiscovery, boolean isSuccess);

    void onDiscovery(BluetoothDevice device);

    void onBondStatus(BluetoothDevice device, int status);

    /** status 0: connected; others: disconnected / failed */
    void onConnection(BluetoothDevice device, int status);

    void onSppStatus(BluetoothDevice device, int status);

    void onA2dpStatus(BluetoothDevice device, int status);

    void onHfpStatus(BluetoothDevice device, int status);

    void onDeviceCommand(BluetoothDevice device, CommandBase cmd);

    void onDeviceVoiceData(BluetoothDevice device, byte[] data);

    void onDeviceVadEnd(BluetoothDevice device);

    void onDeviceData(BluetoothDevice device, byte[] data);

    void onError(BaseError error);
}
