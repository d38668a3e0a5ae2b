/*
 * Plain data holder for a scripture search result, with a private field and a matching getter and
 * setter for each of its seven values. Callers set and read the fields only through these
 * accessors.
 */
package com.belmelia.universe.activity.search;

public class ScriptureBean {
    private int post_id;
    private int is_exist;
    private String remark;
    private String small_url;
    private String title;
    private String custom_flag;
    /**
     * Stored as text rather than as an int like post_id and is_exist, so any arithmetic on it
     * needs parsing first.
     */
    private String user_count;

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getIs_exist() {
        return is_exist;
    }

    public void setIs_exist(int is_exist) {
        this.is_exist = is_exist;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCustom_flag() {
        return custom_flag;
    }

    public void setCustom_flag(String custom_flag) {
        this.custom_flag = custom_flag;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }
}
