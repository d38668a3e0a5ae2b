// Stand-in for ExoPlayer 2.x TrackSelection (not served): a track choice.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
