/*
 * Plain data holder for one banner page: private fields, each with a getter and a setter that
 * store and return the value unchanged. Nothing is checked, so the int flags read 0 and the
 * strings read null until they are set.
 */
package com.belmelia.universe.view.banner;

/**
 * A banner page: image, link (imageVisited) and title, and how a tap is routed (route_type, jump_type for a mini program, clickable, need_parameter to add the token, is_appoint for a group invitation).
 */
public class BannerBean {
    private String imageUrl;
    private String imageVisited;
    private String imageTitle;
    private String route_type;
    private int clickable;
    private int jump_type;
    /**
     * wx_username, course_id, tag_id and group_id are all kept as Strings, ids included, and
     * nothing here parses them.
     */
    private String wx_username;
    private int need_parameter;
    private String course_id;
    private int is_appoint;
    private String tag_id;
    private String group_id;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageVisited() {
        return imageVisited;
    }

    public void setImageVisited(String imageVisited) {
        this.imageVisited = imageVisited;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getRoute_type() {
        return route_type;
    }

    public void setRoute_type(String route_type) {
        this.route_type = route_type;
    }

    public int getClickable() {
        return clickable;
    }

    public void setClickable(int clickable) {
        this.clickable = clickable;
    }

    public int getJump_type() {
        return jump_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public String getWx_username() {
        return wx_username;
    }

    public void setWx_username(String wx_username) {
        this.wx_username = wx_username;
    }

    public int getNeed_parameter() {
        return need_parameter;
    }

    public void setNeed_parameter(int need_parameter) {
        this.need_parameter = need_parameter;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public int getIs_appoint() {
        return is_appoint;
    }

    public void setIs_appoint(int is_appoint) {
        this.is_appoint = is_appoint;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
