package catholic.bible.free.offline;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import catholic.bible.free.offline.activities.IntroActivity;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Launcher: opens the intro when it has a permission page to show, else the home screen with the
 * launch source "Splash", which counts as a run there.
 */
public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A toolbar button brings its action here; the home carries it out from ExtraData.
        String action = getIntent().getStringExtra("Action");
        if (action != null) AppHelper.INSTANCE.getPreferences(this).edit().putString("ExtraData", action).apply();
        Intent intent = introIntent();
        if (intent == null) {
            intent = new Intent(this, MathaHolocau.class);
            intent.putExtra("xwidowhWtif", "Splash");
        }
        startActivity(intent);
        finish();
    }

    /**
     * The intro with the permission states, when one of its permission pages is needed (by the
     * rules IntroActivity builds its pages with) and the user has not chosen never to be asked.
     */
    private Intent introIntent() {
        SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(this);
        boolean location = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean state = EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
        boolean overlay = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this);
        boolean autostart = prefs.getInt("chinesePermission", 0) == 1;
        boolean chinese = false;
        for (Intent screen : AppHelper.INSTANCE.autostartIntents) {
            chinese |= getPackageManager().resolveActivity(screen, PackageManager.MATCH_DEFAULT_ONLY) != null;
        }
        boolean askLocation = prefs.getInt("find", Integer.parseInt(getString(R.string.jvrbfxMonths))) == 1;
        boolean askState = prefs.getInt("state", Integer.parseInt(getString(R.string.lcollarRov))) == 1;
        if (prefs.getBoolean("neverPermissions", false) || !((!location && askLocation)
                || ((!state || !overlay) && askState) || (chinese && !autostart))) {
            return null;
        }
        return new Intent(this, IntroActivity.class).putExtra("Perm_Location", location).putExtra("Perm_State", state)
                .putExtra("Perm_Overlay", overlay).putExtra("Perm_Chinese", autostart).putExtra("Is_Chinese", chinese);
    }
}
