package ba.rdv.android;

import org.junit.After;
import org.junit.Before;

import java.util.Arrays;
import java.util.List;

import ba.rdv.android.network.NetworkCore;
import station.StationServer;

/**
 * Runs the station stand-in on this machine for each test and points the JVM's HTTP proxy (and
 * HTTPS proxy, so that nothing leaves the machine) at it, as the README's start command does.
 */
public abstract class StationTest extends AppHost {
    protected StationServer station;
    protected long stationStartedAt;

    protected List<String> playlist() {
        return Arrays.asList("Halid Beslic, Miljacka, 240", "Dino Merlin, Sredinom, 200");
    }

    @Before
    public void startStation() throws Exception {
        stationStartedAt = System.currentTimeMillis();
        station = new StationServer(0, playlist());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(station.port()));
        }
        NetworkCore.reinitAdapter();
    }

    @After
    public void stopStation() {
        station.stop();
    }
}
