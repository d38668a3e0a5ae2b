// Stand-in for ExoPlayer 2.x LeastRecentlyUsedCacheEvictor (not served): a size cap on the cache.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    /**
     * maxBytes is dropped; the library's evictor removes entries past it.
     */
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
