package com.belmelia.universe.entity;

/**
 * A thinking record.
 */
public class ThinkData {
    private String course;
    private String num;
    private long create_time;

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

    /** In ms; stored (and set) in seconds as the server sends it. */
    public long getCreate_time() {
        return create_time * 1000;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
