package com.belmelia.universe.entity;

/**
 * Bus event: minutes of meditation finished in the breathing screen, to add to the zazen post.
 */
public class RxNotifyZazenAdd {
    /**
     * Whole minutes to add to the zazen post, not seconds.
     */
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public RxNotifyZazenAdd(int num) {
        this.num = num;
    }

}
