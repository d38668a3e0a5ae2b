/*
 * Plain mutable holder for a post entry: user id, head_url, fahao, day and total counts,
 * alike_counts, hpid and classroom. Unlike its neighbours it is not Parcelable. Apart from the
 * accessors, its only logic is addAlike_counts, which bumps the like counter by one locally.
 */
package com.belmelia.universe.entity;

public class SQPostEnter {

    private int uid;
    private String head_url;
    private String fahao;
    private long day_num;
    private long total_num;
    private int alike_counts;
    private String hpid;
    private String classroom;

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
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

    public long getDay_num() {
        return day_num;
    }

    public long getTotal_num() {
        return total_num;
    }

    public void setTotal_num(long total_num) {
        this.total_num = total_num;
    }

    public void setDay_num(long day_num) {
        this.day_num = day_num;
    }

    public int getAlike_counts() {
        return alike_counts;
    }

    public void setAlike_counts(int alike_counts) {
        this.alike_counts = alike_counts;
    }

    /**
     * 增加点赞数
     */
    public void addAlike_counts(){
        // Changes only this object's counter by exactly one; no other field is touched.
        alike_counts += 1;
    }

    //主贴id,跟帖后的返回值
    public String getHpid() {
        return hpid;
    }

    public void setHpid(String hpid) {
        this.hpid = hpid;
    }

    @Override
    public String toString() {
        // Leaves out total_num and classroom, and prints the numeric day_num inside quotes.
        return "SQPostEnter{" +
                "uid=" + uid +
                ", head_url='" + head_url + '\'' +
                ", fahao='" + fahao + '\'' +
                ", day_num='" + day_num + '\'' +
                ", alike_counts=" + alike_counts +
                ", hpid=" + hpid +
                '}';
    }
}
