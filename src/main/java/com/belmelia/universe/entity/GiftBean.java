package com.belmelia.universe.entity;

/**
 * A gift of a course: price in money and in peas, the user's peas left.
 */
public class GiftBean {
    private int gift_id;
    private String title;
    private String img_url;
    private String price;
    private Integer peas_price;
    private Integer remnant;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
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
}
