// Stand-in for ExoPlayer 2.x DefaultBandwidthMeter (not served): no transfers are measured, so there is no estimate.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
}
