/*
 * Carries one feed entry, with most fields as Strings and uid, likes_num and level as ints, and
 * lets it cross Android component boundaries as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order and with the same types. That
 * shared order is not the declaration order: default_time comes right after add_time, and
 * photo_wall comes before sign. CREATOR is how the framework rebuilds an instance from a Parcel,
 * and the getters and setters only read and write the fields.
 */
package com.belmelia.universe.activity.fellows.entiy;

import android.os.Parcel;
import android.os.Parcelable;

public class FellowBean implements Parcelable {
    private String dynamic_id;
    private int uid;
    private String label_id;
    private String title;
    private String img_url;
    /**
     * comments_num, report_num, give_num and the is_ flags are Strings while likes_num is an int,
     * so code that compares or counts with them must parse the Strings first.
     */
    private String comments_num;
    private int likes_num;
    private int level;
    private String report_num;
    private String give_num;
    private String add_time;
    private String is_follow;
    private String is_show;
    private String is_fabulous;
    private String fahao;
    private String sign;
    private String photo_wall;
    private String head_url;
    private String label_title;
    private String default_time;

    /**
     * Creates an empty instance whose fields are meant to be filled through the setters.
     */
    public FellowBean() {
    }

    /**
     * Reads values in the exact order writeToParcel writes them, since a Parcel holds no field
     * names and one misplaced read shifts every later value. For example, if one method took sign
     * before photo_wall and the other did not, the two Strings would swap. A new field has to go
     * into the same slot in both methods.
     */
    protected FellowBean(Parcel in) {
        dynamic_id = in.readString();
        uid = in.readInt();
        label_id = in.readString();
        title = in.readString();
        img_url = in.readString();
        comments_num = in.readString();
        likes_num = in.readInt();
        level = in.readInt();
        report_num = in.readString();
        give_num = in.readString();
        add_time = in.readString();
        // default_time is read here, right after add_time, to match its slot in writeToParcel.
        default_time = in.readString();
        is_follow = in.readString();
        is_show = in.readString();
        is_fabulous = in.readString();
        fahao = in.readString();
        photo_wall = in.readString();
        // sign follows photo_wall here, the same as in writeToParcel.
        sign = in.readString();
        head_url = in.readString();
        label_title = in.readString();
    }

    /**
     * The framework finds this factory by the public static field name CREATOR, so it must keep
     * that name.
     */
    public static final Creator<FellowBean> CREATOR = new Creator<FellowBean>() {
        @Override
        public FellowBean createFromParcel(Parcel in) {
            return new FellowBean(in);
        }

        @Override
        public FellowBean[] newArray(int size) {
            // Returns an array of null slots for the framework to fill.
            return new FellowBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads, ints through writeInt and
        // everything else through writeString.
        dest.writeString(dynamic_id);
        dest.writeInt(uid);
        dest.writeString(label_id);
        dest.writeString(title);
        dest.writeString(img_url);
        dest.writeString(comments_num);
        dest.writeInt(likes_num);
        dest.writeInt(level);
        dest.writeString(report_num);
        dest.writeString(give_num);
        dest.writeString(add_time);
        dest.writeString(default_time);
        dest.writeString(is_follow);
        dest.writeString(is_show);
        dest.writeString(is_fabulous);
        dest.writeString(fahao);
        dest.writeString(photo_wall);
        dest.writeString(sign);
        dest.writeString(head_url);
        dest.writeString(label_title);
    }

    public String getDefault_time() {
        return default_time;
    }

    public void setDefault_time(String default_time) {
        this.default_time = default_time;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getComments_num() {
        return comments_num;
    }

    public void setComments_num(String comments_num) {
        this.comments_num = comments_num;
    }

    /**
     * likes_num is an int, unlike the String comments_num, so it can be changed arithmetically
     * without parsing.
     */
    public int getLikes_num() {
        return likes_num;
    }

    public void setLikes_num(int likes_num) {
        this.likes_num = likes_num;
    }

    public String getReport_num() {
        return report_num;
    }

    public void setReport_num(String report_num) {
        this.report_num = report_num;
    }

    public String getGive_num() {
        return give_num;
    }

    public void setGive_num(String give_num) {
        this.give_num = give_num;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * is_follow is returned as the raw String, and callers decide which values mean followed.
     */
    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getIs_fabulous() {
        return is_fabulous;
    }

    public void setIs_fabulous(String is_fabulous) {
        this.is_fabulous = is_fabulous;
    }

    public String getFahao() {
        return fahao;
    }

    public void setFahao(String fahao) {
        this.fahao = fahao;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPhoto_wall() {
        return photo_wall;
    }

    public void setPhoto_wall(String photo_wall) {
        this.photo_wall = photo_wall;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getLabel_title() {
        return label_title;
    }

    public void setLabel_title(String label_title) {
        this.label_title = label_title;
    }
}
