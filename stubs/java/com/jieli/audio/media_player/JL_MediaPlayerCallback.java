/* Stand-in for the speaker SDK (JL audio): playback events of JL_MediaPlayer (override what is needed). */
package com.jieli.audio.media_player;

public abstract class JL_MediaPlayerCallback {
    public void onMusicChanged(Music music) {
    }

    public void onMusicPlay() {
    }

    public void onMusicPause() {
    }

    public void onMusicError(int what, String message) {
    }
}
