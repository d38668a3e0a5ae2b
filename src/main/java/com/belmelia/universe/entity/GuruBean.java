/*
 * Plain mutable holder whose fields, including uid, lecturer_id and is_collection, are all
 * Strings. Getters return the stored value unchanged and nothing parses or checks it, so a fresh
 * instance returns null from every getter.
 */
package com.belmelia.universe.entity;

public class GuruBean {
    private String uid;
    private String fahao;
    private String head_url;
    private String introduce;
    private String is_collection;
    private String sign;
    private String lecturer_id;

    public String getLecturer_id() {
        return lecturer_id;
    }

    public void setLecturer_id(String lecturer_id) {
        this.lecturer_id = lecturer_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * A String flag, so callers compare its text rather than an int; it is null when never set.
     */
    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

}
