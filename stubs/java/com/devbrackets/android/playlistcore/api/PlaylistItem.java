// Stand-in for devbrackets playlistcore PlaylistItem (the library is not served): what a
// playlist entry tells the manager and the players.
package com.devbrackets.android.playlistcore.api;

public interface PlaylistItem {
    int MEDIA_TYPE_AUDIO = 1;
    int MEDIA_TYPE_VIDEO = 2;

    long getId();

    boolean getDownloaded();

    String getDownloadedMediaUri();

    int getMediaType();

    String getMediaUrl();

    String getThumbnailUrl();

    String getArtworkUrl();

    String getTitle();

    String getAlbum();

    String getArtist();
}
