/*
 * Holds one applicant's uid, name and avatar URL. uid is a string here but an int in SQUser, so
 * comparing the two needs a conversion.
 */
package com.belmelia.universe.entity;

/**
 * A user applying to join a group.
 */
public class UserBean {
    private String uid;
    private String fahao;
    private String head_url;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
}
