/*
 * Immutable snapshot of the play flag and the current storage device byte, fixed at construction
 * and printed by toString.
 */
package com.belmelia.universe.activity.devices.bean;

/** Whether the speaker plays, and from which storage device. */
public class MusicStatusInfo {
    private final boolean play;
    /**
     * Kept as the raw byte; nothing here maps it to a named device.
     */
    private final byte currentDev;

    public MusicStatusInfo(boolean play, byte currentDev) {
        this.play = play;
        this.currentDev = currentDev;
    }

    public boolean isPlay() {
        return play;
    }

    public byte getCurrentDev() {
        return currentDev;
    }

    @Override
    public String toString() {
        return "MusicStatusInfo{play=" + play + ", currentDev=" + currentDev + "}";
    }
}
