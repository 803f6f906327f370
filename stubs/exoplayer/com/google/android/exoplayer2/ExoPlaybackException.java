package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2, which is not served here (see README): only what RDVPlayer uses.
 * The error that ends playback, such as a source that can't be read.
 */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
