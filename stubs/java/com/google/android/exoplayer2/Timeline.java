// Stand-in for ExoPlayer 2.x Timeline (not served): the structure of the media.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
