/*
 * Holds one group message with its ids, title, content, sender, receivers, flags and creation
 * time. Every field is a plain value, but create_time is scaled by its getter, so values written
 * and read through the accessors are in different units.
 */
package com.belmelia.universe.entity;

/**
 * A group message (inbox/outbox): sender, receivers, title, content; create_time stored in seconds, read in ms.
 */
public class GroupMessageBean {
    private String msg_id;
    private String group_id;
    private String title;
    private String content;
    private String send_user;
    private String access_user;
    /**
     * Status, theme, is_top and seleted are plain ints that are stored as given, with no range
     * check.
     */
    private int status;
    private int theme;
    private String tip;
    private int is_top;
    private int seleted;
    /**
     * Holds seconds exactly as set; only the getter converts them.
     */
    private long create_time;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSend_user() {
        return send_user;
    }

    public void setSend_user(String send_user) {
        this.send_user = send_user;
    }

    public String getAccess_user() {
        return access_user;
    }

    public void setAccess_user(String access_user) {
        this.access_user = access_user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getSeleted() {
        return seleted;
    }

    public void setSeleted(int seleted) {
        this.seleted = seleted;
    }

    /** In ms; stored (and set) in seconds as the server sends it. */
    public long getCreate_time() {
        // Multiplies on every read; for example, a stored value of 1700000000 seconds returns
        // 1700000000000 milliseconds. The long type keeps that product far from overflow.
        return create_time * 1000;
    }

    /**
     * Expects seconds, so passing back a value read from getCreate_time would scale it by 1000 a
     * second time.
     */
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
