/*
 * Holds one after-course task record: two int ids, eight text fields for the task, its homework
 * and its correction, and an int status. It implements Parcelable so it can be written into an
 * Android Parcel and rebuilt from one. A Parcel carries no field names, so writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and with the same types.
 * CREATOR is the hook the platform calls to rebuild single instances and arrays.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AfterCourseTaskBean implements Parcelable {
    private int id;
    private int course_id;
    private String task_name;
    private String chapter_id;
    private String num;
    private String task_content;
    private String add_time;
    private String homework;
    private String correction_content;
    private String correction_add_time;

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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

    /**
     * Although status is declared here, among the accessors, it is the last value written to and
     * read from the parcel.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_content() {
        return task_content;
    }

    public void setTask_content(String task_content) {
        this.task_content = task_content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getHomework() {
        return homework;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Leaves every int at 0 and every String at null until setters fill them in.
     */
    public AfterCourseTaskBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only ints and strings and never a file
        // descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two ints, then eight strings, then status as an int; the Parcel constructor reads
        // in exactly this sequence, so a new field must go at the same position in both methods.
        dest.writeInt(this.id);
        dest.writeInt(this.course_id);
        dest.writeString(this.task_name);
        dest.writeString(this.chapter_id);
        dest.writeString(this.num);
        dest.writeString(this.task_content);
        dest.writeString(this.add_time);
        dest.writeString(this.homework);
        dest.writeString(this.correction_content);
        dest.writeString(this.correction_add_time);
        dest.writeInt(this.status);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them; a swap here would shift every later
     * value, for example putting the task name into chapter_id.
     */
    protected AfterCourseTaskBean(Parcel in) {
        this.id = in.readInt();
        this.course_id = in.readInt();
        this.task_name = in.readString();
        this.chapter_id = in.readString();
        this.num = in.readString();
        this.task_content = in.readString();
        this.add_time = in.readString();
        this.homework = in.readString();
        this.correction_content = in.readString();
        this.correction_add_time = in.readString();
        this.status = in.readInt();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which is the only code path
     * that reads a parcel.
     */
    public static final Parcelable.Creator<AfterCourseTaskBean> CREATOR = new Parcelable.Creator<AfterCourseTaskBean>() {
        @Override
        public AfterCourseTaskBean createFromParcel(Parcel source) {
            return new AfterCourseTaskBean(source);
        }

        @Override
        public AfterCourseTaskBean[] newArray(int size) {
            // Returns an array of the requested size in which every slot is null.
            return new AfterCourseTaskBean[size];
        }
    };
}
