/*
 * Drives one MediaRecorder and one MediaPlayer over the same file, each created on start and
 * released on stop. Every start first runs the matching stop, so repeated starts never leave an
 * older recorder or player open. releaseMemory runs both stops, which return at once when there is
 * nothing to release.
 */
package ba.rdv.android.audiorecord;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import ba.rdv.android.utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the voice comment with MediaRecorder into the given file and plays it back from that
 * file with MediaPlayer. Each new recording replaces the file.
 */
public class Snimalica {
    private static final String TAG = "Snimalica";

    private final File mFile;
    private MediaRecorder mRecorder;
    private FileOutputStream mOutput;
    private MediaPlayer mPlayer;
    /**
     * Set when playback reaches the end of the recording, cleared when playback starts.
     */
    public boolean isPlaybackOver = false;

    public Snimalica(Activity activity, File file) {
        mFile = file;
    }

    public void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    public void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * Null unless a recording is in progress.
     */
    public MediaRecorder getRecorder() {
        return mRecorder;
    }

    public void releaseMemory() {
        stopRecording();
        stopPlaying();
    }

    private void startRecording() {
        stopRecording();
        Utilities.createSnimalicaFileStructure();
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, the output format and the encoder set in this order
        // before prepare, or it throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            // Opening the stream truncates the file. The stream stays open in mOutput because the
            // recorder writes through its descriptor until it stops.
            mOutput = new FileOutputStream(mFile);
            mRecorder.setOutputFile(mOutput.getFD());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Recording failed", e);
            stopRecording();
        }
    }

    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet; the file is then left without audio.
            Log.e(TAG, "Stopping the recorder failed", e);
        }
        // Runs even when stop threw, so the recorder's resources are freed in every case.
        mRecorder.release();
        mRecorder = null;
        try {
            // The stream is null when the FileOutputStream constructor itself threw.
            if (mOutput != null) {
                mOutput.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Closing the recording failed", e);
        }
        mOutput = null;
    }

    private void startPlaying() {
        stopPlaying();
        // Cleared before the new start. Completion, or a failed start below, sets it again, so a
        // failed playback reads the same as a finished one.
        isPlaybackOver = false;
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaybackOver = true;
            }
        });
        try {
            mPlayer.setDataSource(mFile.getAbsolutePath());
            // prepare is synchronous and blocks the calling thread until the file is ready to
            // play.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Playback failed", e);
            isPlaybackOver = true;
        }
    }

    private void stopPlaying() {
        if (mPlayer == null) {
            return;
        }
        // Releasing fires no completion, so a manual stop leaves isPlaybackOver as it was.
        mPlayer.release();
        mPlayer = null;
    }
}
