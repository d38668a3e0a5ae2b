/*
 * Pairs a per-day count (a long) with a creation-time string and makes the pair Parcelable;
 * SQPostPractice keeps a list of these in its data field. The parcel holds the long first and then
 * the string, and the Parcel constructor reads them back in that order.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SQPostDay implements Parcelable {

    private long day_num;
    private String create_time;

    public SQPostDay() {
    }

    public SQPostDay(long day_num, String create_time) {
        this.day_num = day_num;
        this.create_time = create_time;
    }

    public long getDay_num() {
        return day_num;
    }

    public void setDay_num(long day_num) {
        this.day_num = day_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (long, then string) must stay in step with the reads in the Parcel
        // constructor below.
        dest.writeLong(this.day_num);
        dest.writeString(this.create_time);
    }

    protected SQPostDay(Parcel in) {
        this.day_num = in.readLong();
        this.create_time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SQPostDay> CREATOR = new Parcelable.Creator<SQPostDay>() {
        @Override
        public SQPostDay createFromParcel(Parcel source) {
            return new SQPostDay(source);
        }

        @Override
        public SQPostDay[] newArray(int size) {
            return new SQPostDay[size];
        }
    };
}
