package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2, which is not served here (see README): only what RDVPlayer uses.
 * Reads the bytes of one URI.
 */
public interface DataSource {

    void open(Uri uri) throws IOException;

    /** Returns the number of bytes read, or -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** May be called from another thread to end a read that blocks. */
    void close();

    interface Factory {
        DataSource createDataSource();
    }
}
