/*
 * Parcelable record of a Bluetooth device tied to the user: its das id, Bluetooth address, two
 * colour strings (one sent to the server, one defined by the user), Bluetooth name, and connection
 * state as an int. The constructors set at most the id and the address; everything else comes
 * through setters and is otherwise null or 0. writeToParcel writes the five strings and then the
 * int, and the Parcel constructor reads them back in that same order for CREATOR.
 */
package com.belmelia.universe.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SQUserDevice implements Parcelable {
    private String dev_id;// 设备das编号
    private String dev_address;//设备蓝牙地址（展示）
    private String device_color;//设备颜色表示——传服务器
    private String color;//设备颜色表示——用户定义
    private String device_name;//设备蓝牙名
    private int connected;//是否连接

    public int getConnected() {
        return connected;
    }

    public void setConnected(int connected) {
        this.connected = connected;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public SQUserDevice() {
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    /**
     * Only dev_id is set; the address, colours, name and connected stay null or 0.
     */
    public SQUserDevice(String dev_id) {
        this.dev_id = dev_id;
    }

    /**
     * Sets id and address together; colours, name and connected remain unset.
     */
    public SQUserDevice(String dev_id, String dev_address) {
        this.dev_id = dev_id;
        this.dev_address = dev_address;
    }

    public String getDev_address() {
        return dev_address;
    }

    public void setDev_address(String dev_address) {
        this.dev_address = dev_address;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getDevice_color() {
        return device_color;
    }

    public void setDevice_color(String device_color) {
        this.device_color = device_color;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings and then an int; the Parcel constructor relies on exactly this order, so
        // any new field must go at the same position on both sides.
        dest.writeString(this.dev_id);
        dest.writeString(this.dev_address);
        dest.writeString(this.device_color);
        dest.writeString(this.color);
        dest.writeString(this.device_name);
        dest.writeInt(this.connected);
    }

    /**
     * Mirrors writeToParcel field by field; a mismatch would assign values to the wrong fields.
     */
    protected SQUserDevice(Parcel in) {
        this.dev_id = in.readString();
        this.dev_address = in.readString();
        this.device_color = in.readString();
        this.color = in.readString();
        this.device_name = in.readString();
        this.connected = in.readInt();
    }

    public static final Parcelable.Creator<SQUserDevice> CREATOR = new Parcelable.Creator<SQUserDevice>() {
        @Override
        public SQUserDevice createFromParcel(Parcel source) {
            return new SQUserDevice(source);
        }

        @Override
        public SQUserDevice[] newArray(int size) {
            return new SQUserDevice[size];
        }
    };
}
