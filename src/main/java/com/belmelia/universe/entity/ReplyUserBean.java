/*
 * Represents a user's reply to a chapter task, with ids for the chapter, task, course, user and
 * the reply itself, plus the reply and homework texts, a status flag, time, fahao and avatar URL.
 * It can be passed through a Parcel, where writeToParcel and the protected Parcel constructor,
 * reached through CREATOR, move all eleven fields in the same fixed order. Setters store values
 * unchecked.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyUserBean implements Parcelable {

    private int chapter_id;                //华友课程内容id
    private int chapter_task_id;           //任务ID

    /**
     * Kept separate from content, and both are carried through the Parcel, so a reply can hold
     * either text or both.
     */
    private String homework;              //回复内容

    private int id;                       //	回复内容id
    private int course_id;                //	课程id
    private String content;               //	回复内容
    private int user_id;                 //	用户id
    private int status;                 //	1表示因为有新的了，所以自己的状态是过期的
    private String add_time;              //	回复时间
    private String fahao;                 //	用户法号
    private String head_url;               //	用户头像

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getChapter_task_id() {
        return chapter_task_id;
    }

    public void setChapter_task_id(int chapter_task_id) {
        this.chapter_task_id = chapter_task_id;
    }

    public String getHomework() {
        return homework;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six ints go first (id, course_id, chapter_id, chapter_task_id, user_id, status),
        // then the five strings (content, homework, add_time, fahao, head_url); this differs from
        // the declaration order, and the constructor must follow this list, not the fields.
        dest.writeInt(this.id);
        dest.writeInt(this.course_id);
        dest.writeInt(this.chapter_id);
        dest.writeInt(this.chapter_task_id);
        dest.writeInt(this.user_id);
        dest.writeInt(this.status);
        dest.writeString(this.content);
        dest.writeString(this.homework);
        dest.writeString(this.add_time);
        dest.writeString(this.fahao);
        dest.writeString(this.head_url);
    }

    public ReplyUserBean() {
    }

    /**
     * Reads back in write order; swapping course_id and chapter_id here would silently exchange
     * their values, since both are ints and nothing fails.
     */
    protected ReplyUserBean(Parcel in) {
        this.id = in.readInt();
        this.course_id = in.readInt();
        this.chapter_id = in.readInt();
        this.chapter_task_id = in.readInt();
        this.user_id = in.readInt();
        this.status = in.readInt();
        this.content = in.readString();
        this.homework = in.readString();
        this.add_time = in.readString();
        this.fahao = in.readString();
        this.head_url = in.readString();
    }

    /**
     * Static factory that Android uses to rebuild ReplyUserBean objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ReplyUserBean> CREATOR = new Parcelable.Creator<ReplyUserBean>() {
        @Override
        public ReplyUserBean createFromParcel(Parcel source) {
            return new ReplyUserBean(source);
        }

        @Override
        public ReplyUserBean[] newArray(int size) {
            return new ReplyUserBean[size];
        }
    };
}
