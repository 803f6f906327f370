package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2, which is not served here (see README): only what RDVPlayer uses.
 */
public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
