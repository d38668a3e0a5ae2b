// Stand-in for ExoPlayer 2.x Cache (not served): a media cache.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
