package com.belmelia.universe.ble.callback;

import com.belmelia.universe.ble.data.BleDevice;

import java.util.List;

/**
 * Scan events, on the main thread. onLeScan sees every advertisement, onScanning each device once.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /**
     * Empty by default, so only subclasses that want every advertisement, repeats included,
     * override it.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
