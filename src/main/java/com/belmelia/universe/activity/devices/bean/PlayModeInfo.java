package com.belmelia.universe.activity.devices.bean;

/** The speaker's play mode (repeat all, repeat one, shuffle ...). */
public class PlayModeInfo {
    private final int playMode;

    public PlayModeInfo(int playMode) {
        // The raw mode number is stored; it is not checked against the known modes here.
        this.playMode = playMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    @Override
    public String toString() {
        return "PlayModeInfo{playMode=" + playMode + "}";
    }
}
