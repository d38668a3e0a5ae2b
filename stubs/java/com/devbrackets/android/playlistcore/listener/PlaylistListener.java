// Stand-in for devbrackets playlistcore PlaylistListener (the library is not served).
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.data.PlaybackState;

public interface PlaylistListener<T> {
    boolean onPlaylistItemChanged(T currentItem, boolean hasNext, boolean hasPrevious);

    boolean onPlaybackStateChanged(PlaybackState playbackState);
}
