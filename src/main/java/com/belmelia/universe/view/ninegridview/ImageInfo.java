/*
 * Holds the two URLs of one grid image: the thumbnail that NineGridView loads into its cell and
 * the full-size one that NineGridViewClickAdapter shows on a tap. Being Serializable, it can be
 * put into an Intent or Bundle.
 */
package com.belmelia.universe.view.ninegridview;

import java.io.Serializable;

/**
 * One image of a NineGridView: its thumbnail and full-size urls.
 */
public class ImageInfo implements Serializable {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
