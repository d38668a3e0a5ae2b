/*
 * Subclasses must implement all four events; DeviceControlActivity's inline subclass opens the OTA
 * channels on onConnectSuccess and treats onConnectFail, or an onDisConnected before its update
 * has ended, as failure.
 */
package com.belmelia.universe.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.ble.exception.BleException;

/**
 * Connection events of one device, on the main thread.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
