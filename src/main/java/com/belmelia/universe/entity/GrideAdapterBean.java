/*
 * Mutable holder for one grid item: a user id, a head image URL, fahao, a name typed as Object,
 * and a deleteVisible state, all starting at 0 or null.
 */
package com.belmelia.universe.entity;

public class GrideAdapterBean {
    private int uid;
    private String head_url;
    private String fahao;
    /**
     * Typed as Object, so any value can be stored here and callers must cast or convert it
     * themselves.
     */
    private Object name;
    private int deleteVisible;//0 已存在 1 显示删除 2删除

    public int getDeleteVisible() {
        return deleteVisible;
    }

    public void setDeleteVisible(int deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getFahao() {
        return fahao;
    }

    public void setFahao(String fahao) {
        this.fahao = fahao;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }
}
