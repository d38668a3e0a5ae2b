package com.belmelia.universe.entity;

/**
 * Bus event asking the practice list to reload; where names the sender.
 */
public class RxNotifyRefresh {
    /**
     * Names the sender; the event carries nothing else.
     */
    private String where;

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public RxNotifyRefresh(String where) {
        this.where = where;
    }

}
