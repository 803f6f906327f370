package ba.rdv.android.custom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time since its base as mm:ss and, while it runs, calls its tick listener on every whole
 * second since the base. isPlayback tells the listener whether the time counts a playback rather
 * than a recording.
 */
public class Chronometer extends TextView {

    public interface OnChronometerTickListener {
        void onChronometerTick(Chronometer chronometer);
    }

    public boolean isPlayback = false;
    private long mBase;
    private boolean mRunning;
    private OnChronometerTickListener mOnChronometerTickListener;

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBase(SystemClock.elapsedRealtime());
    }

    public void setBase(long base) {
        mBase = base;
        updateText(SystemClock.elapsedRealtime());
    }

    public long getBase() {
        return mBase;
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    public void start() {
        mRunning = true;
        removeCallbacks(mTick);
        mTick.run();
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mTick);
    }

    private void updateText(long now) {
        long seconds = Math.max(0, (now - mBase) / 1000);
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            updateText(now);
            if (mOnChronometerTickListener != null) {
                mOnChronometerTickListener.onChronometerTick(Chronometer.this);
            }
            // The listener may have stopped the chronometer.
            if (mRunning) {
                postDelayed(this, 1000 - (now - mBase) % 1000);
            }
        }
    };
}
