/*
 * Builds the launch screen as a ViewPager whose page count and pages follow one screen-width check
 * made in onCreate. Phones open on the main page and run Snimalica's checks when the user pages
 * back to it. Tablets wire the snimalica_openit tab through fragment lifecycle callbacks, so the
 * wiring is redone whenever the main page's view is rebuilt. Fragments are looked up in the
 * fragment manager each time they are needed and never held.
 */
package ba.rdv.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ba.rdv.android.utils.Consts;

/**
 * The launcher and the target of the notifications. On phones the pager holds the Snimalica page
 * left of the main screen, which it shows first; on tablets the pager holds the main screen alone
 * and its snimalica_openit tab opens Snimalica as a dialog.
 */
public class ViewPagerActivity extends FragmentActivity {

    private static final int SNIMALICA_PAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // Read once and captured by the adapter and both branches below, so page count, page
        // contents and tab wiring agree for this activity instance.
        final boolean isTablet = isTablet();

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (!isTablet && position == SNIMALICA_PAGE) {
                    return new SnimalicaFragment();
                }
                // The adapter calls this only for a position it has no fragment for yet, then
                // reuses the fragment it tagged.
                return GlavnaFragment.newInstance();
            }

            @Override
            public int getCount() {
                return isTablet ? 1 : 2;
            }
        });

        if (isTablet) {
            // Passing false limits the callbacks to fragments of this manager, not their child
            // fragments.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                                          @NonNull View v, Bundle savedInstanceState) {
                            if (f instanceof GlavnaFragment) {
                                v.findViewById(R.id.snimalica_openit).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new SnimalicaFragment().show(getSupportFragmentManager(), "snimalica");
                                    }
                                });
                            }
                        }
                    }, false);
        } else {
            // Jumps to the main page without animation; the page-change listener is added
            // afterwards, so this jump runs none of the Snimalica checks.
            pager.setCurrentItem(SNIMALICA_PAGE + 1, false);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    SnimalicaFragment snimalica = findFragment(SnimalicaFragment.class);
                    // The fragment is null until the pager has created the Snimalica page, and the
                    // checks run only when page 0 is selected.
                    if (position != SNIMALICA_PAGE || snimalica == null) {
                        return;
                    }
                    snimalica.checkForUnsentFile();
                    // The info alert shows until SNIMALICA_SHOW_INFO is stored as false; it reads
                    // as true when it was never set.
                    if (PreferenceManager.getDefaultSharedPreferences(ViewPagerActivity.this)
                            .getBoolean(Consts.SNIMALICA_SHOW_INFO, true)) {
                        snimalica.showInfoAlert();
                    }
                }
            });
        }
    }

    /**
     * Stops the live stream through the main screen's play/stop button, if it plays.
     */
    public void turnOffStream() {
        GlavnaFragment glavna = findFragment(GlavnaFragment.class);
        if (glavna != null && glavna.isPlayOn()) {
            // The click runs the button's own listener, so the stream stops by the same path as a
            // user tap.
            glavna.imgPlayStop.performClick();
        }
    }

    private <T extends Fragment> T findFragment(Class<T> type) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private boolean isTablet() {
        Configuration config = getResources().getConfiguration();
        // A screen 600 dp wide on its shortest side gets the two-page phone layout; one 800 dp
        // wide gets the tablet layout.
        return config.smallestScreenWidthDp >= 720;
    }
}
