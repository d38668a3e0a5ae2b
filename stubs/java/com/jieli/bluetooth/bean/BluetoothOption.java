/* Stand-in for the speaker SDK (JL): connection settings of JL_BluetoothManager. */
package com.jieli.bluetooth.bean;

public class BluetoothOption {
    private int priority;
    private boolean reconnect;
    private int bleIntervalMs;
    private int timeoutMs;
    private int mtu;
    private String scanFilterData;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public void setBleIntervalMs(int bleIntervalMs) {
        this.bleIntervalMs = bleIntervalMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public String getScanFilterData() {
        return scanFilterData;
    }

    public void setScanFilterData(String scanFilterData) {
        this.scanFilterData = scanFilterData;
    }
}
