/*
 * Holds one course record with many string and int fields and a float score, and makes it
 * Parcelable for passing between Android components. writeToParcel and the Parcel constructor
 * handle every field in one fixed sequence that differs from the order the fields are declared in.
 * Because a Parcel holds no field names, any field added or removed must be changed at the same
 * position in both methods, or every value after it is read into the wrong field. CREATOR rebuilds
 * instances and arrays from a parcel.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseBean implements Parcelable {
 private String id;
 private String lecturer_id;
 private String course_id;
    private String title;
    private String content;
    private String head_url;
    private String fahao;
    private String sign;
    private String img_url;
    private String img_long;
    private String introduce;
    private String author;
    /**
     * The int fields from here on default to 0 until a setter or the parcel constructor assigns
     * them.
     */
    private int status;
    private int is_evaluate;
    private int is_read;
    private int category;
    private int people_num;
    private int chapter_num;
    private int is_recommend;
    private int progress;
    private int course_isfree;
    private int goods_price;
    /**
     * Start and expire times are kept as strings and are never parsed inside this class.
     */
    private String start_time;
    private String expire_time;
    private String remnant;
   private  int pay_status;
   private String link_url;
    private String goods_id;
    private int playTotal;
    /**
     * Declared before is_gift, but written and read after it, as the very last value in the
     * parcel.
     */
    private float score;
    private int is_gift;

    public int getIs_gift() {
        return is_gift;
    }

    public void setIs_gift(int is_gift) {
        this.is_gift = is_gift;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getPlayTotal() {
        return playTotal;
    }

    public void setPlayTotal(int playTotal) {
        this.playTotal = playTotal;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getRemnant() {
        return remnant;
    }

    public void setRemnant(String remnant) {
        this.remnant = remnant;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getCourse_isfree() {
        return course_isfree;
    }

    public void setCourse_isfree(int course_isfree) {
        this.course_isfree = course_isfree;
    }

    public int getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(int goods_price) {
        this.goods_price = goods_price;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getImg_long() {
        return img_long;
    }

    public void setImg_long(String img_long) {
        this.img_long = img_long;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLecturer_id() {
        return lecturer_id;
    }

    public void setLecturer_id(String lecturer_id) {
        this.lecturer_id = lecturer_id;
    }

    public String getHead_url() {
        return head_url;
    }

    /**
     * The parameter is named author_image, but its value is stored in head_url, which is what
     * getHead_url returns.
     */
    public void setHead_url(String author_image) {
        this.head_url = author_image;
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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(int is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }



    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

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

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getPeople_num() {
        return people_num;
    }

    public void setPeople_num(int people_num) {
        this.people_num = people_num;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }



    /**
     * Leaves strings null, ints 0 and score 0.0f.
     */
    public CourseBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings, ints and one float are written and never a file
        // descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is twelve strings (id through author), ten ints (status through goods_price),
        // three strings, pay_status, two strings, playTotal, is_gift, and finally score; the
        // constructor below must follow the same order.
        dest.writeString(this.id);
        dest.writeString(this.lecturer_id);
        dest.writeString(this.course_id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.head_url);
        dest.writeString(this.fahao);
        dest.writeString(this.sign);
        dest.writeString(this.img_url);
        dest.writeString(this.img_long);
        dest.writeString(this.introduce);
        dest.writeString(this.author);
        // This run of ten ints must match the ten readInt calls that start at status in the
        // constructor.
        dest.writeInt(this.status);
        dest.writeInt(this.is_evaluate);
        dest.writeInt(this.is_read);
        dest.writeInt(this.category);
        dest.writeInt(this.people_num);
        dest.writeInt(this.chapter_num);
        dest.writeInt(this.is_recommend);
        dest.writeInt(this.progress);
        dest.writeInt(this.course_isfree);
        dest.writeInt(this.goods_price);
        dest.writeString(this.start_time);
        dest.writeString(this.expire_time);
        dest.writeString(this.remnant);
        // pay_status sits between the string groups, so its place in the sequence must be kept on
        // both the write side and the read side.
        dest.writeInt(this.pay_status);
        dest.writeString(this.link_url);
        dest.writeString(this.goods_id);
        dest.writeInt(this.playTotal);
        dest.writeInt(this.is_gift);
        // Written as a float and read back with readFloat, so its type must match on both sides as
        // well as its position.
        dest.writeFloat(this.score);
    }

    /**
     * Reads in the same sequence as writeToParcel; a field read out of order would take the bytes
     * meant for a neighbouring field, for example an int read where a string was written.
     */
    protected CourseBean(Parcel in) {
        this.id = in.readString();
        this.lecturer_id = in.readString();
        this.course_id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.head_url = in.readString();
        this.fahao = in.readString();
        this.sign = in.readString();
        this.img_url = in.readString();
        this.img_long = in.readString();
        this.introduce = in.readString();
        this.author = in.readString();
        this.status = in.readInt();
        this.is_evaluate = in.readInt();
        this.is_read = in.readInt();
        this.category = in.readInt();
        this.people_num = in.readInt();
        this.chapter_num = in.readInt();
        this.is_recommend = in.readInt();
        this.progress = in.readInt();
        this.course_isfree = in.readInt();
        this.goods_price = in.readInt();
        this.start_time = in.readString();
        this.expire_time = in.readString();
        this.remnant = in.readString();
        this.pay_status = in.readInt();
        this.link_url = in.readString();
        this.goods_id = in.readString();
        this.playTotal = in.readInt();
        // Read before score, which mirrors the write order rather than the order the fields are
        // declared in.
        this.is_gift = in.readInt();
        this.score = in.readFloat();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor and creates arrays whose slots
     * are all null.
     */
    public static final Creator<CourseBean> CREATOR = new Creator<CourseBean>() {
        @Override
        public CourseBean createFromParcel(Parcel source) {
            return new CourseBean(source);
        }

        @Override
        public CourseBean[] newArray(int size) {
            return new CourseBean[size];
        }
    };
}
