package ba.rdv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import ba.rdv.android.utils.Consts;

@RunWith(RobolectricTestRunner.class)
public class SnimalicaTest extends StationTest {
    /**
     * Tests check whether this file exists to tell whether a recording was made or deleted.
     */
    private final File recording = new File(Environment.getExternalStorageDirectory(), "RDVLive/Snimalica/RDV_snimak.3gp");
    private ViewPagerActivity activity;

    /** The device: its storage is mounted, and its player knows a 3 s recording at the app's path. */
    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering this path lets ShadowMediaPlayer prepare the file. Its 3000 ms duration is
        // why the playback test idles 4 s before Play shows again.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void theInfoAlertShowsWithThePageUntilTurnedOff() throws InterruptedException {
        startAndShowSnimalica();
        // Showing the page opens the info dialog while the SNIMALICA_SHOW_INFO preference has not
        // been cleared.
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Novo: Snimalica!", shadowOf(info).getTitle().toString());
        click(info, DialogInterface.BUTTON_NEGATIVE);
        // The preference is read with a default of true, so a key that was never written also
        // fails this check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Consts.SNIMALICA_SHOW_INFO, true));

        showPage(1);
        showPage(0);
        // Leaving the page and coming back must not open a new dialog, so the latest dialog is
        // still the one dismissed above.
        assertEquals(info, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutPermissionsATapOnlyAsksForThem() throws InterruptedException {
        startAndShowSnimalica();
        // Without granted permissions, the click requests RECORD_AUDIO and then
        // WRITE_EXTERNAL_STORAGE, in that order. The tag stays grey and no file is written.
        view(R.id.snimalica_snimi).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
        assertEquals("grey", view(R.id.snimalica_mic_bg).getTag());
        assertFalse(recording.exists());
    }

    @Test
    public void recordPauseResumeAndPlayBack() throws InterruptedException {
        startAndShowSnimalica();
        // Permissions are granted before Snimi is clicked, so the click starts recording instead
        // of asking.
        grant();
        view(R.id.snimalica_snimi).performClick();
        // The tag shows the state: green while recording, red after the mic toggles it or Prekini
        // stops it.
        assertEquals("green", view(R.id.snimalica_mic_bg).getTag());
        assertTrue(recording.exists());
        view(R.id.snimalica_mic).performClick();
        assertEquals("red", view(R.id.snimalica_mic_bg).getTag());
        view(R.id.snimalica_mic).performClick();
        assertEquals("green", view(R.id.snimalica_mic_bg).getTag());
        view(R.id.snimalica_prekini_snimanje).performClick();
        assertEquals("red", view(R.id.snimalica_mic_bg).getTag());
        assertShown(R.id.snimalica_play);

        view(R.id.snimalica_play).performClick();
        idle();
        // Playing the recording turns off the live stream, and the streaming field stays null.
        assertFalse("the stream is off", glavna().isPlayOn());
        assertNull(streaming);
        assertShown(R.id.snimalica_stop);
        assertFalse(view(R.id.snimalica_posalji).isEnabled());
        // 4 s is more than the 3000 ms duration registered in device(), so playback finishes and
        // Play and Posalji come back.
        idleFor(Duration.ofSeconds(4));
        assertShown(R.id.snimalica_play);
        assertTrue(view(R.id.snimalica_posalji).isEnabled());

        view(R.id.snimalica_play).performClick();
        // Playing while the stream is stopped must not restart the stream. Stop in mid-playback
        // also brings back Play and Posalji.
        assertFalse("a stopped stream stays stopped", glavna().isPlayOn());
        view(R.id.snimalica_stop).performClick();
        assertShown(R.id.snimalica_play);
        assertTrue(view(R.id.snimalica_posalji).isEnabled());
    }

    @Test
    public void recordingStopsAfterOneMinute() throws InterruptedException {
        startAndShowSnimalica();
        grant();
        view(R.id.snimalica_snimi).performClick();
        // 61 s passes the one-minute limit by one second, so recording has already stopped by
        // itself and shown the limit toast.
        idleFor(Duration.ofSeconds(61));
        assertEquals("red", view(R.id.snimalica_mic_bg).getTag());
        assertEquals("Maksimalna dužina snimka je 1 minuta", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendAttachesTheRecordingThenDeletesIt() throws InterruptedException {
        startAndShowSnimalica();
        grant();
        record();
        Intent chooser = send();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        Uri attachment = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI naming the recording, not a file path.
        assertEquals("content://ba.rdv.android/snimalica/RDV_snimak.3gp", attachment.toString());
        // An OK result from the chooser deletes the recording without asking.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(recording.exists());

        record();
        // A cancelled send opens the delete question instead. Its positive button deletes the file
        // and resets the page to grey with Snimi shown.
        shadowOf(activity).receiveResult(send(), Activity.RESULT_CANCELED, null);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Izbrisati snimku", shadowOf(delete).getTitle().toString());
        click(delete, DialogInterface.BUTTON_POSITIVE);
        assertFalse(recording.exists());
        assertEquals("grey", view(R.id.snimalica_mic_bg).getTag());
        assertShown(R.id.snimalica_snimi);
    }

    @Test
    public void theUnsentAlertKeepsOrDeletesTheRecording() throws InterruptedException {
        // The info is turned off and committed before start, so the latest dialog after the page
        // change is the unsent alert, not the info.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(Consts.SNIMALICA_SHOW_INFO, false).commit();
        startAndShowSnimalica();
        grant();
        record();
        // Leaving the page and coming back with an unsent recording opens the alert.
        showPage(1);
        showPage(0);
        AlertDialog unsent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Snimka nije poslana", shadowOf(unsent).getTitle().toString());
        // The negative button keeps the recording, with Play and Posalji still usable.
        click(unsent, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(recording.exists());
        assertShown(R.id.snimalica_play);
        assertTrue(view(R.id.snimalica_posalji).isEnabled());

        showPage(1);
        showPage(0);
        // The second time, the positive button deletes the recording.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(recording.exists());
        assertShown(R.id.snimalica_snimi);
    }

    @Test
    public void playWithoutTheRecordingSaysItDoesNotExist() throws InterruptedException {
        startAndShowSnimalica();
        grant();
        record();
        // The file is removed behind the page's back, so Play finds nothing.
        assertTrue(recording.delete());
        view(R.id.snimalica_play).performClick();
        assertEquals("Snimak ne postoji", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void onTabletsTheTabOpensSnimalicaAsADialog() throws InterruptedException {
        activity = startApp();
        // On sw720dp the pager has a single page, so Snimalica is opened from its tab as a
        // DialogFragment.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        activity.findViewById(R.id.snimalica_openit).performClick();
        // view() needs both the fragment and its view, so the test waits for both.
        waitFor(() -> snimalica() != null && snimalica().getView() != null);
        assertTrue(((DialogFragment) snimalica()).getDialog().isShowing());
        view(R.id.snimalica_close).performClick();
        // Close removes the fragment from the activity.
        waitFor(() -> snimalica() == null);
    }

    private void startAndShowSnimalica() throws InterruptedException {
        activity = startApp();
        showPage(0);
    }

    private void showPage(int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        idle();
    }

    private void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Records with Snimi and stops with Prekini. */
    private void record() {
        view(R.id.snimalica_snimi).performClick();
        view(R.id.snimalica_prekini_snimanje).performClick();
        // Every caller depends on the file existing after Prekini.
        assertTrue(recording.exists());
    }

    private Intent send() {
        view(R.id.snimalica_posalji).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    private void click(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        // The test waits until the dialog closes, so later lookups of the latest dialog and file
        // checks see what the click did.
        waitFor(() -> !dialog.isShowing());
    }

    private void assertShown(int id) {
        assertEquals(View.VISIBLE, view(id).getVisibility());
    }

    private View view(int id) {
        // This throws NullPointerException if the fragment is not attached or has no view yet,
        // which is why the tablet test waits first.
        return snimalica().getView().findViewById(id);
    }

    private SnimalicaFragment snimalica() {
        return fragment(activity, SnimalicaFragment.class);
    }

    private GlavnaFragment glavna() {
        return fragment(activity, GlavnaFragment.class);
    }
}
