package ba.rdv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StationTest {

    @Test
    public void startShowsTheMainScreenAndStartsTheStream() throws InterruptedException {
        ViewPagerActivity activity = startApp();

        View playStop = activity.findViewById(R.id.btn_play_stop);
        assertNotNull(playStop);
        assertNotNull("StreamingService started", streaming);
        assertEquals(activity.getDrawable(R.drawable.btn_stop).getConstantState(),
                playStop.getBackground().getConstantState());
    }
}
