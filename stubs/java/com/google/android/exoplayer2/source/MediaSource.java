// Stand-in for ExoPlayer 2.x MediaSource (not served): what the player plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
