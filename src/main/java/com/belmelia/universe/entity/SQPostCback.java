/*
 * Holds one answer record (answer id, title, content and a words string) plus an expand flag, and
 * lets it travel between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order: an int, three strings, then one byte for isExpand. The protected Parcel constructor
 * reads them back in that same order, and CREATOR calls that constructor to rebuild instances or
 * size arrays. Because the order is the only thing linking the two sides, any field added to one
 * must be added at the same position in the other.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SQPostCback implements Parcelable {

    //哪一个回答
    public static final String ID = "anslid";
    //标题
    public static final String TITLE = "title";
    //回答的内容
    public static final String CONTENT = "sqPostCbackContent";

    public static final String NAME ="sqPostCback";

    private int anslid;
    private String title;
    private String content;



    private String words;

    /**
     * 是否展开
     */
    public boolean isExpand;

    public void setWords(String words){
        this.words = words;
    }

    public String getWords(){
        return this.words;
    }

    /**
     * Fills the four data fields in one step; isExpand keeps its default false.
     */
    public SQPostCback(int anslid, String title, String content, String words) {
        this.anslid = anslid;
        this.title = title;
        this.content = content;
        this.words = words;
    }

    public int getAnslid() {
        return anslid;
    }

    public void setAnslid(int anslid) {
        this.anslid = anslid;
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

    public SQPostCback() {
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SQPostCback{" +
                "anslid=" + anslid +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", words='" + words + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor exactly, because Parcel
        // values carry no names.
        dest.writeInt(this.anslid);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.words);
        // The boolean goes out as 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isExpand ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads int, string, string, string, byte in the same order as writeToParcel; reordering
     * either side shifts every later value.
     */
    protected SQPostCback(Parcel in) {
        this.anslid = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.words = in.readString();
        this.isExpand = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SQPostCback> CREATOR = new Parcelable.Creator<SQPostCback>() {
        @Override
        public SQPostCback createFromParcel(Parcel source) {
            return new SQPostCback(source);
        }

        @Override
        public SQPostCback[] newArray(int size) {
            return new SQPostCback[size];
        }
    };
}
