/*
 * Starts the app before each test, then taps tabs on the main and Snimalica pages and checks the
 * intent each tap starts. clickAndOpen idles after the tap and then takes that intent from the
 * activity's shadow.
 */
package ba.rdv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ba.rdv.android.utils.Consts;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends StationTest {
    private ViewPagerActivity activity;

    @Before
    public void start() throws InterruptedException {
        activity = startApp();
    }

    @Test
    public void facebookTabsOpenTheFacebookAppWhenItIsInstalledElseTheWebPage() {
        // Both pages are present because the pager also builds the page beside the one it shows.
        for (Class<? extends Fragment> page : new Class[]{GlavnaFragment.class, SnimalicaFragment.class}) {
            assertEquals(Consts.mFACEBOOK_URL, clickAndOpen(page, R.id.tab_facebook).getDataString());
        }
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        for (Class<? extends Fragment> page : new Class[]{GlavnaFragment.class, SnimalicaFragment.class}) {
            assertEquals("fb://facewebmodal/f?href=" + Consts.mFACEBOOK_URL,
                    clickAndOpen(page, R.id.tab_facebook).getDataString());
        }
    }

    @Test
    public void portalTabsOpenThePortal() {
        Intent portal = clickAndOpen(GlavnaFragment.class, R.id.tab_rdvportal);
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("http://www.radiostation.example/portal/", portal.getDataString());
        // The Snimalica page's portal tab sends a different address from the main page's tab.
        assertEquals("http://www.radio.example/portal/",
                clickAndOpen(SnimalicaFragment.class, R.id.tab_rdvportal).getDataString());
    }

    @Test
    public void aboutUsOpensTheAboutScreen() {
        Intent about = clickAndOpen(GlavnaFragment.class, R.id.about_us);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // Builds the about screen from the very intent the tab sent, then reads the text of the
        // first view in its content.
        Activity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(screen.getString(R.string.about_us_text), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void shareOpensFacebooksDialogAndTheButtonWaitsForItsResult() throws InterruptedException {
        waitFor(() -> !text(activity, R.id.current_artist).isEmpty());
        Intent share = clickAndOpen(GlavnaFragment.class, R.id.btnLoginToLike);
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        View like = activity.findViewById(R.id.btnLoginToLike);
        // The button stays disabled while Facebook's activity is open; a cancelled result
        // delivered to the activity enables it again.
        assertFalse(like.isEnabled());

        shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);
        assertTrue(like.isEnabled());
    }

    private Intent clickAndOpen(Class<? extends Fragment> page, int id) {
        // Throws NullPointerException when the page or the view with this id is absent.
        fragment(activity, page).getView().findViewById(id).performClick();
        idle();
        // Removes the intent from the shadow's queue of started activities; the result is null
        // when that queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }
}
