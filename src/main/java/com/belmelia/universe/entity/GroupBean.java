/*
 * Holds one group record, made of ids, names, counts, int flags and two lists of MantraPostBean,
 * and carries it between components as a Parcel or through Java serialization. writeToParcel and
 * the protected Parcel constructor must stay in lockstep. The scalar fields go first, and the two
 * post lists go last, written with writeTypedList and rebuilt with createTypedArrayList through
 * MantraPostBean.CREATOR. getCreate_time scales the stored value by 1000, while the setter and the
 * parcel both keep it raw. Three constructors exist: an empty one, one taking only the id, and one
 * setting twelve fields.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupBean implements Parcelable, Serializable {
    private String id;//广场id
    private String group_name;//广场名称
    private long people_count;//广场大小
    private long participants;
    private String master_name;//广场创建者名称
    private String initiator;//广场创始人
    private String manager_user;//管理员
    private String manager_nickname;
    private long master_uid;//群主id
    private String manager_name;//管理员名称
    private String head_url;
    private long manager_uid;
    private long day_num;//今日生
    private long total_num;//总生
    private long create_time;//创建时间
    private String group_num;//广场编号
    private String group_desc;//广场简介
    private String thumb;//广场头像
    private String video;//视频
    /**
     * unread_count and unaudit_count are Strings, so they are parceled with writeString, not as
     * numbers.
     */
    private String unread_count;//未读消息数
    private int is_open;
    private int is_audit;//是否审核 1:审核
    private String unaudit_count;
    private String fahao;
    //是否有更新
    private int group_version;
    private int is_read;
    private int is_show;
    /**
     * posts and my_posts are ArrayLists to match writeTypedList and createTypedArrayList, and both
     * are parceled after every scalar field.
     */
    private ArrayList<MantraPostBean> posts;
    private ArrayList<MantraPostBean> my_posts;
    private int is_manager;
    private int is_member;
    private String t_num;
    private long t_id;
    private int seleted;//0.不开启多选；1.未选中 2选中
    private int is_activity;

    public long getParticipants() {
        return participants;
    }

    public void setParticipants(long participants) {
        this.participants = participants;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getGroup_version() {
        return group_version;
    }

    public void setGroup_version(int group_version) {
        this.group_version = group_version;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getSeleted() {
        return seleted;
    }

    public void setSeleted(int seleted) {
        this.seleted = seleted;
    }

    public String getManager_nickname() {
        return manager_nickname;
    }

    public void setManager_nickname(String manager_nickname) {
        this.manager_nickname = manager_nickname;
    }

    public String getT_num() {
        return t_num;
    }

    public void setT_num(String t_num) {
        this.t_num = t_num;
    }

    public long getT_id() {
        return t_id;
    }

    public void setT_id(long t_id) {
        this.t_id = t_id;
    }

    /**
     * Returns the stored list itself as a List, not a copy, so changes the caller makes show up in
     * this bean. It is null until set or when a null list was parceled.
     */
    public List<MantraPostBean> getPosts() {
        return posts;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    /**
     * Takes an ArrayList rather than a List, matching the field type that the parcel code writes
     * and rebuilds.
     */
    public void setPosts(ArrayList<MantraPostBean> posts) {
        this.posts = posts;
    }

    public String getFahao() {
        return fahao;
    }

    public void setFahao(String fahao) {
        this.fahao = fahao;
    }

    public ArrayList<MantraPostBean> getMy_posts() {
        return my_posts;
    }

    public void setMy_posts(ArrayList<MantraPostBean> my_posts) {
        this.my_posts = my_posts;
    }

    public GroupBean() {

    }

    /**
     * Sets only id, so every other field keeps its default of 0 or null.
     */
    public GroupBean(String id) {
        this.id = id;
    }

    /**
     * Scales the stored value by 1000, so a stored 1500 comes back as 1500000. A stored value
     * above Long.MAX_VALUE / 1000 wraps around.
     */
    public long getCreate_time() {
        return create_time * 1000;
    }

    /**
     * Stores the value unscaled, so each call of setCreate_time(getCreate_time()) multiplies the
     * held value by another 1000.
     */
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * Sets 12 fields. participants, the name fields, head_url, both post lists and the remaining
     * flags keep their defaults.
     */
    public GroupBean(String id, String group_name, long people_count,
                     long master_uid, long manager_uid, long day_num, long total_num,
                     long create_time, String unread_count, int is_audit, int is_open,
                     String unaudit_count) {
        super();
        this.id = id;
        this.group_name = group_name;
        this.people_count = people_count;
        this.master_uid = master_uid;
        this.manager_uid = manager_uid;
        this.day_num = day_num;
        this.total_num = total_num;
        this.create_time = create_time;
        this.unread_count = unread_count;
        this.is_audit = is_audit;
        this.is_open = is_open;
        this.unaudit_count = unaudit_count;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public String getUnaudit_count() {
        return unaudit_count;
    }

    public void setUnaudit_count(String unaudit_count) {
        this.unaudit_count = unaudit_count;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(int is_audit) {
        this.is_audit = is_audit;
    }

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public long getPeople_count() {
        return people_count;
    }

    public void setPeople_count(long people_count) {
        this.people_count = people_count;
    }

    public long getMaster_uid() {
        return master_uid;
    }

    public void setMaster_uid(long master_uid) {
        this.master_uid = master_uid;
    }

    public long getManager_uid() {
        return manager_uid;
    }

    public void setManager_uid(long manager_uid) {
        this.manager_uid = manager_uid;
    }

    public long getDay_num() {
        return day_num;
    }

    public void setDay_num(long day_num) {
        this.day_num = day_num;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getManager_user() {
        return manager_user;
    }

    public void setManager_user(String manager_user) {
        this.manager_user = manager_user;
    }

    public long getTotal_num() {
        return total_num;
    }

    public void setTotal_num(long total_num) {
        this.total_num = total_num;
    }

    public String getMaster_name() {
        return master_name;
    }

    public void setMaster_name(String master_name) {
        this.master_name = master_name;
    }

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public String getGroup_num() {
        return group_num;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order; for example, is_show and
        // group_version come before is_open. The constructor follows this write order, which is
        // the one that matters.
        dest.writeString(this.id);
        dest.writeString(this.group_name);
        dest.writeLong(this.people_count);
        dest.writeLong(this.participants);
        dest.writeString(this.master_name);
        dest.writeString(this.initiator);
        dest.writeString(this.manager_user);
        dest.writeString(this.manager_nickname);
        dest.writeLong(this.master_uid);
        dest.writeString(this.manager_name);
        dest.writeString(this.head_url);
        dest.writeLong(this.manager_uid);
        dest.writeLong(this.day_num);
        dest.writeLong(this.total_num);
        // create_time is written raw, not through getCreate_time, so a parcel round trip keeps the
        // unscaled value and the getter still scales it only once.
        dest.writeLong(this.create_time);
        dest.writeString(this.group_num);
        dest.writeString(this.group_desc);
        dest.writeString(this.thumb);
        dest.writeString(this.video);
        dest.writeString(this.unread_count);
        dest.writeInt(this.is_show);
        dest.writeInt(this.group_version);
        dest.writeInt(this.is_open);
        dest.writeInt(this.is_manager);
        dest.writeInt(this.is_activity);
        dest.writeInt(this.is_member);
        dest.writeInt(this.is_audit);
        dest.writeString(this.unaudit_count);
        dest.writeString(this.fahao);
        dest.writeString(this.t_num);
        dest.writeLong(this.t_id);
        dest.writeInt(this.seleted);
        dest.writeInt(this.is_read);
        // Each list element is written with MantraPostBean's own writeToParcel. A null list is
        // written as a marker and comes back as null.
        dest.writeTypedList(this.posts);
        dest.writeTypedList(this.my_posts);
    }

    protected GroupBean(Parcel in) {
        this.id = in.readString();
        this.group_name = in.readString();
        this.people_count = in.readLong();
        this.participants = in.readLong();
        this.master_name = in.readString();
        this.initiator = in.readString();
        this.manager_user = in.readString();
        this.manager_nickname = in.readString();
        this.master_uid = in.readLong();
        this.manager_name = in.readString();
        this.head_url = in.readString();
        this.manager_uid = in.readLong();
        this.day_num = in.readLong();
        this.total_num = in.readLong();
        this.create_time = in.readLong();
        this.group_num = in.readString();
        this.group_desc = in.readString();
        this.thumb = in.readString();
        this.video = in.readString();
        this.unread_count = in.readString();
        this.is_show = in.readInt();
        this.group_version = in.readInt();
        this.is_open = in.readInt();
        this.is_manager = in.readInt();
        this.is_activity = in.readInt();
        this.is_member = in.readInt();
        this.is_audit = in.readInt();
        this.unaudit_count = in.readString();
        this.fahao = in.readString();
        this.t_num = in.readString();
        this.t_id = in.readLong();
        this.seleted = in.readInt();
        this.is_read = in.readInt();
        // createTypedArrayList builds a new ArrayList with MantraPostBean.CREATOR, so the receiver
        // gets a fresh list, not the sender's instance.
        this.posts = in.createTypedArrayList(MantraPostBean.CREATOR);
        this.my_posts = in.createTypedArrayList(MantraPostBean.CREATOR);
    }

    /**
     * Android looks up this static field to rebuild a GroupBean, and createFromParcel delegates to
     * the protected constructor.
     */
    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel source) {
            return new GroupBean(source);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };
}
