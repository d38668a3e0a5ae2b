package com.belmelia.universe.entity;

/**
 * Bus event: clear the device count of the channel `sequence`; type says why (-14 clear).
 */
public class RxSinglePost {
    /**
     * The reason for the clear; -14 is the clear itself.
     */
    private int type;
    /**
     * The channel whose device count is cleared.
     */
    private int sequence;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public RxSinglePost(int type, int sequence) {
        this.type = type;
        this.sequence = sequence;
    }

}
