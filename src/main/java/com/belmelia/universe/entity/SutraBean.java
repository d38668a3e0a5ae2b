/*
 * Holds a title together with year and day counts, both stored as strings rather than numbers, so
 * callers have to parse them before doing any arithmetic; the class has only getters and setters.
 */
package com.belmelia.universe.entity;

public class SutraBean {
    private String year_num;
    private String day_num;
    private String title;

    public String getYear_num() {
        return year_num;
    }

    public void setYear_num(String year_num) {
        this.year_num = year_num;
    }

    public String getDay_num() {
        return day_num;
    }

    public void setDay_num(String day_num) {
        this.day_num = day_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
