/*
 * Wraps a BluetoothDevice together with the RSSI, raw scan record and timestamp of the
 * advertisement it came from. Name, address and key are read through to the wrapped device and
 * fall back when it is null.
 */
package com.belmelia.universe.ble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device seen by a scan or connected: the system device, its advertising record and signal
 * strength. Passed between screens as a Parcelable.
 */
public class BleDevice implements Parcelable {

    private BluetoothDevice mDevice;
    private byte[] mScanRecord;
    private int mRssi;
    private long mTimestampNanos;

    /**
     * The scan record stays null, and RSSI and timestamp stay 0.
     */
    public BleDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        mDevice = device;
        mScanRecord = scanRecord;
        mRssi = rssi;
        mTimestampNanos = timestampNanos;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: device, scan record, RSSI,
     * timestamp. Changing one order without the other corrupts every unparcelled device.
     */
    protected BleDevice(Parcel in) {
        // BluetoothDevice's class loader is needed to rebuild the framework Parcelable.
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        mScanRecord = in.createByteArray();
        mRssi = in.readInt();
        mTimestampNanos = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        dest.writeByteArray(mScanRecord);
        dest.writeInt(mRssi);
        dest.writeLong(mTimestampNanos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    public String getName() {
        if (mDevice != null)
            return mDevice.getName();
        return null;
    }

    public String getMac() {
        if (mDevice != null)
            return mDevice.getAddress();
        return null;
    }

    /**
     * Name and address are joined with no separator, so name X and address Y give XY; a null name
     * appears as the text null, per Java string concatenation.
     */
    public String getKey() {
        if (mDevice != null)
            return mDevice.getName() + mDevice.getAddress();
        // Without a device the key is an empty string rather than null.
        return "";
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public long getTimestampNanos() {
        return mTimestampNanos;
    }
}
