/*
 * Holds one evaluation as plain fields; every setter stores its value as given, with no range
 * check on the level and no parsing of the date.
 */
package com.belmelia.universe.entity;

/**
 * An evaluation of a course: star level, author, date and text.
 */
public class CourseEvaluateBean {
    private int id;
    private String fahao;
    private String head_url;
    private String content;
    /**
     * The level is a float, so a fractional rating such as 3.5 is kept exactly; nothing limits it
     * to a star range.
     */
    private float level;
    /**
     * The date stays as the text it was set with and is never converted to a time value here.
     */
    private String add_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFahao() {
        return fahao;
    }

    public void setFahao(String fahao) {
        this.fahao = fahao;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
