/*
 * Holds one notice with its text, media URLs, like and comment counts, flags and times, and
 * implements Parcelable so it can be passed between Android components. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them, and that order is the whole
 * format. create_time crosses the parcel as raw seconds, while its getter returns milliseconds.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice of a group or course: text, images, voice, likes and comments; create_time stored in seconds, read in ms.
 */
public class GroupNoticeBean implements Parcelable {
    private String id;
    private String title;
    private String content;
    private String thumb;
    private String img_url;
    private String voice;
    private String audio_url;
    /**
     * alike, alike_count and comment_count are separate ints; nothing here keeps the count in step
     * with the flag.
     */
    private int alike;
    private int alike_count;
    private int comment_count;
    private int is_top;
    private int is_read;
    /**
     * Seconds as set; add_time below is a separate text date with no link to this value.
     */
    private long create_time;
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAlike() {
        return alike;
    }

    public void setAlike(int alike) {
        this.alike = alike;
    }

    public int getAlike_count() {
        return alike_count;
    }

    public void setAlike_count(int alike_count) {
        this.alike_count = alike_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    /** In ms; stored (and set) in seconds as the server sends it. */
    public long getCreate_time() {
        // For example, a stored 1600000000 is returned as 1600000000000 milliseconds; the stored
        // value itself never changes.
        return create_time * 1000;
    }

    /**
     * Takes seconds; giving it the millisecond value from the getter would scale it by 1000 again.
     */
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * Needed as a separate no-argument constructor because the class also declares the Parcel
     * constructor.
     */
    public GroupNoticeBean() {
    }

    /**
     * Reads values back in the exact order writeToParcel wrote them. A new field must be added at
     * the same position in both methods, or every later field is read from the wrong slot.
     */
    protected GroupNoticeBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        thumb = in.readString();
        img_url = in.readString();
        voice = in.readString();
        audio_url = in.readString();
        // From here the ints must be read as ints and the long as a long; mixing the types up
        // shifts all the following reads.
        alike = in.readInt();
        alike_count = in.readInt();
        comment_count = in.readInt();
        is_top = in.readInt();
        is_read = in.readInt();
        // Reads the raw seconds back, so a parcel round trip keeps the unit unchanged.
        create_time = in.readLong();
        add_time = in.readString();
    }

    /**
     * Android unparcels a Parcelable through this public static CREATOR field, which must keep
     * exactly this name.
     */
    public static final Creator<GroupNoticeBean> CREATOR = new Creator<GroupNoticeBean>() {
        @Override
        public GroupNoticeBean createFromParcel(Parcel in) {
            return new GroupNoticeBean(in);
        }

        @Override
        public GroupNoticeBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new GroupNoticeBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven strings go first, in the order the Parcel constructor reads them.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(thumb);
        dest.writeString(img_url);
        dest.writeString(voice);
        dest.writeString(audio_url);
        dest.writeInt(alike);
        dest.writeInt(alike_count);
        dest.writeInt(comment_count);
        dest.writeInt(is_top);
        dest.writeInt(is_read);
        // Writes the stored seconds, not the millisecond value from getCreate_time.
        dest.writeLong(create_time);
        dest.writeString(add_time);
    }

}
