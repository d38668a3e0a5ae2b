// Stand-in for ExoPlayer 2.x DataSource (not served): reads the bytes of one media URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    InputStream open(Uri uri) throws IOException;

    void close() throws IOException;
}
