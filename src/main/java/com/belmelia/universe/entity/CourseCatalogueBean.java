/*
 * Holds one course catalogue entry, a chapter or task with audio, text, counters and int flags, in
 * mutable fields with plain accessors. It moves between Android components as a Parcel or through
 * Java serialization. writeToParcel and the protected Parcel constructor are a matched pair:
 * CREATOR hands each incoming parcel to that constructor, which reads the same 22 int or String
 * values, then the is_playing byte, in the order they were written. Nothing here checks flag
 * ranges or nulls, so every value is stored and returned as given.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/*
 * 课程目录、标题、课程名Bean
 */
public class CourseCatalogueBean extends CatalogueBean implements Parcelable, Serializable {
    private int id;
    private int chapter_id;
    private int chapter_task_id;
    /**
     * course_id is the only id held as a String. It travels with writeString and may be null,
     * unlike the int ids, which default to 0.
     */
    private String course_id;
    private int lecturer_id;
    private int is_content;
    private String chapter_title;
    private String img_url;
    private String chapter_content;
    private String audio_url;
    private String add_time;
    private String task_name;
    private int chapter_num;
    private int listen_num;
    private int fabulous_num;
    private int audio_status;
    private int is_warning;
    private int is_free;
    private int is_start;
    private int is_click;
    private int play_amount;
    /**
     * Comment translation: whether there is still quota today, 1 = quota left, 0 = none. This
     * field is parceled right after play_amount.
     */
    private int is_quota;            //判断今日是否还有名额，1有名额，0无名额

    /**
     * Returns the raw int. A bean built with the no-arg constructor reports 0, which means no
     * quota left under the field's own rule.
     */
    public int getIs_quota() {
        return is_quota;
    }

    public void setIs_quota(int is_quota) {
        this.is_quota = is_quota;
    }

    public int getPlay_amount() {
        return play_amount;
    }

    public void setPlay_amount(int play_amount) {
        this.play_amount = play_amount;
    }

    public int getIs_content() {
        return is_content;
    }

    public void setIs_content(int is_content) {
        this.is_content = is_content;
    }

    /**
     * is_playing is the only boolean field, and it goes into the parcel last as a single byte.
     */
    private boolean is_playing;

    public boolean isIs_playing() {
        return is_playing;
    }

    public void setIs_playing(boolean is_playing) {
        this.is_playing = is_playing;
    }

    public int getChapter_task_id() {
        return chapter_task_id;
    }

    public void setChapter_task_id(int chapter_task_id) {
        this.chapter_task_id = chapter_task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getLecturer_id() {
        return lecturer_id;
    }

    public void setLecturer_id(int lecturer_id) {
        this.lecturer_id = lecturer_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getChapter_content() {
        return chapter_content;
    }

    public void setChapter_content(String chapter_content) {
        this.chapter_content = chapter_content;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getListen_num() {
        return listen_num;
    }

    public void setListen_num(int listen_num) {
        this.listen_num = listen_num;
    }

    public int getFabulous_num() {
        return fabulous_num;
    }

    public void setFabulous_num(int fabulous_num) {
        this.fabulous_num = fabulous_num;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public int getIs_warning() {
        return is_warning;
    }

    public void setIs_warning(int is_warning) {
        this.is_warning = is_warning;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getIs_start() {
        return is_start;
    }

    public void setIs_start(int is_start) {
        this.is_start = is_start;
    }

    public int getIs_click() {
        return is_click;
    }

    public void setIs_click(int is_click) {
        this.is_click = is_click;
    }

    /**
     * Leaves every field at its Java default: ints 0, Strings null, is_playing false.
     */
    public CourseCatalogueBean() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints, Strings and one byte are written, and no file descriptors.
        return 0;
    }

    /**
     * Every write here must be matched by a read of the same type at the same position in
     * CourseCatalogueBean(Parcel). Adding or reordering a field on one side only shifts every
     * later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.chapter_id);
        dest.writeInt(this.chapter_task_id);
        // writeString accepts null, so a null course_id or other String field comes back as null
        // after unparceling.
        dest.writeString(this.course_id);
        dest.writeInt(this.lecturer_id);
        dest.writeInt(this.is_content);
        dest.writeString(this.chapter_title);
        dest.writeString(this.img_url);
        dest.writeString(this.chapter_content);
        dest.writeString(this.audio_url);
        dest.writeString(this.add_time);
        dest.writeString(this.task_name);
        // The seven Strings are followed by a run of int counters and flags, so the reader must
        // consume exactly seven Strings before its first counter read.
        dest.writeInt(this.chapter_num);
        dest.writeInt(this.listen_num);
        dest.writeInt(this.fabulous_num);
        dest.writeInt(this.audio_status);
        dest.writeInt(this.is_warning);
        dest.writeInt(this.is_free);
        dest.writeInt(this.is_start);
        dest.writeInt(this.is_click);
        // play_amount and then is_quota are both ints, so swapping them on this side alone would
        // silently exchange their values instead of failing.
        dest.writeInt(this.play_amount);
        dest.writeInt(this.is_quota);
        // Encodes true as 1 and false as 0, in one byte after the last int.
        dest.writeByte(this.is_playing ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Fields not written, such as
     * anything held by CatalogueBean, keep their defaults.
     */
    protected CourseCatalogueBean(Parcel in) {
        // Reading starts at the parcel's current position, so the parcel must sit at the first
        // value writeToParcel produced, which is the id int.
        this.id = in.readInt();
        this.chapter_id = in.readInt();
        this.chapter_task_id = in.readInt();
        this.course_id = in.readString();
        this.lecturer_id = in.readInt();
        this.is_content = in.readInt();
        this.chapter_title = in.readString();
        this.img_url = in.readString();
        this.chapter_content = in.readString();
        this.audio_url = in.readString();
        this.add_time = in.readString();
        this.task_name = in.readString();
        this.chapter_num = in.readInt();
        this.listen_num = in.readInt();
        this.fabulous_num = in.readInt();
        this.audio_status = in.readInt();
        this.is_warning = in.readInt();
        this.is_free = in.readInt();
        this.is_start = in.readInt();
        this.is_click = in.readInt();
        this.play_amount = in.readInt();
        this.is_quota = in.readInt();
        // Any nonzero byte reads as true, so a written 1 gives true and a 0 gives false.
        this.is_playing = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild instances, and createFromParcel passes
     * the parcel straight to the protected constructor.
     */
    public static final Creator<CourseCatalogueBean> CREATOR = new Creator<CourseCatalogueBean>() {
        @Override
        public CourseCatalogueBean createFromParcel(Parcel source) {
            return new CourseCatalogueBean(source);
        }

        @Override
        public CourseCatalogueBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, used when a whole array of
            // these beans is unparceled.
            return new CourseCatalogueBean[size];
        }
    };
}
