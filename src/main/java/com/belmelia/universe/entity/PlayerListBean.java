/*
 * Holds one entry of a playback list, with post id, title, header remark, audio and image URLs, an
 * existence flag and a playing flag, and can be passed through a Parcel. The protected Parcel
 * constructor, reached through CREATOR, reads back what writeToParcel wrote, in the same order.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程目录的播放列表的bean
 */

public class PlayerListBean implements Parcelable {

    private int is_exist;   //资源是为存在,1为存在,0为已删除
    private int post_id;
    private String title;
    private String remark;  //讲经开示头部
    private String audio_url;
    private String img_url;
    /**
     * Included in the Parcel data, so a copy rebuilt on the other side keeps whether the entry was
     * marked as playing.
     */
    private boolean is_playing;  //播放中,标示正在播放

    public PlayerListBean() {
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isIs_playing() {
        return is_playing;
    }

    public void setIs_playing(boolean is_playing) {
        this.is_playing = is_playing;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getIs_exist() {
        return is_exist;
    }

    public void setIs_exist(int is_exist) {
        this.is_exist = is_exist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // post_id is written first and is_exist near the end, unlike the declaration order; the
        // constructor follows this write order, not the order of the fields.
        dest.writeInt(this.post_id);
        dest.writeString(this.title);
        dest.writeString(this.remark);
        dest.writeString(this.audio_url);
        dest.writeString(this.img_url);
        dest.writeInt(this.is_exist);
        // The flag is encoded as one byte: true is written as 1 and false as 0.
        dest.writeByte(this.is_playing ? (byte) 1 : (byte) 0);
    }

    protected PlayerListBean(Parcel in) {
        this.post_id = in.readInt();
        this.title = in.readString();
        this.remark = in.readString();
        this.audio_url = in.readString();
        this.img_url = in.readString();
        this.is_exist = in.readInt();
        // Any nonzero byte decodes as true, so the 1 from writeToParcel gives true and 0 gives
        // false.
        this.is_playing = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PlayerListBean> CREATOR = new Parcelable.Creator<PlayerListBean>() {
        @Override
        public PlayerListBean createFromParcel(Parcel source) {
            return new PlayerListBean(source);
        }

        @Override
        public PlayerListBean[] newArray(int size) {
            return new PlayerListBean[size];
        }
    };
}
