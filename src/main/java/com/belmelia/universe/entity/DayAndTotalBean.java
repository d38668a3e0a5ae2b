/*
 * Bundles an int list position with a long day count and a long total count. The only constructor
 * takes all three, so each instance starts fully set, and the setters can change any of them
 * later.
 */
package com.belmelia.universe.entity;

/**
 * 保存位置，当日信息和总生信息
 */
public class DayAndTotalBean {
    private int position;
    private long dayNum;
    private long totalNum;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getDayNum() {
        return dayNum;
    }

    public void setDayNum(long dayNum) {
        this.dayNum = dayNum;
    }

    public long getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(long totalNum) {
        this.totalNum = totalNum;
    }

    public DayAndTotalBean(int position, long dayNum, long totalNum) {
        this.position = position;
        this.dayNum = dayNum;
        this.totalNum = totalNum;
    }

}
