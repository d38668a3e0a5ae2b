package com.belmelia.universe.exoplayer;

/**
 * Bus event from a play queue: repeat play switched on (recycle true) or off.
 */
public class RxPlayrecycleChange {
    private boolean recycle;

    public RxPlayrecycleChange(boolean recycle) {
        // Carries the new state, not a request to toggle.
        this.recycle = recycle;
    }

    public boolean isRecycle() {
        return recycle;
    }
}
