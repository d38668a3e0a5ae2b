package com.belmelia.universe.exoplayer;

/**
 * Bus event from a play queue: the item at playCurrentItem was chosen.
 */
public class RxPlayItemChange {
    private int playCurrentItem;

    /**
     * A position in the queue, not an item id.
     */
    public RxPlayItemChange(int playCurrentItem) {
        this.playCurrentItem = playCurrentItem;
    }

    public int getPlayCurrentItem() {
        return playCurrentItem;
    }
}
