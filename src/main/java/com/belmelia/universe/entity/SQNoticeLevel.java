/*
 * Holds the current level and the score thresholds around it, and can be sent as a Parcelable
 * Intent extra under EXTRA_KEY. All five fields are ints, written and read in declaration order:
 * lvlid, level, last_score, next_levels, next_score. Nothing here derives one value from another.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SQNoticeLevel implements Parcelable {

    /**
     * 此Extra键是传过来的Key
     */
    public static final String EXTRA_KEY = "SQNoticeLevel";

    /**
     * 当前等级id
     */
    private int lvlid;

    /**
     * 当前等级
     */
    private int level;

    /**
     * 上等级升到此等级时的功德数
     */
    private int last_score;

    /**
     * 下一等级
     */
    private int next_levels;

    /**
     * 升下等级需要的功德
     */
    private int next_score;

    public int getLvlid() {
        return lvlid;
    }

    public void setLvlid(int lvlid) {
        this.lvlid = lvlid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLast_score() {
        return last_score;
    }

    public void setLast_score(int last_score) {
        this.last_score = last_score;
    }

    public int getNext_levels() {
        return next_levels;
    }

    public void setNext_levels(int next_levels) {
        this.next_levels = next_levels;
    }

    public int getNext_score() {
        return next_score;
    }

    public void setNext_score(int next_score) {
        this.next_score = next_score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five writeInt calls; for a bean with lvlid 7 and level 3, the Parcel holds 7, 3, then
        // the three remaining ints, and the constructor reads 7 into lvlid and 3 into level.
        dest.writeInt(this.lvlid);
        dest.writeInt(this.level);
        dest.writeInt(this.last_score);
        dest.writeInt(this.next_levels);
        dest.writeInt(this.next_score);
    }

    public SQNoticeLevel() {
    }

    protected SQNoticeLevel(Parcel in) {
        this.lvlid = in.readInt();
        this.level = in.readInt();
        this.last_score = in.readInt();
        this.next_levels = in.readInt();
        this.next_score = in.readInt();
    }

    /**
     * Creator needs no qualifier because the class implements Parcelable and inherits its nested
     * interface name; it is the same Parcelable.Creator the other beans use.
     */
    public static final Creator<SQNoticeLevel> CREATOR = new Creator<SQNoticeLevel>() {
        @Override
        public SQNoticeLevel createFromParcel(Parcel source) {
            return new SQNoticeLevel(source);
        }

        @Override
        public SQNoticeLevel[] newArray(int size) {
            return new SQNoticeLevel[size];
        }
    };
}
