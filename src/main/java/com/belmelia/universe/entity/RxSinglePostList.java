package com.belmelia.universe.entity;

/**
 * Bus event to the post list after a device clear: type 0 done, -11 failed.
 */
public class RxSinglePostList {
    /**
     * 0 when the clear succeeded, -11 when it failed.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RxSinglePostList(int type) {
        this.type = type;
    }

}
