/*
 * Holds one entry with a title, link, image and type, through getters and setters only; no field
 * is checked, so any string may be null.
 */
package com.belmelia.universe.entity;

/**
 * A shop or banner link: title, link, image and type.
 */
public class SQShop {
    private String title;
    private String link;
    private String img_url;
    /**
     * Its meaning comes from the server, and it reads 0 when the reply leaves it out.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
