package ba.rdv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ba.rdv.android.streaming.StreamingServiceBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class StreamTest extends StationTest {
    private ViewPagerActivity activity;
    private View playStop;

    @Before
    public void startPlaying() throws InterruptedException {
        activity = startApp();
        playStop = activity.findViewById(R.id.btn_play_stop);
        waitFor(() -> !shown(activity, R.id.stream_loading_spinner));
    }

    @Test
    public void playCountsTheTimeThenStopResetsItAndPlayStartsAgain() throws InterruptedException {
        // 3 s of simulated time must move the time text off 00:00 and the progress bar off 0.
        idleFor(Duration.ofSeconds(3));
        assertNotEquals("00:00", text(activity, R.id.time_bar_text));
        assertNotEquals(0, ((ProgressBar) activity.findViewById(R.id.live_stream_progress_bar)).getProgress());
        assertEquals(true, shown(activity, R.id.live_stream_progress_bar));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 1 carries the title "RDV Live".
        assertEquals("RDV Live", shadowOf(notifications).getNotification(1).extras.getString("android.title"));

        playStop.performClick();
        idle();
        // Stop must clear the streaming field, reset the time text to 00:00 and show the play
        // drawable.
        assertNull("StreamingService stopped", streaming);
        assertEquals("00:00", text(activity, R.id.time_bar_text));
        assertButton(R.drawable.btn_play);

        playStop.performClick();
        idle();
        assertNotNull("StreamingService started again", streaming);
        assertButton(R.drawable.btn_stop);
        // After restart, the time text must move off 00:00 again.
        waitFor(() -> !text(activity, R.id.time_bar_text).equals("00:00"));
    }

    @Test
    public void aStreamThatCanNotBeReadShowsTheErrorBarAndStopsPlay() throws InterruptedException {
        // Stopping the station makes the stream unreadable, so the error bar shows, the service
        // stops and the button returns to play.
        station.stop();
        waitFor(() -> shown(activity, R.id.time_bar_container_error_bar));
        assertNull("StreamingService stopped", streaming);
        assertButton(R.drawable.btn_play);
    }

    @Test
    public void theRestartBroadcastStartsTheStreamingService() throws InterruptedException {
        // Play is stopped first, so the broadcast alone must bring the streaming service back.
        playStop.performClick();
        idle();
        activity.sendBroadcast(new Intent(activity, StreamingServiceBroadcastReceiver.class));
        waitFor(() -> streaming != null);
    }

    private void assertButton(int drawable) {
        // Drawables are compared by constant state because getDrawable builds a new object on each
        // call.
        assertEquals(activity.getDrawable(drawable).getConstantState(), playStop.getBackground().getConstantState());
    }
}
