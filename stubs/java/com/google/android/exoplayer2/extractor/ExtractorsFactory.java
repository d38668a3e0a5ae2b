// Stand-in for ExoPlayer 2.x ExtractorsFactory (not served): the container formats a source can read.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
