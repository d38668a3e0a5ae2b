/*
 * Holds one notice with a sub-type code, title, content, start and end times and an acmtid, and
 * can be put into an Intent as a Parcelable under EXTRA_KEY_NOTICE_INFO. The TYPE_ constants
 * number notice types 1 to 4 but are not stored in any field here. writeToParcel and the protected
 * Parcel constructor, reached through CREATOR, move the six fields in one fixed order.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SQNoticeInfo implements Parcelable {

    /**
     * 开始时间
     */
    private String start_time;
    /**
     * 结束时间
     */
    private String end_time;

    /**
     * 子类型code(1 功德溢出 2 心意达成 3 能量溢出)
     */
    private int code;

    /**
     * 标题
     */
    private String title;

    /**
     * 描述
     */
    private String content;

    /**
     * Intent extra key
     */
    public static final String EXTRA_KEY_NOTICE_INFO = "SQNoticeInfo";

    /**
     * 消息类型（1 功德提示 2 任务提醒 3能量提醒）
     */
    public static final int TYPE_SCORE = 1;
    public static final int TYPE_ACM = 2;
    public static final int TYPE_LEVEL = 3;
    public static final int TYPE_MSG = 4;


    /**
     * 识别类型时用到
     */
    private int acmtid;


    public int getAcmtid() {
        return acmtid;
    }

    public void setAcmtid(int acmtid) {
        this.acmtid = acmtid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // acmtid is written first although it is declared last; the order is acmtid, code, title,
        // content, start_time, end_time, and the constructor must match it.
        dest.writeInt(this.acmtid);
        dest.writeInt(this.code);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
    }

    public SQNoticeInfo() {
    }

    /**
     * Reads the two ints, then the four strings, in write order; start_time and end_time come back
     * as the same raw strings, not parsed times.
     */
    protected SQNoticeInfo(Parcel in) {
        this.acmtid = in.readInt();
        this.code = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();

    }

    /**
     * Android finds this field by name when rebuilding the notice from an Intent extra or any
     * other Parcel.
     */
    public static final Parcelable.Creator<SQNoticeInfo> CREATOR = new Parcelable.Creator<SQNoticeInfo>() {
        @Override
        public SQNoticeInfo createFromParcel(Parcel source) {
            return new SQNoticeInfo(source);
        }

        @Override
        public SQNoticeInfo[] newArray(int size) {
            return new SQNoticeInfo[size];
        }
    };
}
