package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2, which is not served here (see README): only what RDVPlayer uses.
 */
public final class C {
    /** A duration that is not known, such as a live stream's. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;

    private C() {
    }
}
