/*
 * Immutable pair of current and maximum volume, both fixed at construction and printed by
 * toString.
 */
package com.belmelia.universe.activity.devices.bean;

/** The speaker's volume and its maximum. */
public class VolumeInfo {
    private final int maxVol;
    private final int volume;

    /**
     * The maximum comes first, then the volume, so new VolumeInfo(16, 8) means volume 8 out of 16.
     */
    public VolumeInfo(int maxVol, int volume) {
        this.maxVol = maxVol;
        this.volume = volume;
    }

    public int getMaxVol() {
        return maxVol;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        return "VolumeInfo{maxVol=" + maxVol + ", volume=" + volume + "}";
    }
}
