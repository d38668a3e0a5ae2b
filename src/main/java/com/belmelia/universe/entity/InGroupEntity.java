/*
 * Holds the reply to a group check, with homepage and membership flags, group and post ids, a
 * group version and a title with an image URL. It only carries values; every setter stores what it
 * is given.
 */
package com.belmelia.universe.entity;

/**
 * Reply of the group-entry check for a banner or splash: whether the user is in the group, the group and its post.
 */
public class InGroupEntity {
    /**
     * is_homepage and is_group are plain ints with no range enforced here, so any interpretation
     * of them happens wherever they are read.
     */
    private int is_homepage;
    private int is_group;
    private String group_id;
    /**
     * post_id and gpost_id are two separate text ids; nothing here derives one from the other.
     */
    private String post_id;
    private String gpost_id;
    /**
     * The version is a plain int and is never compared or checked here.
     */
    private int group_version;
    private String title;
    /**
     * imageUrl is the only camelCase field; its accessors use that same spelling.
     */
    private String imageUrl;

    public int getIs_homepage() {
        return is_homepage;
    }

    public void setIs_homepage(int is_homepage) {
        this.is_homepage = is_homepage;
    }

    public int getIs_group() {
        return is_group;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getGpost_id() {
        return gpost_id;
    }

    public void setGpost_id(String gpost_id) {
        this.gpost_id = gpost_id;
    }

    public int getGroup_version() {
        return group_version;
    }

    public void setGroup_version(int group_version) {
        this.group_version = group_version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
