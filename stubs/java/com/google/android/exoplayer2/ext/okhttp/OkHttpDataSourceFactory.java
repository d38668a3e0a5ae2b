// Stand-in for ExoPlayer 2.x OkHttpDataSourceFactory (extension-okhttp) (not served): the data
// source factory over an OkHttp client that the app configures for ExoMedia (nothing reads from it).
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements DataSource.Factory {
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
    }
}
