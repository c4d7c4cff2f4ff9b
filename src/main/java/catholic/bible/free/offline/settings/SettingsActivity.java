/*
 * Shows the settings screen by putting a SettingsFragment over the whole content area, with an up
 * arrow when the theme provides an action bar.
 */
package catholic.bible.free.offline.settings;

import android.os.Bundle;

import app.settings.SettingsFragment;
import catholic.bible.free.offline.BaseActivity;

/**
 * The settings screen: hosts SettingsFragment, which also carries the screen's menu.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because BaseActivity fills the shared fields here.
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After a restore the fragment manager brings the earlier fragment back, so adding one
        // again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
