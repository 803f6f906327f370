package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2, which is not served here (see README): only what RDVPlayer uses.
 * The stand-in reads no tracks, so it never hands this on.
 */
public final class TrackGroupArray {
}
