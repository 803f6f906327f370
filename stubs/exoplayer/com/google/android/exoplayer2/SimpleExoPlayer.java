/*
 * Imitates ExoPlayer's player with one loader thread per prepare and a generation counter. Each
 * prepare or stop raises the counter and closes the open source, so events posted by an older
 * loader are dropped. Unlike ExoPlayer, it renders no audio or video.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2, which is not served here (see README): only what RDVPlayer uses.
 * prepare() reads the source on a thread of its own and decodes nothing: the player is READY
 * once the first bytes arrive, ENDED when the data ends, and on a read error it reports an
 * ExoPlaybackException and goes IDLE. The position advances with the clock while the player is
 * READY and playWhenReady is set. Listeners are called on the thread that built the player.
 */
public class SimpleExoPlayer implements Player, Player.VideoComponent {

    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int videoScalingMode;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private long positionMs;
    private long positionClockMs;
    /** Counts prepare and stop calls; a loader whose number is not the latest is ignored. */
    private volatile int generation;
    private DataSource dataSource;

    private SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static final class Builder {
        /**
         * The context is ignored here, unlike ExoPlayer's Builder, which uses it to build
         * renderers and other components.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public void setVideoScalingMode(int videoScalingMode) {
        // The mode is only stored here; unlike ExoPlayer, nothing is scaled, since no video is
        // rendered.
        this.videoScalingMode = videoScalingMode;
    }

    public void prepare(ProgressiveMediaSource mediaSource) {
        stopLoading();
        positionMs = 0;
        positionClockMs = SystemClock.elapsedRealtime();
        setState(STATE_BUFFERING);
        final int loading = generation;
        final DataSource source = mediaSource.dataSourceFactory.createDataSource();
        dataSource = source;
        Thread loader = new Thread(() -> load(source, mediaSource, loading), "ExoPlayer:Loader");
        loader.setDaemon(true);
        loader.start();
    }

    private void load(DataSource source, ProgressiveMediaSource mediaSource, int loading) {
        try {
            source.open(mediaSource.uri);
            byte[] buffer = new byte[4096];
            boolean first = true;
            while (loading == generation && source.read(buffer, 0, buffer.length) != -1) {
                if (first) {
                    first = false;
                    post(loading, () -> setState(STATE_READY));
                }
            }
            post(loading, () -> setState(STATE_ENDED));
        } catch (IOException | RuntimeException e) {
            post(loading, () -> {
                ExoPlaybackException error = new ExoPlaybackException(e);
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
                setState(STATE_IDLE);
            });
        } finally {
            source.close();
        }
    }

    private void post(int loading, Runnable event) {
        handler.post(() -> {
            if (loading == generation) {
                event.run();
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        syncPosition();
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    public void stop() {
        stopLoading();
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        positionClockMs = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    public long getCurrentPosition() {
        if (state != STATE_READY || !playWhenReady) {
            return positionMs;
        }
        long elapsed = SystemClock.elapsedRealtime() - positionClockMs;
        return positionMs + (long) (elapsed * playbackParameters.speed);
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        syncPosition();
        this.playbackParameters = playbackParameters;
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    /** The stand-in decodes nothing, so the length is never known. */
    public long getDuration() {
        return C.TIME_UNSET;
    }

    private void stopLoading() {
        generation++;
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
    }

    private void syncPosition() {
        positionMs = getCurrentPosition();
        positionClockMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (this.state == state) {
            return;
        }
        syncPosition();
        this.state = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
