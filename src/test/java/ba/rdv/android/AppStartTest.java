/*
 * Starts the app under Robolectric and checks two startup results. The main screen comes up with
 * the streaming service running and the stop image shown, and the song notification is posted on a
 * channel that exists even when every stream request fails.
 */
package ba.rdv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StationTest {

    @Test
    public void startShowsTheMainScreenAndStartsTheStream() throws InterruptedException {
        ViewPagerActivity activity = startApp();

        View playStop = activity.findViewById(R.id.btn_play_stop);
        assertNotNull(playStop);
        assertNotNull("StreamingService started", streaming);
        // Constant states are compared because each getDrawable call returns a new drawable
        // object.
        assertEquals(activity.getDrawable(R.drawable.btn_stop).getConstantState(),
                playStop.getBackground().getConstantState());
    }

    @Test
    public void theSongNotificationIsPostedOnAChannelThatExistsWhileTheStreamCanNotBeReached() throws Exception {
        ProxySelector station = ProxySelector.getDefault();
        int closedPort;
        // Binding to port 0 gets a free port; once the socket closes, connections to that port are
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only paths under /stream/ go to the refused port. Every other request keeps the
                // previous selector, so the song feed still loads.
                return uri.getPath().startsWith("/stream/") ? List.of(nowhere) : station.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            ViewPagerActivity activity = startApp();
            // An artist on screen shows the feed was read before thirty seconds of app time run
            // on.
            waitFor(() -> !text(activity, R.id.current_artist).isEmpty());
            idleFor(Duration.ofSeconds(30));
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(() -> shadowOf(manager).getNotification(1) != null);
            Notification notification = shadowOf(manager).getNotification(1);
            assertNotNull("its channel", manager.getNotificationChannel(notification.getChannelId()));
        } finally {
            // Restores the previous selector so that later tests in this JVM reach the station
            // again.
            ProxySelector.setDefault(station);
        }
    }
}
