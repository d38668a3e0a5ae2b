// Stand-in for ExoPlayer 2.x TrackSelectionArray (not served): the chosen tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
