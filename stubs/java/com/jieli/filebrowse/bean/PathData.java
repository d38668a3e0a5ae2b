/* Stand-in for the speaker SDK (JL file browsing): a read request (device, start index, count). */
package com.jieli.filebrowse.bean;

public class PathData {
    private int devHandler;
    private short startIndex;
    private byte readNum;

    public int getDevHandler() {
        return devHandler;
    }

    public void setDevHandler(int devHandler) {
        this.devHandler = devHandler;
    }

    public short getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(short startIndex) {
        this.startIndex = startIndex;
    }

    public byte getReadNum() {
        return readNum;
    }

    public void setReadNum(byte readNum) {
        this.readNum = readNum;
    }
}
