/*
 * Groups one month's records under a year and month that are set once by the constructor. Year and
 * month have no setters, while the list can be replaced.
 */
package com.belmelia.universe.entity;

import java.util.List;

/**
 * The group records of one month (year, month 1-12).
 */
public class RecordDateBean {
    private int year;
    private int month;
    private List<RecordBean> list;

    /**
     * Neither year nor month is validated, so a month of 0 or 13 is stored unchanged.
     */
    public RecordDateBean(int year, int month, List<RecordBean> list) {
        this.year = year;
        this.month = month;
        this.list = list;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public List<RecordBean> getList() {
        return list;
    }

    /**
     * Replaces the list reference only; year and month stay as they were built.
     */
    public void setList(List<RecordBean> list) {
        this.list = list;
    }
}
