/*
 * An activity reached from a notification that applies the saved night mode, logs the visit, and
 * starts SettingsActivity with FLAG_ACTIVITY_NO_HISTORY, so the settings screen leaves no
 * back-stack entry.
 */
package catholic.bible.free.offline.components;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import catholic.bible.free.offline.BaseActivity;

import catholic.bible.free.offline.Analytics;
import catholic.bible.free.offline.settings.SettingsActivity;

public class NotificationSettingsActivity extends BaseActivity {

    int modType;


    @Override
    public void onBackPressed() {
        // Back closes this activity without any other handling.
        finish();   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no mode is stored, 1 is used.
        modType = preferences.getInt("modType", 1);
        AppCompatDelegate.setDefaultNightMode(modType);
        Analytics.INSTANCE.logEvent(this, "Settings", "Open", "From notification");
        Intent settingsIntent = new Intent (this, SettingsActivity.class);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(settingsIntent);

     }
}
