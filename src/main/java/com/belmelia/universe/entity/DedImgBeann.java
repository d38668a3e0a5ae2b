/*
 * Holds a banner image's id, kept as text, and its image URL; both setters store what they are
 * given.
 */
package com.belmelia.universe.entity;

/**
 * A dedication banner image.
 */
public class DedImgBeann {
    private String id;
    private String img_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
