package ba.rdv.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import ba.rdv.android.preferences.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SongTest extends StationTest {
    private ViewPagerActivity activity;

    @Override
    protected List<String> playlist() {
        // The first entry ends in 8 instead of StationTest's 240, so the switch to the second song
        // happens within one test.
        return Arrays.asList("Halid Beslic, Miljacka, 8", "Dino Merlin, Sredinom, 200");
    }

    @Before
    public void showTheFirstSong() throws InterruptedException {
        activity = startApp();
        // "Halid Beslic" from the playlist is shown upper-cased.
        waitFor(() -> text(activity, R.id.current_artist).equals("HALID BESLIC"));
    }

    @Test
    public void theSongOnAirShowsWithItsPictureAndNotificationThenTheNextSong() throws InterruptedException {
        assertEquals("Miljacka", text(activity, R.id.current_title));
        assertEquals("http://www.radio.example/share/pictures/0.png", Preferences.getLastSavedUrl(activity));
        ImageView picture = activity.findViewById(R.id.current_image);
        // The placeholder's corner pixel tells the pictures apart: once the drawable's pixel
        // differs, the downloaded picture has replaced the placeholder.
        int placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_container2).getPixel(0, 0);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) != placeholder);

        // Sleeps for the real time left until 8000 ms after the station started. If more than 8000
        // ms have already passed, the argument is negative and Thread.sleep throws
        // IllegalArgumentException.
        Thread.sleep(8000 - (System.currentTimeMillis() - stationStartedAt));
        idleFor(Duration.ofSeconds(30));
        waitFor(() -> text(activity, R.id.current_artist).equals("DINO MERLIN"));
        assertEquals("Sredinom", text(activity, R.id.current_title));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read only once its large icon is set. Its text still names the first
        // song.
        waitFor(() -> shadowOf(manager).getNotification(1).getLargeIcon() != null);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("HALID BESLIC - Miljacka", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aFailedFetchShowsTheConnectionToastAndKeepsTheSong() throws InterruptedException {
        activity.findViewById(R.id.btn_play_stop).performClick();
        // With play stopped and the station down, the next fetch fails.
        station.stop();
        idleFor(Duration.ofSeconds(30));
        waitFor(() -> "Problem u konekciji. Isteklo vrijeme pokušavanja.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("HALID BESLIC", text(activity, R.id.current_artist));
        assertEquals("Miljacka", text(activity, R.id.current_title));
    }
}
