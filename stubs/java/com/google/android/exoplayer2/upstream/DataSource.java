// Stand-in for ExoPlayer 2.x DataSource (not served): a source of media bytes and its factory, as
// types only (the stand-in player reads the source's URI through the platform player).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
