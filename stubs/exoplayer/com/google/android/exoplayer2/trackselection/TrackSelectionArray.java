package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2, which is not served here (see README): only what RDVPlayer uses.
 * The stand-in selects no tracks, so it never hands this on.
 */
public final class TrackSelectionArray {
}
