package com.belmelia.universe.entity;

/**
 * A post of a group course as the server lists it: post id and title.
 */
public class MantraPostBeanServerBase {
    /**
     * An int here, while InGroupEntity holds post_id as a string; convert before comparing the
     * two.
     */
    private int post_id;
    private String post_title;

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    /**
     * Empty instance whose fields are filled through the setters.
     */
    public MantraPostBeanServerBase() {
    }

    /**
     * Builds an entry directly from an id and a title.
     */
    public MantraPostBeanServerBase(int post_id, String post_title) {
        this.post_id = post_id;
        this.post_title = post_title;
    }

}
