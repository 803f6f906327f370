/*
 * Inflates the activity_about_us layout as the whole screen; the activity keeps no state and
 * handles no input.
 */
package ba.rdv.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the station's about text.
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
