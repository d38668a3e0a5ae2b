/*
 * Holds one record's course, num and create_time, all as strings, with getters and setters only.
 * num and create_time need parsing before any arithmetic or time use.
 */
package com.belmelia.universe.entity;

/**
 * A thinking record.
 */
public class ThinkData {
    private String course;
    private String num;
    private String create_time;

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
