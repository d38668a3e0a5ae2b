// Stand-in for ExoPlayer 2.x DefaultDataSourceFactory (not served): the data source factory a media
// source is made with (the stand-in player reads the source's URI through the platform player).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
