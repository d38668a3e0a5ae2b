/*
 * Holds the signed-in user's profile as plain fields, plus helpers that keep the '#'-joined device
 * strings. initDev replaces both strings from a list. addDev_id and addDev_address each append one
 * entry, so the nth id matches the nth address only if callers always call both. toString prints
 * only part of the fields.
 */
package com.belmelia.universe.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the server sends it (data of the user info reply), kept in SPObject
 * under "SQUser". dev_id and dev_address hold the bound counters, each entry after a '#'
 * ("#A#B" for two).
 */
public class SQUser implements Serializable {
    /**
     * Kept fixed so a serialized copy still reads back after compatible field changes; changing it
     * makes earlier stored copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * toString leaves this out.
     */
    private String access_token;
    private int uid;
    private String fahao;
    private String nickname;
    private String phone;
    private String head_url;
    private String sign;
    /**
     * dev_id and dev_address start as "" rather than null, so a fresh user reads as having no
     * bound counters. A setter can still store null, which the two adders treat as empty.
     */
    private String dev_id = "";
    private String dev_address = "";
    private String unique_id;
    private int is_third;
    private int third_role;
    private int third_cid;
    private int temple_id;
    private int is_manage;
    private String remnant;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFahao() {
        return fahao;
    }

    public void setFahao(String fahao) {
        this.fahao = fahao;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getDev_address() {
        return dev_address;
    }

    public void setDev_address(String dev_address) {
        this.dev_address = dev_address;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public int getIs_third() {
        return is_third;
    }

    public void setIs_third(int is_third) {
        this.is_third = is_third;
    }

    public int getThird_role() {
        return third_role;
    }

    public void setThird_role(int third_role) {
        this.third_role = third_role;
    }

    public int getThird_cid() {
        return third_cid;
    }

    public void setThird_cid(int third_cid) {
        this.third_cid = third_cid;
    }

    public int getTemple_id() {
        return temple_id;
    }

    public void setTemple_id(int temple_id) {
        this.temple_id = temple_id;
    }

    public int getIs_manage() {
        return is_manage;
    }

    public void setIs_manage(int is_manage) {
        this.is_manage = is_manage;
    }

    public String getRemnant() {
        return remnant;
    }

    public void setRemnant(String remnant) {
        this.remnant = remnant;
    }

    /** dev_id and dev_address rebuilt from the user's device list. */
    public void initDev(List<SQUserDevice> devices) {
        // Both builders start empty, so a null or empty list yields "" for each string, never
        // null.
        StringBuilder ids = new StringBuilder();
        StringBuilder addresses = new StringBuilder();
        if (devices != null) {
            // Id and address are appended in the same pass, so position n in both strings refers
            // to the same device.
            for (SQUserDevice device : devices) {
                ids.append('#').append(device.getDev_id());
                addresses.append('#').append(device.getDev_address());
            }
        }
        // Replaces the old values, dropping any entries added earlier through the adders.
        dev_id = ids.toString();
        dev_address = addresses.toString();
    }

    public void addDev_id(String id) {
        // A null current value counts as empty, so adding "7" to null gives "#7", not "null#7".
        // There is no duplicate check, so the same id can appear twice.
        dev_id = (dev_id == null ? "" : dev_id) + "#" + id;
    }

    public void addDev_address(String address) {
        // Uses the same null handling as addDev_id, and it leaves dev_id alone.
        dev_address = (dev_address == null ? "" : dev_address) + "#" + address;
    }

    @Override
    public String toString() {
        // Prints uid, fahao, nickname, phone, both device strings, is_third and temple_id. It
        // omits access_token, head_url, sign, unique_id, third_role, third_cid, is_manage and
        // remnant.
        return "SQUser{uid=" + uid + ", fahao='" + fahao + "', nickname='" + nickname + "', phone='" + phone
                + "', dev_id='" + dev_id + "', dev_address='" + dev_address + "', is_third=" + is_third
                + ", temple_id=" + temple_id + '}';
    }
}
