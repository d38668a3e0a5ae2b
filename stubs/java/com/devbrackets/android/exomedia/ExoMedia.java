// Stand-in for devbrackets exomedia ExoMedia (the library is not served): keeps the data source
// factory provider the app configures for streamed media.
package com.devbrackets.android.exomedia;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class ExoMedia {
    public interface DataSourceFactoryProvider {
        DataSource.Factory provide(String userAgent, TransferListener listener);
    }

    private static volatile DataSourceFactoryProvider dataSourceFactoryProvider;

    public static void setDataSourceFactoryProvider(DataSourceFactoryProvider provider) {
        // Only stored here and never read; in ExoMedia the players build their data sources from
        // this provider.
        dataSourceFactoryProvider = provider;
    }
}
