// Stand-in for ExoPlayer 2.x ExoPlaybackException (not served): a playback failure.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public final int type;

    private ExoPlaybackException(int type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    /**
     * Takes any Exception here, where ExoPlayer takes IOException.
     */
    public static ExoPlaybackException createForSource(Exception cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause == null ? null : cause.getMessage(), cause);
    }
}
