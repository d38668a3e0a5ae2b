/* Stand-in for the speaker SDK (JL audio): a song of the phone's music library. */
package com.jieli.audio.media_player;

public class Music {
    private final int id;
    private final String title;
    private final String album;
    private final int duration;
    private final int size;
    private final String artist;
    private final String url;
    private final String coverUrl;
    private final int local;
    private boolean collect;
    private int download;

    public Music(int id, String title, String album, int duration, int size, String artist, String url,
                 String coverUrl, int local) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.duration = duration;
        this.size = size;
        this.artist = artist;
        this.url = url;
        this.coverUrl = coverUrl;
        this.local = local;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public int getDuration() {
        return duration;
    }

    public int getSize() {
        return size;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /** 1: a file on the phone */
    public int getLocal() {
        return local;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }
}
