// Stand-in for ExoPlayer 2.x PlaybackParameters (not served): speed and pitch.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
