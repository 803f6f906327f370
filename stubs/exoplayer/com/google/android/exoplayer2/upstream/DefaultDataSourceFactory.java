package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for ExoPlayer 2, which is not served here (see README): only what RDVPlayer uses.
 * Makes DataSources that read a URL (http, https or file) with URLConnection, sending the user
 * agent with http requests.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private volatile URLConnection connection;
            private InputStream stream;

            @Override
            public void open(Uri uri) throws IOException {
                connection = new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                if (connection instanceof HttpURLConnection) {
                    int code = ((HttpURLConnection) connection).getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException("Response code " + code + " for " + uri);
                    }
                }
                stream = connection.getInputStream();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return stream.read(buffer, offset, length);
            }

            @Override
            public void close() {
                URLConnection current = connection;
                if (current instanceof HttpURLConnection) {
                    // Closes the socket, which also ends a read that blocks.
                    ((HttpURLConnection) current).disconnect();
                } else if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                        // nothing more to release
                    }
                }
            }
        };
    }
}
