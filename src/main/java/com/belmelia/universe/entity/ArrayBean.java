/*
 * Holds a record made of text fields, counts, status, two timestamps and two nested lists, one of
 * GroupBean and one of MantraPostBean, and makes it Parcelable. The timestamps are stored exactly
 * as set, but their getters return the value multiplied by 1000, while the parcel carries the
 * unscaled stored value. The nested lists are written with writeTypedList and rebuilt with
 * createTypedArrayList through each element type's CREATOR, so both element types must themselves
 * be Parcelable. The writer and the Parcel constructor must keep the same field order.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArrayBean implements Parcelable{
   private String id;
   private String t_name;
   private String initiator;
   private int t_uid;
   private String t_manager;
   private String desc;
   private String t_num;
   private String thumb;
   /**
    * Stores the value passed to the setter; only getCreate_time applies the factor of 1000.
    */
   private long create_time;
   private long update_time;
   private int status;
   private int group_num;
   private long member_total;
   private List<GroupBean> groups;
   private List<MantraPostBean> posts;

    public List<MantraPostBean> getPosts() {
        return posts;
    }

    public void setPosts(List<MantraPostBean> posts) {
        this.posts = posts;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public int getT_uid() {
        return t_uid;
    }

    public void setT_uid(int t_uid) {
        this.t_uid = t_uid;
    }

    public String getT_manager() {
        return t_manager;
    }

    public void setT_manager(String t_manager) {
        this.t_manager = t_manager;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getT_num() {
        return t_num;
    }

    public void setT_num(String t_num) {
        this.t_num = t_num;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Multiplies the stored value by 1000 on every read, so a stored 1500 comes back as 1500000;
     * set followed by get therefore does not return the same number.
     */
    public long getCreate_time() {
        return create_time * 1000;
    }

    /**
     * Stores the value unscaled; passing a getter result back in here would multiply it by 1000 a
     * second time.
     */
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * Applies the same factor of 1000 as getCreate_time; a stored 0 still reads as 0.
     */
    public long getUpdate_time() {
        return update_time * 1000;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public long getMember_total() {
        return member_total;
    }

    public void setMember_total(long member_total) {
        this.member_total = member_total;
    }

    public List<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }

    public ArrayBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is four text or int fields, then the remaining strings, the two longs, the two
        // ints, member_total, and finally the two lists; the Parcel constructor mirrors this order
        // one to one.
        dest.writeString(this.id);
        dest.writeString(this.t_name);
        dest.writeString(this.initiator);
        dest.writeInt(this.t_uid);
        dest.writeString(this.t_manager);
        dest.writeString(this.desc);
        dest.writeString(this.t_num);
        dest.writeString(this.thumb);
        // Reads the raw fields instead of calling the getters, so a parcel round trip keeps the
        // unscaled value and does not multiply it by 1000 again.
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeInt(this.status);
        dest.writeInt(this.group_num);
        dest.writeLong(this.member_total);
        // When a list is null, writeTypedList writes only a marker, and createTypedArrayList then
        // hands back null instead of an empty list.
        dest.writeTypedList(groups);
        dest.writeTypedList(posts);
    }

    protected ArrayBean(Parcel in) {
        this.id = in.readString();
        this.t_name = in.readString();
        this.initiator = in.readString();
        this.t_uid = in.readInt();
        this.t_manager = in.readString();
        this.desc = in.readString();
        this.t_num = in.readString();
        this.thumb = in.readString();
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.status = in.readInt();
        this.group_num = in.readInt();
        this.member_total = in.readLong();
        // Always builds new ArrayList objects, so the rebuilt bean shares no list instances with
        // the one that was written.
        this.groups = in.createTypedArrayList(GroupBean.CREATOR);
        posts = in.createTypedArrayList(MantraPostBean.CREATOR);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<ArrayBean> CREATOR = new Creator<ArrayBean>() {
        @Override
        public ArrayBean createFromParcel(Parcel source) {
            return new ArrayBean(source);
        }

        @Override
        public ArrayBean[] newArray(int size) {
            return new ArrayBean[size];
        }
    };
}
