/*
 * Immutable holder of a single function byte, stored as given and returned unchanged.
 */
package com.belmelia.universe.activity.devices.bean;

/** The speaker's current function. */
public class DevInfo {
    private final byte function;

    public DevInfo(byte function) {
        this.function = function;
    }

    public byte getFunction() {
        return function;
    }
}
