/* Stand-in for the speaker SDK (JL audio): told when the phone's music list was (re)loaded. */
package com.jieli.audio.media_player;

import java.util.List;

public interface MusicObserver {
    void onChange(List<Music> musicList);
}
