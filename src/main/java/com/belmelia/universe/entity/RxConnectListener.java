package com.belmelia.universe.entity;

import com.belmelia.universe.ble.data.BleDevice;

/**
 * Bus event from the device control: the counter connected (with the device) or disconnected
 * (device null).
 */
public class RxConnectListener {
    private boolean connected;
    private BleDevice connectDevice;

    /**
     * On a disconnect, pass connected false with a null device.
     */
    public RxConnectListener(boolean connected, BleDevice connectDevice) {
        this.connected = connected;
        this.connectDevice = connectDevice;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Null on a disconnect, so check isConnected first.
     */
    public BleDevice getConnectDevice() {
        return connectDevice;
    }
}
