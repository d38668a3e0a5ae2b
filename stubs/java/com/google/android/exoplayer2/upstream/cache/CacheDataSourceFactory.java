// Stand-in for ExoPlayer 2.x CacheDataSourceFactory (not served): the caching data source factory
// the app configures for ExoMedia (nothing reads from it).
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory, int flags) {
    }
}
