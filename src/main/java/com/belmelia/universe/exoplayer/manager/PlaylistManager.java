package com.belmelia.universe.exoplayer.manager;

import android.app.Application;
import android.app.Service;

import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.playlist.AudioApi;
import com.belmelia.universe.exoplayer.service.MediaService;
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

import java.util.List;

/**
 * The app's one playlist manager (BaseApplication owns it): plays MediaItems through AudioApi,
 * with MediaService kept started while playing. The media library list is the whole list a
 * player screen shows; unset, it is the playlist itself.
 */
public class PlaylistManager extends ListPlaylistManager<MediaItem> {
    private List<MediaItem> mediaLibList;

    public PlaylistManager(Application application) {
        super(application);
        // AudioApi is the only player added, so only audio items find a player here.
        getMediaPlayers().add(new AudioApi(application));
    }

    @Override
    protected Class<? extends Service> getMediaServiceClass() {
        return MediaService.class;
    }

    public void setMediaLibList(List<MediaItem> mediaLibList) {
        // Keeps the list itself, not a copy; null falls back to the playlist.
        this.mediaLibList = mediaLibList;
    }

    public List<MediaItem> getMediaList() {
        // Returns the stored list, so a caller's changes show to every reader.
        return mediaLibList != null ? mediaLibList : getItems();
    }
}
