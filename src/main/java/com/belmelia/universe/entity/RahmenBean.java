package com.belmelia.universe.entity;

/**
 * A photo of the photo frame, with its show duration.
 */
public class RahmenBean {
    private String url;
    /**
     * The show duration as text; parse it before use, since no unit is fixed here.
     */
    private String duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
