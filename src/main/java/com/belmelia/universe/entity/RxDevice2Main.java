package com.belmelia.universe.entity;

/**
 * Bus event from the device screens to the device control; type -1: the device was unbound.
 */
public class RxDevice2Main {
    /**
     * -1 means the device was unbound.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RxDevice2Main(int type) {
        this.type = type;
    }

}
