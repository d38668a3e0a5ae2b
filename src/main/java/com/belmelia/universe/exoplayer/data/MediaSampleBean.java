package com.belmelia.universe.exoplayer.data;

/**
 * One playable sample: its title, the media URL and the artwork URL.
 */
public class MediaSampleBean {
    private final String title;
    private final String mediaUrl;
    private final String artworkUrl;

    /**
     * All fields are final, so a changed sample needs a new bean. Null values are kept as given.
     */
    public MediaSampleBean(String title, String mediaUrl, String artworkUrl) {
        this.title = title;
        this.mediaUrl = mediaUrl;
        this.artworkUrl = artworkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }
}
