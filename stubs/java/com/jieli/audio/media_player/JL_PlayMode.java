/* Stand-in for the speaker SDK (JL audio): play modes (the speaker's play mode index is the ordinal). */
package com.jieli.audio.media_player;

public enum JL_PlayMode {
    ALL_LOOP, ONE_LOOP, ALL_RANDOM, SEQUENCE, FOLDER_LOOP, DEVICE_LOOP
}
