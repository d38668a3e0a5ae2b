// Stand-in for ExoPlayer 2.x TransferListener (not served): hears of data transfers (nothing is reported by the stand-ins).
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
