/*
 * Holds one left message with its author's id, name field and avatar, the text, the date, a list
 * of replies and the lecturer's avatar. Every setter stores what it is given, and the reply list
 * is kept by reference.
 */
package com.belmelia.universe.entity;

import java.util.List;

/**
 * A message left under a course chapter, with the lecturer's replies.
 */
public class LeftMsgBean {
    private int id;
    /**
     * user_id is numeric, while the message id above is a separate int.
     */
    private int user_id;
    private String fahao;
    private String head_url;
    private String content;
    private String add_time;
    /**
     * The list is null until set; an empty list and null are different cases for anyone reading
     * it.
     */
    private List<Reply> reply;
    /**
     * There is one lecturer avatar per message, not one per reply, so all replies shown with it
     * share that image.
     */
    private String lecturer_head;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public List<Reply> getReply() {
        return reply;
    }

    /**
     * The list reference is stored as is, so later changes to the caller's list also show up here.
     */
    public void setReply(List<Reply> reply) {
        this.reply = reply;
    }

    public String getLecturer_head() {
        return lecturer_head;
    }

    public void setLecturer_head(String lecturer_head) {
        this.lecturer_head = lecturer_head;
    }

    /** The lecturer's reply to the message. */
    public static class Reply {
        /**
         * Each reply carries only its text; any author or time for it comes from the enclosing
         * message.
         */
        private String reply_content;

        public String getReply_content() {
            return reply_content;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }
    }
}
