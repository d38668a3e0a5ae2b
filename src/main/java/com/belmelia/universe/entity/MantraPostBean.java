/*
 * Describes one post entry with its group, task window, target, history count, remark and
 * selection flag, and can be passed either through a Parcel or through Java serialization.
 * writeToParcel and the protected Parcel constructor, reached through CREATOR, transfer thirteen
 * fields in one fixed order, while Java serialization handles the instance fields by itself. The
 * static CREATOR is not part of the serialized state.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MantraPostBean implements Parcelable,Serializable {
    private int custom_flag;
    private long id;
    private long group_id;
    /**
     * task_st and task_end are kept as raw strings; nothing here parses or compares them, so a
     * start after the end is stored unchanged.
     */
    private String task_st, task_end;
    private long task_target;
    private long history;
    private int post_id;
    private String hpid;
    private String remark;
    /**
     * seleted is an int, not a boolean, so any value can be stored, and the Parcel carries it as a
     * full int.
     */
    private int seleted;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHpid() {
        return hpid;
    }

    public void setHpid(String hpid) {
        this.hpid = hpid;
    }

    /**
     * Declared after the accessors above, but written and read by the Parcel code like the other
     * fields.
     */
    private String post_title;

    private String sortLetters; //显示数据拼音的首字母

    public long getHistory() {
        return history;
    }

    public void setHistory(long history) {
        this.history = history;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getTask_st() {
        return task_st;
    }

    public void setTask_st(String task_st) {
        this.task_st = task_st;
    }

    public String getTask_end() {
        return task_end;
    }

    public void setTask_end(String task_end) {
        this.task_end = task_end;
    }

    public long getTask_target() {
        return task_target;
    }

    public void setTask_target(long task_target) {
        this.task_target = task_target;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getCustom_flag() {
        return custom_flag;
    }

    public void setCustom_flag(int custom_flag) {
        this.custom_flag = custom_flag;
    }

    public int getSeleted() {
        return seleted;
    }

    public void setSeleted(int seleted) {
        this.seleted = seleted;
    }

    public MantraPostBean() {
    }

    /**
     * Fills only post_id and post_title; ids, group, task fields and flags stay at zero or null.
     */
    public MantraPostBean(int post_id, String post_title) {
        this.post_id = post_id;
        this.post_title = post_title;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order on the wire: custom_flag, id, group_id, task_st, task_end, task_target, history,
        // post_id, hpid, remark, seleted, post_title, sortLetters; ints and longs must be read
        // back at the matching width, e.g. reading id with readInt would misalign every later
        // field.
        dest.writeInt(this.custom_flag);
        dest.writeLong(this.id);
        dest.writeLong(this.group_id);
        dest.writeString(this.task_st);
        dest.writeString(this.task_end);
        dest.writeLong(this.task_target);
        dest.writeLong(this.history);
        dest.writeInt(this.post_id);
        dest.writeString(this.hpid);
        dest.writeString(this.remark);
        dest.writeInt(this.seleted);
        dest.writeString(this.post_title);
        dest.writeString(this.sortLetters);
    }

    /**
     * Mirrors writeToParcel step for step; a new field needs a write and a read at the same
     * position.
     */
    protected MantraPostBean(Parcel in) {
        this.custom_flag = in.readInt();
        this.id = in.readLong();
        this.group_id = in.readLong();
        this.task_st = in.readString();
        this.task_end = in.readString();
        this.task_target = in.readLong();
        this.history = in.readLong();
        this.post_id = in.readInt();
        this.hpid = in.readString();
        this.remark = in.readString();
        this.seleted = in.readInt();
        this.post_title = in.readString();
        this.sortLetters = in.readString();
    }

    public static final Parcelable.Creator<MantraPostBean> CREATOR = new Parcelable.Creator<MantraPostBean>() {
        @Override
        public MantraPostBean createFromParcel(Parcel source) {
            return new MantraPostBean(source);
        }

        @Override
        public MantraPostBean[] newArray(int size) {
            return new MantraPostBean[size];
        }
    };
}
