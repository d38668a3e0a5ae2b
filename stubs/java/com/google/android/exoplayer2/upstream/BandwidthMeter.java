// Stand-in for ExoPlayer 2.x BandwidthMeter (not served): an estimate of the bitrate.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
