/*
 * Bus event carrying the index of a removed queue row and a refresh flag. PlayerQueueFragment
 * posts it with the flag false after the server confirms a deletion.
 */
package com.belmelia.universe.activity.player;

public class RxPlayerRefreshList {

    private int removeIndex;

    private boolean needRefresh;

    public RxPlayerRefreshList(int removeIndex, boolean needRefresh) {
        this.removeIndex = removeIndex;
        this.needRefresh = needRefresh;
    }

    public int getRemoveIndex() {
        return removeIndex;
    }

    public void setRemoveIndex(int removeIndex) {
        this.removeIndex = removeIndex;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
