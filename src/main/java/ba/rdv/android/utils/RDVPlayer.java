/*
 * Wraps an ExoPlayer that plays one sound at a time from a URI and reports playback to a
 * ProgressListener. preparePlayer builds a progressive source for the stored mSoundFile. Because
 * playWhenReady starts true, the player's READY event calls startPlaying, which sets mIsPlaying
 * and starts a Handler loop that reports the position every 500 ms. stopPlaying and STATE_ENDED
 * clear the flag and stop the loop; onStop releases the player, and onResume rebuilds it and
 * prepares the same sound again. setProgressListener must be called before a source is prepared,
 * because startPlaying, stopPlaying, the loop and the player events all call the listener without
 * a null check.
 */
package ba.rdv.android.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import ba.rdv.android.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class RDVPlayer {
    private static final String TAG = "RDVPlayer";
    private SimpleExoPlayer mExoPlayer;
    private DataSource.Factory dataSourceFactory;
    private Handler handler;
    protected String userAgent;
    private ProgressListener progressListener;
    /**
     * Tracks this class's own play requests and the end event. setPlayPause and setProgress branch
     * on it alone, not on the player's state.
     */
    private boolean mIsPlaying = false;
    private boolean mIsLooping = false;
    private Context mContext;
    /**
     * The last URI given to preparePlayer. onResume prepares it again, and getSoundFullLength
     * compares against it.
     */
    private String mSoundFile = "";

    public RDVPlayer(Context context) {
        // Handler() binds to the constructing thread's looper, so the progress task runs on that
        // thread.
        handler = new Handler();
        mContext = context;
        initExoPlayer();
        initListener();
    }

    /**
     * onResume calls this again. Each call replaces the player and the data source factory, so
     * initListener must follow to receive events from the new player.
     */
    public void initExoPlayer() {
        userAgent = Util.getUserAgent(mContext, mContext.getString(R.string.app_name));
        dataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent);

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(mContext);
        mExoPlayer = builder.build();
        mExoPlayer.getVideoComponent().setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // Set before any source is prepared, so playback begins by itself once the player reaches
        // READY; that event is what calls startPlaying in the listener.
        mExoPlayer.setPlayWhenReady(true);
    }

    public void preparePlayer(String url) {
        mSoundFile = url;
        // Stops only when this class thinks it is playing. mIsPlaying stays true, so the new
        // source's READY event does not call startPlaying again, and the loop already posted keeps
        // reporting for the new source.
        if (mIsPlaying)
            mExoPlayer.stop();

        ProgressiveMediaSource mp3Source = new ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(mSoundFile));

        // prepare loads asynchronously; READY and the duration arrive later through the listener.
        mExoPlayer.prepare(mp3Source);
    }

    public void stopPlaying() {
        Log.d(TAG, "Stop playing");
        mIsPlaying = false;
        // Pausing rather than stopping keeps the source and the position, so startPlaying resumes
        // from the same place.
        mExoPlayer.setPlayWhenReady(false);
        progressListener.onStop();
        setProgress();
    }

    public void startPlaying() {
        // Only a null URI is refused with a toast; any other value is left to the player.
        if (mSoundFile == null) {
            Toast.makeText(mContext, "Sound doesn't exist!", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "Start playing");
        // Setting the flag before playWhenReady means the READY event this may raise sees it true
        // and does not call startPlaying again.
        mIsPlaying = true;
        mExoPlayer.setPlayWhenReady(true);
        progressListener.onStart();
        setProgress();
    }

    /**
     * Releases the player and nulls it, which ends playing. Every other method dereferences
     * mExoPlayer, so onResume must run before any further use.
     */
    public void onStop() {
        mExoPlayer.stop();
        mExoPlayer.release();
        mExoPlayer = null;
        mIsPlaying = false;

        // The loop is cancelled, but the listener's onStop is not called.
        handler.removeCallbacks(mUpdateTimeTask);
    }

    public void onResume() {
        // Does nothing while the player exists. After onStop it rebuilds the player and listener
        // and prepares the source, and playback restarts once ready because playWhenReady is true.
        if (mExoPlayer == null) {
            initExoPlayer();
            initListener();
            preparePlayer(mSoundFile);
        }
    }

    public void seekTo(long progress) {
        // Math.abs turns a negative request into a forward seek: -3000 seeks to 3000 ms.
        mExoPlayer.seekTo(Math.abs(progress));
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public long getCurrentPosition() {
        // ExoPlayer positions are in milliseconds; abs keeps the value passed to onProgress
        // non-negative.
        return Math.abs(mExoPlayer.getCurrentPosition());
    }

    public void setPlaybackSpeed(float speed) {
        Log.d(TAG, "Speed " + speed);
        // The second argument is pitch, held at 1.0 so only the tempo changes.
        PlaybackParameters playbackSpeed = new PlaybackParameters(speed, 1.0f);
        mExoPlayer.setPlaybackParameters(playbackSpeed);
    }

    public boolean isLooping() {
        return mIsLooping;
    }

    public void setLooping(boolean isLooping) {
        mIsLooping = isLooping;
    }

    public long getDuration() {
        // Before the source is ready this is C.TIME_UNSET, a negative sentinel; getSoundFullLength
        // maps it to 0.
        return mExoPlayer.getDuration();
    }

    public boolean fileExist(String uri) {
        boolean fileExist = false;
        // Treats uri as a local file path. It is false when Helper.checkIfStringIsValid rejects
        // uri, and is logged only when the path is checked.
        if (Helper.checkIfStringIsValid(uri)) {
            File f = new File(uri);
            fileExist = f.exists();
            Log.d(TAG, "File URI: " + uri);
            Log.d(TAG, "File exist: " + fileExist);
        }
        return fileExist;
    }

    public long getSoundFullLength(String url) {
        // Any url other than the current mSoundFile returns 0, even an existing file.
        if (fileExist(url) && url.equals(mSoundFile)) {
            // Reinitialises only if the player was released. The player knows only the length of
            // the source it has prepared, and only once it is ready; else the length is 0.
            onResume();
            long duration = mExoPlayer.getDuration();
            return duration == C.TIME_UNSET ? 0 : Math.abs(duration);
        } else
            return 0;
    }

    public void setPlayPause() {
        if (mIsPlaying) {
            stopPlaying();
        } else {
            startPlaying();
        }
    }

    public void setPlayPause(long startStamp, long endStamp) {
        if (mIsPlaying) {
            stopPlaying();
        } else {
            startPlaying();
        }
    }

    private void setProgress() {
        // post runs the task on the next looper turn, and the task posts itself again. One post
        // therefore yields one loop every 500 ms until removeCallbacks cancels it.
        if (mIsPlaying) {
            if (handler == null)
                handler = new Handler();
            handler.post(mUpdateTimeTask);
        } else {
            handler.removeCallbacks(mUpdateTimeTask);
        }
    }


    /**
     * Returns this so the call can be chained after the constructor.
     */
    public RDVPlayer setProgressListener(ProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * The same Runnable instance is what removeCallbacks cancels, so it must stay a single field.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            progressListener.onProgress(getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Attaches to the current player only. onResume calls this again after rebuilding, because the
     * old listener went with the released player.
     */
    public void initListener() {
        mExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(TAG, "Player state " + playbackState);
                // At the end the progress loop stops, playing ends and the listener is told.
                if (playbackState == Player.STATE_ENDED) {
                    mIsPlaying = false;
                    handler.removeCallbacks(mUpdateTimeTask);
                    progressListener.onPlayEnded();
                }

                // READY with playWhenReady set while not yet playing marks the player as playing
                // and starts the progress loop; a pause stays paused.
                if (playbackState == Player.STATE_READY && playWhenReady && !mIsPlaying) {
                    startPlaying();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Passes on only the message text; mIsPlaying and the progress loop are left as
                // they are.
                progressListener.onError(error.getMessage());
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });
    }

    /**
     * onProgress receives the non-negative position in milliseconds from getCurrentPosition.
     */
    public interface ProgressListener {

        public void onProgress(long progress);

        public void onStop();

        public void onStart();

        public void onPlayEnded();

        public void onError(String error);
    }
}
