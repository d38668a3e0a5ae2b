// Stand-in for devbrackets playlistcore MediaProgress (the library is not served): position,
// duration (ms) and buffered percent of the playing item.
package com.devbrackets.android.playlistcore.data;

public class MediaProgress {
    private long position;
    private float bufferPercentFloat;
    private long duration;

    public MediaProgress(long position, int bufferPercent, long duration) {
        update(position, bufferPercent, duration);
    }

    public void update(long position, int bufferPercent, long duration) {
        this.position = position;
        this.bufferPercentFloat = bufferPercent == 100 ? 1f : bufferPercent / 100f;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public float getBufferPercentFloat() {
        return bufferPercentFloat;
    }
}
