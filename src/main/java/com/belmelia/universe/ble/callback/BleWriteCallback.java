package com.belmelia.universe.ble.callback;

import com.belmelia.universe.ble.exception.BleException;

/**
 * Write events, on the main thread: one onWriteSuccess per packet written (current of total).
 */
public abstract class BleWriteCallback {

    /**
     * Called once for each packet of a split write; justWrite holds that packet's bytes.
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
