/* Stand-in for the speaker SDK (JL file browsing): one storage device of the speaker. */
package com.jieli.filebrowse.bean;

public class SDCardBean {
    /** type: 0 SD card, 1 USB, 2 flash, 3 line-in */
    private int index;
    private String name;
    private int type;
    private boolean online;
    private int devHandler;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getDevHandler() {
        return devHandler;
    }

    public void setDevHandler(int devHandler) {
        this.devHandler = devHandler;
    }
}
