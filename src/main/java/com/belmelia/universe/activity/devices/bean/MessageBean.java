package com.belmelia.universe.activity.devices.bean;

/**
 * One line of the assistant conversation: what the assistant said (TYPE_OUTPUT), what the user
 * said (TYPE_INPUT), or a result card of the dialogue (TYPE_WIDGET: title, text, image, link).
 */
public class MessageBean {
    /**
     * Values for type. A new bean has type 0, i.e. TYPE_OUTPUT, until setType is called.
     */
    public static final int TYPE_OUTPUT = 0;
    public static final int TYPE_INPUT = 1;
    public static final int TYPE_WIDGET = 2;

    private int type;
    /**
     * All string fields start as null, and the setters accept null.
     */
    private String text;
    private String title;
    private String imageUrl;
    private String linkUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
