// Stand-in for ExoPlayer 2.x BandwidthMeter (not served): an estimate of the bitrate.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long NO_ESTIMATE = -1;

    long getBitrateEstimate();
}
