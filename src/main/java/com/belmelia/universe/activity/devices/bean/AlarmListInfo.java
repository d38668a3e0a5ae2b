package com.belmelia.universe.activity.devices.bean;

/** The speaker's alarms, as the raw attribute data it sends. */
public class AlarmListInfo {
    private final byte[] data;

    public AlarmListInfo(byte[] data) {
        // A null array becomes an empty one, so getData never returns null.
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }
}
