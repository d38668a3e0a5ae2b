/*
 * Holds one homework reply and its correction as plain fields, and lets Android pass it between
 * components inside a Parcel. writeToParcel emits the nine fields as ints and strings in a fixed
 * sequence, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence. The setters do no checking, so null strings and any status value are stored
 * exactly as given.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeWorkBean implements Parcelable {
    private int id;                       //当前作业id
    private int status;                    //作业状态
    private String homework;              //回复内容
    private int user_id;                   //回复用户id
    private String add_time;              //回复时间
    private String fahao;                 //回复用户法号
    private String head_url;               //用户头像
    private String correction_content;     //作业的批改
    private String correction_add_time;    //作业时间


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHomework() {
        return homework;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getCorrection_content() {
        return correction_content;
    }

    public void setCorrection_content(String correction_content) {
        this.correction_content = correction_content;
    }


    public String getCorrection_add_time() {
        return correction_add_time;
    }

    public void setCorrection_add_time(String correction_add_time) {
        this.correction_add_time = correction_add_time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the Parcel needs no special content
        // flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is id, status, homework, user_id, add_time, fahao, head_url,
        // correction_content, correction_add_time; a new field must be read at the same position
        // in the Parcel constructor, or every later field shifts.
        dest.writeInt(this.id);
        dest.writeInt(this.status);
        dest.writeString(this.homework);
        dest.writeInt(this.user_id);
        dest.writeString(this.add_time);
        dest.writeString(this.fahao);
        dest.writeString(this.head_url);
        dest.writeString(this.correction_content);
        dest.writeString(this.correction_add_time);
    }

    /**
     * Constructor for building beans by hand; each field keeps its Java default, zero or null,
     * until a setter runs.
     */
    public HomeWorkBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; writeString and readString carry
     * null, so a missing homework or correction comes back as null.
     */
    protected HomeWorkBean(Parcel in) {
        this.id = in.readInt();
        this.status = in.readInt();
        this.homework = in.readString();
        this.user_id = in.readInt();
        this.add_time = in.readString();
        this.fahao = in.readString();
        this.head_url = in.readString();
        this.correction_content = in.readString();
        this.correction_add_time = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild HomeWorkBean objects and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<HomeWorkBean> CREATOR = new Parcelable.Creator<HomeWorkBean>() {
        @Override
        public HomeWorkBean createFromParcel(Parcel source) {
            return new HomeWorkBean(source);
        }

        @Override
        public HomeWorkBean[] newArray(int size) {
            return new HomeWorkBean[size];
        }
    };
}
