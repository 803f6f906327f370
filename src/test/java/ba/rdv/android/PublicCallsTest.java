/*
 * Calls the app's parsers, network call, image view, preferences and file helper directly, outside
 * the screens, against the test station, whose songs come from playlist(). The feed tests expect
 * the now-playing feed to hold only the second playlist song and the played list to hold both
 * songs, newest first, with picture numbers that follow the playlist order. Besides the usual
 * results, the tests check a wrong root, an unreachable host, a missing time, a blank picture, a
 * null context and a picture the station lacks.
 */
package ba.rdv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import ba.rdv.android.network.ProxyService;
import ba.rdv.android.network.pojo.LastPlayedList;
import ba.rdv.android.network.pojo.LastPlayedSong;
import ba.rdv.android.parser.xml.LastPlayedEvent;
import ba.rdv.android.parser.xml.LastPlayedXMLPullParser;
import ba.rdv.android.parser.xml.saxparser.current.LastPlayedSaxParser;
import ba.rdv.android.parser.xml.saxparser.sviralismo.SviraliSmoSaxParser;
import ba.rdv.android.preferences.Preferences;
import ba.rdv.android.utils.Consts;
import ba.rdv.android.utils.LoaderImageView;
import ba.rdv.android.utils.Utilities;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest extends StationTest {
    /**
     * The now-playing feed. Given to the played-list parser, it serves as a feed with the wrong
     * root.
     */
    private static final String NOW_PLAYING = "http://www.radio.example/share/xml/lastplayed.ashx";

    @Override
    protected List<String> playlist() {
        return List.of("Halid Beslic, Miljacka, 1", "Dino Merlin, Sredinom, 200");
    }

    @Test
    public void saxParsersReadTheSongFeeds() throws InterruptedException {
        Thread.sleep(1000);
        List<LastPlayedEvent> now = new LastPlayedSaxParser(NOW_PLAYING).parse();
        assertEquals(1, now.size());
        assertSong(now.get(0), "Dino Merlin", "Sredinom", 1);

        List<LastPlayedEvent> played = new SviraliSmoSaxParser(Consts.mLastPlayedListUrl).parse();
        assertEquals(2, played.size());
        assertSong(played.get(0), "Dino Merlin", "Sredinom", 1);
        assertSong(played.get(1), "Halid Beslic", "Miljacka", 0);
        // Each song is a separate event object, not one instance refilled for every element.
        assertNotSame(played.get(0), played.get(1));
    }

    @Test
    public void saxParsersThrowOnAnotherRootOrAnUnreachableFeed() {
        // Each parser fails on the other's feed. Once the station stops, the failed connection
        // also surfaces as a RuntimeException.
        assertThrows(RuntimeException.class, () -> new LastPlayedSaxParser(Consts.mLastPlayedListUrl).parse());
        assertThrows(RuntimeException.class, () -> new SviraliSmoSaxParser(NOW_PLAYING).parse());
        station.stop();
        assertThrows(RuntimeException.class, () -> new LastPlayedSaxParser(NOW_PLAYING).parse());
    }

    @Test
    public void pullParserAddsEachSongAtItsTime() throws Exception {
        // The first song has a blank picture and a time; the second has neither a picture nor a
        // time.
        String xml = "<songs><song><title>A</title><artist>X</artist><picture> </picture><time>10:00</time></song>"
                + "<song><title>B</title><artist>Y</artist></song></songs>";
        List<LastPlayedEvent> songs = new LastPlayedXMLPullParser()
                .ParseLastPlayedEvent(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Only the first song comes back, so a song without a time element is not added.
        assertEquals(1, songs.size());
        assertEquals("A", songs.get(0).getmTitle());
        assertEquals("10:00", songs.get(0).getmTime());
        // The blank picture comes back as an empty string.
        assertEquals("", songs.get(0).getmPicture());
    }

    @Test
    public void playedSongsCallDeliversEachSong() throws InterruptedException {
        Thread.sleep(1000);
        LastPlayedList[] list = new LastPlayedList[1];
        // Retrofit delivers the callback on the main looper, which waitFor idles. onFailure throws
        // there, and that fails the test.
        ProxyService.getLastPlayedList(new Callback<LastPlayedList>() {
            @Override
            public void onResponse(Call<LastPlayedList> call, Response<LastPlayedList> response) {
                list[0] = response.body();
            }

            @Override
            public void onFailure(Call<LastPlayedList> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitFor(() -> list[0] != null);
        List<LastPlayedSong> songs = list[0].getSongList();
        assertEquals(2, songs.size());
        assertEquals("Dino Merlin", songs.get(0).getArtist());
        assertEquals("Sredinom", songs.get(0).getTitle());
        // The second song carries picture 0 and a time made of three two-digit groups.
        assertEquals("http://www.radio.example/share/pictures/0.png", songs.get(1).getPicture());
        assertTrue(songs.get(1).getTime().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void loaderImageViewShowsTheSpinnerThenThePictureOrTheFallback() throws InterruptedException {
        // Loading starts in the constructor; child 0 is the spinner and child 1 the image.
        LoaderImageView view = new LoaderImageView(app(), "http://www.radio.example/share/pictures/0.png");
        View spinner = view.getChildAt(0);
        ImageView image = (ImageView) view.getChildAt(1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spinner.getVisibility());
        // The picture arrives as a BitmapDrawable 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertNotNull("faded in", image.getAnimation());

        // The station serves no picture at this address, so the fallback drawable is expected.
        view.setImageDrawable("http://www.radio.example/share/pictures/99.png");
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(app().getDrawable(R.drawable.image_container2).getConstantState(),
                image.getDrawable().getConstantState());
    }

    @Test
    public void preferencesKeepTheirValuesWithTheirDefaults() {
        assertEquals("", Preferences.getLastSavedUrl(app()));
        assertTrue(Preferences.getIsFirstLoad(app()));
        assertFalse(Preferences.getRadioState(app()));
        assertEquals("-1", Preferences.getIsLikeButtonBlocked(app()));
        // A null context gives an empty string instead of the default "-1".
        assertEquals("", Preferences.getIsLikeButtonBlocked(null));
        assertEquals(0, Preferences.getLastLikingTime(app()));

        Preferences.setLastSavedUrl(app(), "http://x/1.png");
        // A null URL leaves the stored one in place, as the read below shows.
        Preferences.setLastSavedUrl(app(), null);
        Preferences.setIsFirstLoad(app(), false);
        Preferences.setNewTitle(app(), "Miljacka");
        Preferences.setNewArtist(app(), "Halid");
        Preferences.setRadioState(app(), true);
        Preferences.setLastLikingTime(app(), 42);
        Preferences.setLastPostedTitle(app(), "Sredinom");
        assertEquals("http://x/1.png", Preferences.getLastSavedUrl(app()));
        assertFalse(Preferences.getIsFirstLoad(app()));
        assertEquals("Miljacka", Preferences.getNewTitle(app()));
        assertEquals("Halid", Preferences.getNewArtist(app()));
        assertTrue(Preferences.getRadioState(app()));
        assertEquals(42, Preferences.getLastLikingTime(app()));
        assertEquals("Sredinom", Preferences.getLastPostedTitle(app()));
    }

    @Test
    public void deleteRecursiveRemovesAFolderWithItsFiles() throws Exception {
        // deleteRecursive has to empty each folder before removing it, since File.delete refuses a
        // non-empty folder; the nested folder and file test that.
        File dir = Files.createTempDirectory("RDVLive").toFile();
        File snimalica = new File(dir, "Snimalica");
        assertTrue(snimalica.mkdirs());
        Files.write(new File(snimalica, Consts.SNIMALICA_FILENAME_3GP).toPath(), new byte[]{1});
        Utilities.deleteRecursive(dir);
        assertFalse(dir.exists());
    }

    private static void assertSong(LastPlayedEvent song, String artist, String title, int picture) {
        assertEquals(artist, song.getmArtist());
        assertEquals(title, song.getmTitle());
        // The picture is matched by the end of its path, whatever host name comes before .example.
        assertTrue(song.getmPicture().endsWith(".example/share/pictures/" + picture + ".png"));
        assertTrue(song.getmTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The parsers leave the drawable unset.
        assertNull(song.getmPictureDrawable());
    }
}
