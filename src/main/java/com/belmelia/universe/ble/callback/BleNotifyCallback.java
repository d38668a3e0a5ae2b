package com.belmelia.universe.ble.callback;

import com.belmelia.universe.ble.exception.BleException;

/**
 * Notification events, on the main thread. notifyType is the number of the characteristic the
 * data came from within its service (the low 4 bits of its 16-bit UUID: ff01 -> 1, ff02 -> 2,
 * ff03 -> 3, ffc1 -> 1, ffc2 -> 2).
 */
public abstract class BleNotifyCallback {

    /**
     * A caller can start its next GATT request from here, as DeviceControlActivity does with its
     * second channel.
     */
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /**
     * notifyType lets one callback tell apart data from several characteristics.
     */
    public abstract void onCharacteristicChanged(byte[] data, int notifyType);
}
