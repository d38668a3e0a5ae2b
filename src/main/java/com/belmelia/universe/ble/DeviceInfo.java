/*
 * A mutable record of a device's reported state: volume, battery, version strings, type, license,
 * function mask and alarm list. Callers fill it through the setters and read it back through the
 * getters. The only value computed here is the numeric protocol version. toString prints every
 * field for logging.
 */
package com.belmelia.universe.ble;

import android.text.TextUtils;

import com.belmelia.universe.activity.devices.bean.AlarmListInfo;

public class DeviceInfo {

    private int maxVolume;
    private int volume;
    private int battery;    //设备电池电量
    private String version; //设备版本号
    /**
     * Starts at -1, so a type of -1 means setType has not been called yet; every other int field
     * starts at 0.
     */
    private int type = -1;  //设备类型
    private String license; //证书
    private int cluster;
    private AlarmListInfo alarmListInfo;
    private byte currentDevIndex;
    private String protocolVersion;
    private byte deviceFun; //设备的功能
    /**
     * Defaults to true until setStSdk(false) is called, unlike the other flags and numbers, which
     * start at zero.
     */
    private boolean stSdk = true;
    private int fuctionMask;  //设备功能掩码

    private String format;

    public void setAlarmListInfo(AlarmListInfo alarmListInfo) {
        this.alarmListInfo = alarmListInfo;
    }

    public AlarmListInfo getAlarmListInfo() {
        return alarmListInfo;
    }

    public void setFuctionMask(int fuctionMask) {
        this.fuctionMask = fuctionMask;
    }

    public int getFuctionMask() {
        return fuctionMask;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }

    public int getCluster() {
        return cluster;
    }

    public void setCurrentDevIndex(byte currentDevIndex) {
        this.currentDevIndex = currentDevIndex;
    }

    public byte getCurrentDevIndex() {
        return currentDevIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public int getType() {
        return type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setDeviceFun(byte deviceFun) {
        this.deviceFun = deviceFun;
    }

    public byte getDeviceFun() {
        return deviceFun;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }


    public void setStSdk(boolean stSdk) {
        this.stSdk = stSdk;
    }

    public boolean isStSdk() {
        return stSdk;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Returns 0 when protocolVersion is null or empty, so callers can compare it before any
     * version has been set.
     */
    public int getProtocolVersionCode() {
        if (TextUtils.isEmpty(protocolVersion)) {
            return 0;
        }
        // Removes every "V_" and every dot, then parses the remaining digits as a decimal int. For
        // example, "V_1.0.3" becomes "103" and then 103. Any other characters left over make
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(protocolVersion.replace("V_", "").replace(".", ""));

    }

    /**
     * Lists all fields in declaration-independent order. The String fields are wrapped in single
     * quotes, so null shows as 'null'. alarmListInfo is printed through its own toString.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "maxVolume=" + maxVolume +
                ", volume=" + volume +
                ", battery=" + battery +
                ", version='" + version + '\'' +
                ", type=" + type +
                ", license='" + license + '\'' +
                ", cluster=" + cluster +
                ", currentDevIndex=" + currentDevIndex +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", deviceFun=" + deviceFun +
                ", stSdk=" + stSdk +
                ", fuctionMask=" + fuctionMask +
                ", alarmListInfo=" + alarmListInfo +
                ", format='" + format + '\'' +
                '}';
    }
}
