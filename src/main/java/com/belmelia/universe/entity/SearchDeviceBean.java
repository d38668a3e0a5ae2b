package com.belmelia.universe.entity;

/**
 * A device found by id, with its bound user.
 */
public class SearchDeviceBean {
    private int uid;
    private String dev_id;
    private String user;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
