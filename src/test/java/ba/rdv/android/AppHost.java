package ba.rdv.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ba.rdv.android.streaming.StreamingService;

/**
 * Robolectric as the app's host: what Android gives and Robolectric does not. It plays the part
 * of Android's service manager (runs the services that the app starts and stops each time the main
 * looper has been idled), grants install-time permissions, lets the clock run on task by task
 * with frames that follow it, and evens out two differences of the JVM (below).
 */
public abstract class AppHost {
    static {
        // Retrofit tells Android by the VM's name, and only there hands its callbacks to the main
        // thread: Robolectric runs the app on the JVM, whose name is another.
        System.setProperty("java.vm.name", "Dalvik");
        // Android's URLConnection.getContent gives an image's stream; the JVM's an AWT image source.
        try {
            URLConnection.setContentHandlerFactory(mimeType -> mimeType.startsWith("image/") ? new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            } : null);
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this JVM
        }
    }

    protected ServiceController<StreamingService> streaming;

    /**
     * Frames come as the clock moves on. Robolectric's default moves the clock on at each frame
     * instead, which never ends while an endless animation (the Snimalica mic's) runs.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Android grants these at install, as they ask nothing of the user. */
    @Before
    public void grantInstallPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.FOREGROUND_SERVICE);
    }

    @After
    public void stopStreaming() {
        if (streaming != null) {
            streaming.destroy();
        }
    }

    /** Starts the app as its launcher does, and lets it lay out its pages. */
    protected ViewPagerActivity startApp() throws InterruptedException {
        ViewPagerActivity activity = Robolectric.setupActivity(ViewPagerActivity.class);
        waitFor(() -> activity.findViewById(R.id.btn_play_stop) != null);
        return activity;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The activity's fragment of the given type, or null. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs what is due on the main looper, then the services started or stopped meanwhile. The
     * clock moves on by 10 ms, as some of Robolectric's messages (dialog buttons, broadcasts) are
     * due only a few milliseconds after they are sent.
     */
    protected void idle() {
        idleFor(Duration.ofMillis(10));
    }

    /**
     * Lets the app's clock run on by the given time, 10 ms at a time: Robolectric's own idleFor
     * moves the clock at once, so a task that posts itself again would run only once.
     */
    protected void idleFor(Duration duration) {
        for (long ms = 0; ms < duration.toMillis(); ms += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, duration.toMillis() - ms)));
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                if (streaming == null) {
                    streaming = Robolectric.buildService(StreamingService.class, intent).create().startCommand(0, 1);
                }
            }
            while (shadowOf(app()).getNextStoppedService() != null) {
                if (streaming != null) {
                    streaming.destroy();
                    streaming = null;
                }
            }
        }
    }

    /**
     * Lets the app run, its clock keeping up with the real one, until the condition holds; fails
     * after ten seconds.
     */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idleFor(Duration.ofMillis(50));
        }
    }
}
