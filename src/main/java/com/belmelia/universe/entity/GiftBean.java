/*
 * Describes one gift with its name, image, text, prices, the user's remaining peas and, for a
 * received gift, its status, expiry and exchange. Every setter stores its value unchecked, and
 * both prices and the remnant are boxed so they can be null.
 */
package com.belmelia.universe.entity;

/**
 * A gift (course present): price in money and in peas, the user's peas left; a received one has its exchange and status.
 */
public class GiftBean {
    private String gift_id;
    private String name;
    private String img_url;
    private String content;
    /**
     * Double rather than double, so an unset price is null, and unboxing it into a primitive
     * throws NullPointerException.
     */
    private Double price;
    /**
     * The peas price is an Integer and can also be null; it is separate from the money price and
     * is never derived from it.
     */
    private Integer peas_price;
    /**
     * The remnant is also a boxed Integer, so it is null when unset rather than zero.
     */
    private Integer remnant;
    /**
     * Status and expiry are kept as plain strings, so any comparison or date parsing happens
     * wherever they are read.
     */
    private String status;
    private String expire_time;
    /**
     * The exchange id and name are the two values that, for a received gift, identify what it was
     * exchanged for.
     */
    private String exchange_id;
    private String exchange_name;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getPeas_price() {
        return peas_price;
    }

    public void setPeas_price(Integer peas_price) {
        this.peas_price = peas_price;
    }

    public Integer getRemnant() {
        return remnant;
    }

    public void setRemnant(Integer remnant) {
        this.remnant = remnant;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public String getExchange_name() {
        return exchange_name;
    }

    public void setExchange_name(String exchange_name) {
        this.exchange_name = exchange_name;
    }
}
