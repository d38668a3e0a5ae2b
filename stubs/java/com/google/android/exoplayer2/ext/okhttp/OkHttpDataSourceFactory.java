// Stand-in for ExoPlayer 2.x OkHttpDataSourceFactory (extension-okhttp) (not served): http(s) URIs through the given OkHttp client.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private Response response;

            @Override
            public InputStream open(Uri uri) throws IOException {
                Request.Builder b = new Request.Builder().url(uri.toString());
                if (userAgent != null) b.header("User-Agent", userAgent);
                response = callFactory.newCall(b.build()).execute();
                if (!response.isSuccessful()) {
                    int code = response.code();
                    close();
                    throw new IOException("Response code: " + code);
                }
                return response.body().byteStream();
            }

            @Override
            public void close() {
                if (response != null) response.close();
                response = null;
            }
        };
    }
}
