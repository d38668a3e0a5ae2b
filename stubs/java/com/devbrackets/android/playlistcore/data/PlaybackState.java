// Stand-in for devbrackets playlistcore PlaybackState (the library is not served).
package com.devbrackets.android.playlistcore.data;

public enum PlaybackState {
    RETRIEVING,
    PREPARING,
    PLAYING,
    PAUSED,
    SEEKING,
    STOPPED,
    ERROR
}
