// Stand-in for ExoPlayer 2.x DefaultDataSourceFactory (not served): file, content and http(s) URIs through the platform.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private InputStream in;

            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if (scheme == null || "file".equals(scheme)) {
                    in = new FileInputStream(uri.getPath());
                } else if ("http".equals(scheme) || "https".equals(scheme)) {
                    HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    c.setRequestProperty("User-Agent", userAgent);
                    in = c.getInputStream();
                } else {
                    in = context.getContentResolver().openInputStream(uri);
                }
                return in;
            }

            @Override
            public void close() throws IOException {
                if (in != null) in.close();
                in = null;
            }
        };
    }
}
