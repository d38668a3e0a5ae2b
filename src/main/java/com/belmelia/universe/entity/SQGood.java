/*
 * Holds one shop good as a server reply delivers it, through plain fields with getters and setters
 * and no logic. Every value is whatever the parser set, and absent fields stay null or 0. Money
 * and balance figures are strings, so any sum or comparison must first parse them in the caller.
 */
package com.belmelia.universe.entity;

/**
 * A good in the shop (goods list and good detail replies); prices and the user's remaining peas come as text.
 */
public class SQGood {
    /**
     * A numeric id, unlike course_id, which is kept as text.
     */
    private int goods_id;
    private String goods_name;
    private String goods_price;
    private String img_small;
    private String img_url;
    private String introduction;
    /**
     * start_time and expire_time are raw text; nothing here parses them or checks that the start
     * comes before the expiry.
     */
    private String start_time;
    private String expire_time;
    /**
     * Compared with goods_price only after both are parsed; a null or non-numeric value makes that
     * parse fail.
     */
    private String remnant;
    /**
     * An int flag whose values are set by the server; this class gives them no meaning and is 0
     * when the reply leaves it out.
     */
    private int pay_status;
    private String goods_content;
    /**
     * Kept as a string even though goods_id is an int, so matching the two kinds of id needs a
     * conversion.
     */
    private String course_id;
    /**
     * Stored as given; no check that it is a well-formed link.
     */
    private String link_url;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getImg_small() {
        return img_small;
    }

    public void setImg_small(String img_small) {
        this.img_small = img_small;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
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

    public String getGoods_content() {
        return goods_content;
    }

    public void setGoods_content(String goods_content) {
        this.goods_content = goods_content;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
