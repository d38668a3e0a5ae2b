/*
 * Immutable holder of one battery reading in percent, set once in the constructor and read back
 * unchanged through getBattery.
 */
package com.belmelia.universe.activity.devices.bean;

/** The speaker's battery level in percent. */
public class BatteryInfo {
    private final int battery;

    public BatteryInfo(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }

    @Override
    public String toString() {
        return "BatteryInfo{battery=" + battery + "}";
    }
}
