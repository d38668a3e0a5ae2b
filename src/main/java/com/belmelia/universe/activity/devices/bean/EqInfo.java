/*
 * Immutable equaliser state: a mode number plus one byte per band, both fixed at construction.
 */
package com.belmelia.universe.activity.devices.bean;

/** The equaliser: its mode and the gain of each band. */
public class EqInfo {
    private final int mode;
    private final byte[] value;

    public EqInfo(int mode, byte[] value) {
        this.mode = mode;
        // A null band array becomes an empty one, so getValue and the length in toString never
        // meet null.
        this.value = value == null ? new byte[0] : value;
    }

    public int getMode() {
        return mode;
    }

    public byte[] getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "EqInfo{mode=" + mode + ", bands=" + value.length + "}";
    }
}
