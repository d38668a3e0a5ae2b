/*
 * Adapts a MediaSampleBean to the playlist library's item type. Title, media URL and artwork URL
 * are taken once in the constructor and never change, while id, album and artist stay settable.
 * isAudio decides the media type, which decides the player that accepts the item.
 */
package com.belmelia.universe.exoplayer.data;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

/**
 * A playlist entry made from a MediaSampleBean. The id is the app's id of the chapter or post
 * (BaseApplication saves playback positions under it); album and artist are set by the screens.
 */
public class MediaItem implements PlaylistItem {
    /**
     * Stays 0 until setId is called, and all items left at 0 share that id.
     */
    private long id = 0;
    /**
     * Fixed at construction. AudioApi accepts only items where this is true.
     */
    private final boolean isAudio;
    private final String title;
    private final String mediaUrl;
    private final String artworkUrl;
    /**
     * album and artist start as "", not null.
     */
    private String album = "";
    private String artist = "";

    public MediaItem(MediaSampleBean sample, boolean isAudio) {
        this.isAudio = isAudio;
        this.title = sample.getTitle();
        this.mediaUrl = sample.getMediaUrl();
        this.artworkUrl = sample.getArtworkUrl();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean getDownloaded() {
        // Always returns false, so AudioApi always plays getMediaUrl.
        return false;
    }

    @Override
    public String getDownloadedMediaUri() {
        return null;
    }

    @Override
    public int getMediaType() {
        return isAudio ? MEDIA_TYPE_AUDIO : MEDIA_TYPE_VIDEO;
    }

    @Override
    public String getMediaUrl() {
        return mediaUrl;
    }

    @Override
    public String getThumbnailUrl() {
        // The thumbnail and the artwork share one URL.
        return artworkUrl;
    }

    @Override
    public String getArtworkUrl() {
        return artworkUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
