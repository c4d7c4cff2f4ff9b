/*
 * Drives the launcher and the intro pager under Robolectric, and checks three things: which pages
 * the intro builds, what each page's button asks for, and where the launcher goes as permissions,
 * stored preferences or resolvable autostart screens change. Every activity is built through open,
 * which records its controller so tearDown can shut it down. Pages are identified by each
 * fragment's "slider-position" argument but fetched by pager position, so which kind sits at a
 * position depends on the permissions granted before the intro opens.
 */
package catholic.bible.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import catholic.bible.free.offline.activities.IntroActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is private access; the assertions show the launcher and the pages read and write
     * these keys here.
     */
    private final SharedPreferences appPrefs = app.getSharedPreferences("BiblePreferences", 0);

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // Takes each recorded activity through pause, stop and destroy so no screen outlives its
        // test.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    /**
     * setup runs create, start, resume and makes the activity visible. Draining the main looper
     * after it lets posted work such as filling the pager finish before callers look at views.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Starts the launcher and returns the screen it opens. */
    private Intent launch() {
        LaunchActivity launcher = open(LaunchActivity.class, null);
        // The launcher must finish at once, leaving the intent it started as the only result.
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    private IntroActivity openIntro() {
        return open(IntroActivity.class, launch());
    }

    private int[] pageTitles(IntroActivity intro) {
        // Reads kinds rather than positions: with no permission granted the five pages report [0,
        // 1, 2, 3, 5].
        ChapterPagerAdapter adapter = (ChapterPagerAdapter) ((ViewPager) intro.findViewById(R.id.sneverPassed)).getAdapter();
        int[] titles = new int[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = adapter.getItem(i).getArguments().getInt("slider-position");
        }
        return titles;
    }

    /** The page shown at a pager position, after moving there. */
    private Fragment showPage(IntroActivity intro, int position) {
        ViewPager pager = intro.findViewById(R.id.sneverPassed);
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        // After the move and a looper pass, the fragment returned has a view, which callers reach
        // through requireView.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void launcherOpensTheIntroWithThePagesThePermissionStateNeeds() {
        Intent intro = launch();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // getBooleanExtra defaults to true, so this holds only if all three extras are present and
        // false.
        assertFalse(intro.getBooleanExtra("Perm_Location", true) || intro.getBooleanExtra("Perm_State", true)
                || intro.getBooleanExtra("Perm_Overlay", true));
        assertEquals("[0, 1, 2, 3, 5]", Arrays.toString(pageTitles(open(IntroActivity.class, intro))));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("[0, 2, 5]", Arrays.toString(pageTitles(openIntro())));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With every permission granted and no autostart screen, the launcher skips the intro and
        // tags the home intent with "Splash".
        Intent home = launch();
        assertEquals(MathaHolocau.class.getName(), home.getComponent().getClassName());
        assertEquals("Splash", home.getStringExtra("xwidowhWtif"));

        // Making the first autostart intent resolve brings in kind 4 although all permissions are
        // granted.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(AppHelper.INSTANCE.autostartIntents.get(0).getComponent());
        assertEquals("[0, 4, 5]", Arrays.toString(pageTitles(openIntro())));
        // A stored 1 under "chinesePermission" sends launches home again despite the resolvable
        // autostart screen.
        appPrefs.edit().putInt("chinesePermission", 1).apply();
        assertEquals(MathaHolocau.class.getName(), launch().getComponent().getClassName());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        appPrefs.edit().putInt("find", 0).apply();
        assertEquals(MathaHolocau.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void pageButtonsAskTheirPermissions() {
        IntroActivity intro = openIntro();
        Fragment location = showPage(intro, 1);
        location.requireView().findViewById(R.id.allowButton).performClick();
        // The mask keeps the low 16 bits, which hold the code the page passed when asking from a
        // fragment: 25 for location, 35 for phone state.
        assertEquals(25, shadowOf(intro).getLastRequestedPermission().requestCode & 0xffff);

        Fragment state = showPage(intro, 2);
        state.requireView().findViewById(R.id.allowButton).performClick();
        assertEquals(35, shadowOf(intro).getLastRequestedPermission().requestCode & 0xffff);

        // Overlay access is not a runtime permission, so the page opens the system settings screen
        // and waits for its result.
        Fragment overlay = showPage(intro, 3);
        overlay.requireView().findViewById(R.id.allowButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(intro).getNextStartedActivityForResult().intent.getAction());

        Intent autostart = AppHelper.INSTANCE.autostartIntents.get(1);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autostart.getComponent());
        // Reopened after the package change; with nothing granted the pager now holds kinds 0 to
        // 5, so position 4 is the autostart page.
        intro = openIntro();
        showPage(intro, 4).requireView().findViewById(R.id.allowButton).performClick();
        assertEquals(autostart.getComponent(), shadowOf(intro).getNextStartedActivity().getComponent());
        assertEquals(1, appPrefs.getInt("chinesePermission", 0));
    }

    @Test
    public void lastPageOpensTheHomeOrStopsTheAsking() {
        IntroActivity intro = openIntro();
        Button next = intro.findViewById(R.id.button);
        // Four presses reach position 4, the last of five pages, where the button shows the
        // qsamariWande text instead of moving on.
        for (int i = 0; i < 4; i++) {
            next.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(intro.getString(R.string.qsamariWande), next.getText().toString());
        next.performClick();
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(MathaHolocau.class.getName(), home.getComponent().getClassName());
        // The home intent is tagged "IntroActivity" here, but "Splash" when the launcher opens
        // home directly.
        assertEquals("IntroActivity", home.getStringExtra("xwidowhWtif"));

        // Position 4 holds kind 5. Confirming its dialog stores "neverPermissions" as true, after
        // which launches go home with nothing granted.
        TextView never = showPage(intro, 4).requireView().findViewById(R.id.allowButton);
        assertEquals(intro.getString(R.string.never_permission), never.getText().toString());
        never.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(appPrefs.getBoolean("neverPermissions", false));
        assertEquals(MathaHolocau.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void locationPageStartsUpdatesAndKeepsTheLastLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        IntroActivity intro = open(IntroActivity.class, null);
        showPage(intro, 1).requireView().findViewById(R.id.logoIcon).performClick();
        ShadowLooper.idleMainLooper();

        Location fix = new Location("fused");
        // The same Location object, not a copy, must reach TogetherRemembrance.lastLocation.
        LocationUpdater.getInstance().onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        assertSame(fix, TogetherRemembrance.lastLocation);
    }
}
