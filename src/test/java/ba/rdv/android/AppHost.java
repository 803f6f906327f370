package ba.rdv.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ba.rdv.android.streaming.StreamingService;

/**
 * Plays the part of Android's service manager, which Robolectric leaves out: runs the services
 * that the app starts and stops, each time the main looper has been idled.
 */
public abstract class AppHost {
    static {
        // Retrofit tells Android by the VM's name, and only there hands its callbacks to the main
        // thread: Robolectric runs the app on the JVM, whose name is another.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected ServiceController<StreamingService> streaming;

    @After
    public void stopStreaming() {
        if (streaming != null) {
            streaming.destroy();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main looper, then the services started or stopped meanwhile. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Lets the app's clock run on by the given time. */
    protected void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        idle();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
