// Stand-in for ExoPlayer 2.x TrackSelector (not served): picks the tracks a player renders.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
