/*
 * Holds a temple's name, image URL and description, and implements Parcelable so it can travel in
 * an Intent or Bundle and be rebuilt on the other side. The parcel constructor and writeToParcel
 * must agree on the order of the strings, or fields will swap on arrival.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A temple shown on the courses home and its detail screen.
 */
public class TempleBean implements Parcelable {
    private String name;
    private String img_url;
    private String description;

    public TempleBean() {
    }

    /**
     * Reads name, img_url, then description, the same order writeToParcel writes them; a new field
     * must go at the same position in both.
     */
    protected TempleBean(Parcel in) {
        name = in.readString();
        img_url = in.readString();
        description = in.readString();
    }

    /**
     * Android finds this field by name when it unparcels, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<TempleBean> CREATOR = new Creator<TempleBean>() {
        @Override
        public TempleBean createFromParcel(Parcel in) {
            return new TempleBean(in);
        }

        @Override
        public TempleBean[] newArray(int size) {
            return new TempleBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed; writeString and readString carry null through.
        dest.writeString(name);
        dest.writeString(img_url);
        dest.writeString(description);
    }
}
