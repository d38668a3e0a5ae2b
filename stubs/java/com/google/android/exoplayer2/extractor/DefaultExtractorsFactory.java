// Stand-in for ExoPlayer 2.x DefaultExtractorsFactory (not served): every format the platform player reads.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
