/*
 * Drives the app's reading screens under Robolectric, from the launcher through home, a book's
 * chapters and a chapter's verses, then back out. launcher() grants the intro's permissions and
 * overlay access so the launcher forwards straight to home. home() starts MathaHolocau with the
 * intent the launcher recorded, and tab() and tap() click through the grid and lists. Each test
 * passes the intent one screen starts into start() for the next screen. shown() is the shared
 * wait: it idles the main looper and sleeps until a list's CursorAdapter holds a new, non-null
 * cursor with laid-out rows, then reads one TextView from each row.
 */
package catholic.bible.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import adapters.VerseCursorAdapter;
import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.jrcnhwf.ExcelleRiches;

/** The reading path as the app walks it: launcher, home, a book's chapters, a chapter's verses, and back. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPathTest {

    /**
     * setup() runs create, start, post-create, resume and visible, so the screen's views exist and
     * its loaders have been started before the caller looks at it.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // The launcher, once the user has granted what the intro asks for (so no intro page is needed).
    private static LaunchActivity launcher() {
        // The grants go on the shared application's shadow, so they also hold for every later
        // screen in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        return start(LaunchActivity.class, null);
    }

    private static MathaHolocau home() {
        // The launcher's started intent is only recorded, not run; handing that intent, with its
        // Splash extra, to home gives MathaHolocau the same extras a real launch would.
        return start(MathaHolocau.class, shadowOf(launcher()).getNextStartedActivity());
    }

    // The texts of the list's shown rows (view id in each row), once its loader has given it a
    // cursor other than the one it had.
    private static List<String> shown(AbsListView list, int id, Cursor old) {
        // This allows up to 250 rounds of 20 ms of looper time plus 20 ms of real sleep, about 5 s
        // of wall time at most, because loaders deliver off the main thread. The loop stops once
        // the cursor is neither null nor the old one and at least one row is laid out. If that
        // never happens it falls through with whatever rows exist, and the caller's assertion
        // fails.
        for (int n = 0; n < 250 && (cursor(list) == null || cursor(list) == old || list.getChildCount() == 0); n++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait becomes an error, so the test fails instead of carrying on
                // with the interrupt swallowed.
                throw new AssertionError(e);
            }
        }
        List<String> texts = new ArrayList<>();
        // Only rows the list has laid out as children are read, not the whole cursor, so get(0) is
        // the first laid-out row.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> shown(AbsListView list, int id) {
        // A null old cursor means any non-null cursor ends the wait; this form is for a list's
        // first load.
        return shown(list, id, null);
    }

    private static Cursor cursor(AbsListView list) {
        // The cast assumes a CursorAdapter, which every list passed to shown here has.
        return ((CursorAdapter) list.getAdapter()).getCursor();
    }

    // Taps the tab and returns the books the grid then shows.
    private static List<String> tab(MathaHolocau home, int tab) {
        AbsListView grid = home.findViewById(R.id.avesselHusban);
        // The cursor is kept from before the click so shown() waits for the tab's reload rather
        // than returning the previous tab's rows.
        Cursor old = cursor(grid);
        home.findViewById(tab).performClick();
        return shown(grid, R.id.igovernoStandet, old);
    }

    // Taps the shown row with that text and returns the screen it starts.
    private static Intent tap(Activity screen, AbsListView list, int id, String text) {
        // This is a child index, which equals the adapter position only while the list is
        // unscrolled; a text that isn't shown gives -1.
        int position = shown(list, id).indexOf(text);
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        // performItemClick runs the screen's item listener at once, so the intent it starts is
        // already recorded on the screen's shadow.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent chaptersOfMatthew() {
        MathaHolocau home = home();
        // Switching to the zfettersUtter tab first puts Matthew among the laid-out rows, as that
        // tab's first book.
        tab(home, R.id.zfettersUtter);
        return tap(home, home.findViewById(R.id.avesselHusban), R.id.igovernoStandet, "Matthew");
    }

    @Test
    public void launcherOpensHomeFromSplash() {
        LaunchActivity launcher = launcher();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MathaHolocau.class.getName(), next.getComponent().getClassName());
        // The home intent carries "Splash" under the key xwidowhWtif, and the launcher is
        // finishing once it has handed off.
        assertEquals("Splash", next.getStringExtra("xwidowhWtif"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void homeTabsShowAllBooksThoseUpToTheSplitAndThoseAfter() {
        MathaHolocau home = home();
        AbsListView grid = home.findViewById(R.id.avesselHusban);
        // The first load holds all 73 books. The iitgrxYdctg tab narrows the cursor to the first
        // 46, zfettersUtter to the remaining 27 (46 + 27 = 73), and mamasiaPoure brings back all
        // 73.
        assertEquals("Genesis", shown(grid, R.id.igovernoStandet).get(0));
        assertEquals(73, cursor(grid).getCount());
        assertEquals("Genesis", tab(home, R.id.iitgrxYdctg).get(0));
        assertEquals(46, cursor(grid).getCount());
        assertEquals(Arrays.asList("Matthew", "Mark"), tab(home, R.id.zfettersUtter).subList(0, 2));
        assertEquals(27, cursor(grid).getCount());
        tab(home, R.id.mamasiaPoure);
        assertEquals(73, cursor(grid).getCount());
    }

    @Test
    public void tappingABookOpensItsChapters() {
        Intent intent = chaptersOfMatthew();
        assertEquals(ExcelleRiches.class.getName(), intent.getComponent().getClassName());
        // Matthew is book 47, the first one after the 46 of the iitgrxYdctg tab.
        assertEquals(47, intent.getIntExtra("Book", 0));
        ExcelleRiches chapters = start(ExcelleRiches.class, intent);
        // Exactly two chapter rows are laid out, so the data this run loads holds chapters 1 and 2
        // of Matthew.
        assertEquals(Arrays.asList("1", "2"), shown(chapters.findViewById(R.id.glatewNephth), R.id.jpcqkChastis));
        assertEquals("Matthew", ((TextView) chapters.getSupportActionBar().getCustomView().findViewById(R.id.ysabbathFooli)).getText().toString());
    }

    @Test
    public void tappingAChapterOpensItsVersesInOrderNumbered() {
        ExcelleRiches chapters = start(ExcelleRiches.class, chaptersOfMatthew());
        Intent intent = tap(chapters, chapters.findViewById(R.id.glatewNephth), R.id.jpcqkChastis, "2");
        assertEquals(ChapterActivity.class.getName(), intent.getComponent().getClassName());
        ChapterActivity reader = start(ChapterActivity.class, intent);
        ListView list = reader.findViewById(android.R.id.list);
        // This call only waits for the verse cursor; the rows are then built straight from the
        // adapter with getView, so every verse is checked and not just the laid-out ones.
        shown(list, R.id.dfaithThese);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's tag is its VerseViewHolder, which gives the number and text views without
            // looking up ids.
            VerseCursorAdapter.VerseViewHolder row = (VerseCursorAdapter.VerseViewHolder) list.getAdapter().getView(i, null, list).getTag();
            numbers.add(row.number.getText().toString());
            if (i == 0) assertTrue(row.text.getText().toString().startsWith("When Jesus therefore was born in Bethlehem"));
            assertEquals(View.VISIBLE, row.number.getVisibility());
        }
        // Chapter 2 yields five verses, numbered 1 to 5 in order.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), numbers);
    }

    @Test
    public void upInTheActionBarGoesBack() {
        ExcelleRiches chapters = start(ExcelleRiches.class, chaptersOfMatthew());
        ChapterActivity reader = start(ChapterActivity.class,
                tap(chapters, chapters.findViewById(R.id.glatewNephth), R.id.jpcqkChastis, "1"));
        AppState.backPressCount = 0; // static: other tests' presses would survive in this JVM
        // clickMenuItem sends android.R.id.home to the activity's options-item handling, as the
        // action bar's Up arrow would.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
        shadowOf(chapters).clickMenuItem(android.R.id.home);
        assertTrue(chapters.isFinishing());
    }

    @Test
    public void backFromHomeAsksBeforeClosing() {
        MathaHolocau home = home();
        // The first Back only shows the confirm dialog, and its no button dismisses it with home
        // still running; after the second Back, the yes button finishes home.
        home.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.no).performClick();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }
}
