package ba.rdv.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command, not a test (surefire leaves it out unless it is named): starts the
 * app in Robolectric, lets it run for -Dseconds (20 by default) and prints what the main screen
 * shows whenever it changes, then the notifications posted. The station stand-in must be running,
 * with -Dhttp.proxyHost and -Dhttp.proxyPort pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun extends AppHost {

    @Test
    public void run() throws InterruptedException {
        ViewPagerActivity activity = startApp();
        String shown = "";
        for (long tenths = 0; tenths < Long.getLong("seconds", 20) * 10; tenths++) {
            Thread.sleep(100);
            idleFor(Duration.ofMillis(100));
            String screen = screen(activity);
            if (!screen.equals(shown)) {
                System.out.printf("%5.1f s  %s%n", tenths / 10.0, screen);
                shown = screen;
            }
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (notification.getLargeIcon() != null ? " | with picture" : ""));
        }
    }

    private static String screen(ViewPagerActivity activity) {
        View playStop = activity.findViewById(R.id.btn_play_stop);
        boolean stopShown = playStop.getBackground().getConstantState()
                .equals(activity.getDrawable(R.drawable.btn_stop).getConstantState());
        return text(activity, R.id.current_artist) + " - " + text(activity, R.id.current_title)
                + " | time " + text(activity, R.id.time_bar_text)
                + (shown(activity, R.id.stream_loading_spinner) ? " (buffering)" : "")
                + (shown(activity, R.id.time_bar_container_error_bar) ? " | stream error" : "")
                + " | " + (stopShown ? "stop button: playing" : "play button: stopped");
    }
}
