/*
 * Immutable pair of a channel's index and frequency, both fixed at construction; neither value is
 * checked or converted here.
 */
package com.belmelia.universe.activity.devices.bean;

/** One radio channel: its index and frequency. */
public class Channel {
    private final int index;
    private final int freq;

    public Channel(int index, int freq) {
        this.index = index;
        this.freq = freq;
    }

    public int getIndex() {
        return index;
    }

    public int getFreq() {
        return freq;
    }
}
