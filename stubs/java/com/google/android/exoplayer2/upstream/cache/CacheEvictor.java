// Stand-in for ExoPlayer 2.x CacheEvictor (not served): decides what leaves the cache.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}
