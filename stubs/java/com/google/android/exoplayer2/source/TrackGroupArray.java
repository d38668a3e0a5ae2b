// Stand-in for ExoPlayer 2.x TrackGroupArray (not served): the tracks of a source.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();
    public final int length = 0;
}
