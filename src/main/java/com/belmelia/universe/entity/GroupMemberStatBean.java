/*
 * Holds one group member's stats row, where the counts and add_time are kept as Strings and turned
 * into long only when read. getTotal_num and getDay_num parse on every call, and getAdd_time also
 * scales by 1000. The setters take Strings and store them unparsed, so text that is not a number
 * only fails later, when a getter runs. All eleven fields are parceled, and the constructor reads
 * them in writeToParcel's order, which starts with number rather than following the declaration
 * order.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMemberStatBean implements Parcelable {
    private String title;
    private String fahao;
    private String head_url;
    private String total_num;//总生
    private String day_num;//今日生
    private String add_time;
    private String hpid;
    private String number;//0未选中；1选中；3+第几个
    private int alike_counts;//共鸣次数
    private int uid;
    private int seleted;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHpid() {
        return hpid;
    }

    public void setHpid(String hpid) {
        this.hpid = hpid;
    }

    public int getSeleted() {
        return seleted;
    }

    public void setSeleted(int seleted) {
        this.seleted = seleted;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Calls Long.parseLong on each call: "12" gives 12, while null, empty or non-numeric text
     * throws NumberFormatException.
     */
    public long getTotal_num() {
        return Long.parseLong(total_num);
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    /**
     * Parses first and then scales, so "5" gives 5000. Null or non-numeric text throws
     * NumberFormatException here too.
     */
    public long getAdd_time() {
        return Long.parseLong(add_time) * 1000;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getAlike_counts() {
        return alike_counts;
    }

    public void setAlike_counts(int alike_counts) {
        this.alike_counts = alike_counts;
    }

    public long getDay_num() {
        return Long.parseLong(day_num);
    }

    public void setDay_num(String day_num) {
        this.day_num = day_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * Leaves the String fields null, so the three parsing getters throw until their setters have
     * been called.
     */
    public GroupMemberStatBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // number is written first even though it is declared later, and the read side must keep
        // this order.
        dest.writeString(this.number);
        dest.writeString(this.title);
        dest.writeString(this.fahao);
        dest.writeString(this.head_url);
        dest.writeString(this.total_num);
        dest.writeString(this.day_num);
        dest.writeString(this.add_time);
        dest.writeString(this.hpid);
        dest.writeInt(this.alike_counts);
        dest.writeInt(this.uid);
        dest.writeInt(this.seleted);
    }

    protected GroupMemberStatBean(Parcel in) {
        this.number = in.readString();
        this.title = in.readString();
        this.fahao = in.readString();
        this.head_url = in.readString();
        this.total_num = in.readString();
        this.day_num = in.readString();
        this.add_time = in.readString();
        this.hpid = in.readString();
        this.alike_counts = in.readInt();
        this.uid = in.readInt();
        this.seleted = in.readInt();
    }

    /**
     * Android finds this field by name and hands each parcel to the protected constructor.
     */
    public static final Creator<GroupMemberStatBean> CREATOR = new Creator<GroupMemberStatBean>() {
        @Override
        public GroupMemberStatBean createFromParcel(Parcel source) {
            return new GroupMemberStatBean(source);
        }

        @Override
        public GroupMemberStatBean[] newArray(int size) {
            return new GroupMemberStatBean[size];
        }
    };
}
