// Stand-in for ExoPlayer 2.x TrackGroupArray (not served): the tracks of a source.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
