// Stand-in for ExoPlayer 2.x CacheDataSourceFactory (not served): reads through the upstream factory (the stand-in stores nothing in the cache).
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
    private final Cache cache;
    private final DataSource.Factory upstreamFactory;
    private final int flags;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory, int flags) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
        this.flags = flags;
    }

    @Override
    public DataSource createDataSource() {
        return upstreamFactory.createDataSource();
    }
}
