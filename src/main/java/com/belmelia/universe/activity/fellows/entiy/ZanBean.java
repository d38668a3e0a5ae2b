/*
 * Plain holder for one entry in the list ZanItemAdapter shows, which reads only fahao and
 * head_url. likes_id and uid are ints that stay 0 unless set.
 */
package com.belmelia.universe.activity.fellows.entiy;

public class ZanBean {
    private int likes_id;
    private int uid;
    private String fahao;
    private String head_url;

    public int getLikes_id() {
        return likes_id;
    }

    public void setLikes_id(int likes_id) {
        this.likes_id = likes_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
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
