/*
 * Describes one block of the home page: a numeric type, a title, an image, three link strings and
 * a list of courses. Every setter stores its value unchecked, so the type does not stop any field
 * being set.
 */
package com.belmelia.universe.entity;

import java.util.List;

/**
 * A block of the courses home: type 2 courses, 3 shop images, 4 links; title, image, links and its courses.
 */
public class ModeCourseBean {
    /**
     * The type is a plain int; values other than those listed are stored just the same.
     */
    private int type;
    private String title;
    private String img_url;
    /**
     * shop_url, link_url and link_all are three independent strings; none of them is built from
     * the others.
     */
    private String shop_url;
    private String link_url;
    private String link_all;
    /**
     * The course list stays null until set, whatever the type.
     */
    private List<CourseBean> course;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getLink_all() {
        return link_all;
    }

    public void setLink_all(String link_all) {
        this.link_all = link_all;
    }

    public List<CourseBean> getCourse() {
        return course;
    }

    /**
     * Stores the list reference as given, without copying it.
     */
    public void setCourse(List<CourseBean> course) {
        this.course = course;
    }
}
