/*
 * Plain holder for one reward on a dynamic: which dynamic_id it belongs to and who gave it, as
 * give_uid, level, fahao and head_url. dynamic_id is an int here but a String in FellowBean and
 * FellowComBean, so matching a reward to a post needs a conversion.
 */
package com.belmelia.universe.activity.fellows.entiy;

public class RewardBean {
    //打赏动态的ID
    private int dynamic_id;
    //发起打赏的UID
    private int give_uid;
    //发起打赏者的层级
    private int level;
    //发起打赏者的发号
    private String fahao;
    //发起打赏者的头像
    private String head_url;

    public int getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getGive_uid() {
        return give_uid;
    }

    public void setGive_uid(int give_uid) {
        this.give_uid = give_uid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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
