package com.belmelia.universe.activity.devices.bean;

/** The radio's state: playing or not. */
public class FmStatusInfo {
    /**
     * True while the radio plays; fixed at construction and never changed.
     */
    private final boolean play;

    public FmStatusInfo(boolean play) {
        this.play = play;
    }

    public boolean isPlay() {
        return play;
    }
}
