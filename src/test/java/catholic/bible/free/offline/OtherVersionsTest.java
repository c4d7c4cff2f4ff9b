/*
 * Opens the home screen, the screens behind its menu, the chapter dialog and the AgainstAnother
 * provider under Robolectric. Each is driven the way a user or the app's own code would drive it,
 * and the tests check what it starts, the rows it lists and what it writes through
 * BibleRepository. Data is seeded through the shared repository before a screen is built. The
 * lists fill through loaders that query off the main thread, so row checks go through await, which
 * keeps running UI-thread tasks until the condition holds or five seconds pass. In this data, row
 * id 21 is the verse Matthew 1:1, as the copy and reader checks show.
 */
package catholic.bible.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.LongStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.activities.WebPageActivity;
import catholic.bible.free.offline.jrcnhwf.ExcelleRiches;
import catholic.bible.free.offline.receiver.NotificationReceiver;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.util.BibleRepository;

/** The classes kept from other versions of the app, started the way their own code starts them. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton the screens read from, used directly to seed data and to inspect what the
     * screens stored.
     */
    private final BibleRepository repository = BibleRepository.getInstance(app);

    private static void idle() {
        // Runs posted and delayed main-thread tasks, so loader callbacks and dialog work queued
        // there take effect.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /** The row ids of a list or grid, once its loader (which queries on a background thread) has shown them. */
    private static void assertRows(AdapterView<?> view, Long... expected) {
        // Waits first and asserts afterwards, so a timeout still fails with the expected and
        // actual id lists shown side by side.
        await(() -> ids(view).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), ids(view));
    }

    private static Long[] books(long first, long last) {
        // Inclusive range of boxed ids: books(47, 73) gives the 27 ids 47 through 73.
        return LongStream.rangeClosed(first, last).boxed().toArray(Long[]::new);
    }

    private static List<Long> ids(AdapterView<?> view) {
        List<Long> ids = new ArrayList<>();
        // Reads the ids through the adapter rather than the child views, so rows that are not laid
        // out count as well.
        for (int i = 0; i < view.getAdapter().getCount(); i++) ids.add(view.getAdapter().getItemId(i));
        return ids;
    }

    private static void await(BooleanSupplier done) {
        // When the deadline passes, await returns without failing and leaves the caller's
        // assertion to report.
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
            idle();
        }
    }

    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns the class name of the started screen. If the intent names no component, as a
        // chooser does, it returns the action; if nothing was started, it returns null.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /** Long-presses the list row and picks the context-menu item, as a user does. */
    private static void contextItem(ListView list, int position, int itemId) {
        // Robolectric shows the row's context menu as an AlertDialog whose list items are
        // MenuItems, so the wanted item is found by id and clicked by its list position.
        list.showContextMenuForChild(list.getChildAt(position));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        // Reached only when no item in the menu carries the id.
        fail("no context-menu item " + itemId);
    }

    private static int background(View row) {
        // Throws ClassCastException if the row background is not a ColorDrawable.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void homeListsTheTabsFromAgainstAnotherAndOpensABook() {
        ResistJudgments home = Robolectric.buildActivity(ResistJudgments.class,
                new Intent(app, ResistJudgments.class).putExtra("Ref", "Splash")).setup().get();
        GridView grid = home.findViewById(R.id.librosList);
        // The grid starts with all 73 books; the oldBooks and newBooks tabs then narrow it to ids
        // 1–46 and 47–73.
        assertRows(grid, books(1, 73));
        home.findViewById(R.id.oldBooks).performClick();
        assertRows(grid, books(1, 46));
        home.findViewById(R.id.newBooks).performClick();
        assertRows(grid, books(47, 73));
        // The click passes position 0 of the second tab and its id 47, which opens ExcelleRiches
        // for book 47, named Matthew.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 47);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ExcelleRiches.class.getName(), next.getComponent().getClassName());
        assertEquals(47, next.getIntExtra("Book", 0));
        assertEquals("Matthew", next.getStringExtra("BookName"));

        // the counted launch set the daily-verse alarm at the default time
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent daily = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's saved intent goes to NotificationReceiver with action "1", and its trigger
        // falls at hour 8 in the default time zone.
        assertEquals(NotificationReceiver.class.getName(), daily.getComponent().getClassName());
        assertEquals("1", daily.getAction());
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, when.get(Calendar.HOUR_OF_DAY));
        // Both counters read 1 after the single launch in a fresh test environment.
        assertEquals(1, home.getSharedPreferences("BiblePreferences", 0).getInt("isAlarm", 0));
        assertEquals(1, home.getSharedPreferences("BiblePreferences", 0).getInt("numRun", 0));
    }

    @Test
    public void homeMenuOpensWhatItNamesAndExitDialogCloses() {
        ResistJudgments home = Robolectric.buildActivity(ResistJudgments.class).setup().get();
        // Parallel arrays: the menu id at index i must start the screen class at the same index.
        int[] items = {R.id.menu_fav, R.id.menu_notes, R.id.menu_high, R.id.menu_settings, R.id.menu_ads, R.id.menu_store};
        Class<?>[] screens = {BattleBodies.class, BreadthGentiles.class, OfferDaughters.class, SettingsActivity.class,
                SubscriptionActivity.class, WebPageActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), started(home));
        }
        shadowOf(home).clickMenuItem(R.id.menu_share);
        // Share goes through a chooser, so started reports the action, not a class.
        assertEquals(Intent.ACTION_CHOOSER, started(home));

        home.onBackPressed();
        // Back shows an exit dialog instead of finishing; the activity finishes once the dialog's
        // yes button is pressed.
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void favouritesListAndContextMenuActOnTheDatabase() {
        // Seeds verses 21 and 22 as favourites and marks 22 with the code the newer screens store
        // for kabrahaMessen.
        repository.toggleFavorite("21");
        repository.toggleFavorite("22");
        repository.setMark("22", AppHelper.INSTANCE.getColorCode("kabrahaMessen"));
        // Font step 2 is stored before the screen is built, so the rows are drawn at that size.
        AppHelper.INSTANCE.getPrefs(app).edit().putInt("fontSize", 2).apply();
        BattleBodies screen = Robolectric.buildActivity(BattleBodies.class).setup().get();
        ListView list = screen.findViewById(R.id.versiculosList);
        // A row with id -1 comes before the verse rows 21 and 22.
        assertRows(list, -1L, 21L, 22L);
        // the font-size dialog's step 2 is the text scale 1.2 of the 14sp verse text, as in the other lists
        TextView text = list.getChildAt(1).findViewById(R.id.ver_texto);
        // Pixels divided by density give sp: 14 × 1.2 = 16.8, with 0.5 allowed.
        assertEquals(14 * 1.2f, text.getTextSize() / screen.getResources().getDisplayMetrics().density, 0.5f);
        // a mark set in the new screens shows in its own colour
        assertEquals(screen.getColor(R.color.kabrahaMessen), background(list.getChildAt(2)));

        // Row 1 is verse 21, so the click opens ChapterActivity at book 47, chapter 1.
        list.getChildAt(1).performClick();
        Intent verse = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), verse.getComponent().getClassName());
        assertEquals(47, verse.getIntExtra("Book", 0));
        assertEquals(1, verse.getIntExtra("Chap", 0));

        contextItem(list, 1, R.id.mark);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The violet choice on the mark sheet must be stored as the kabrahaMessen code.
        sheet.findViewById(R.id.violet).performClick();
        idle();
        // stored as the same colour code as the new screens store
        Cursor marked = repository.getVerse(21);
        assertEquals(AppHelper.INSTANCE.getColorCode("kabrahaMessen"), marked.getInt(marked.getColumnIndexOrThrow("mark")));
        int violet = screen.getColor(R.color.kabrahaMessen);
        // The list redraws through its loader, so the new background is polled for.
        await(() -> background(list.getChildAt(1)) == violet);
        assertEquals(violet, background(list.getChildAt(1)));
        // A highlights screen built now lists both marked verses and colours the first character
        // of verse 21's book name with its mark colour.
        OfferDaughters highlights = Robolectric.buildActivity(OfferDaughters.class).setup().get();
        ListView marks = highlights.findViewById(R.id.versiculosList);
        assertRows(marks, -1L, 21L, 22L);
        View first = marks.getChildAt(1);
        Spanned book = (Spanned) ((TextView) first.findViewById(R.id.ver_book)).getText();
        assertEquals(violet, book.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());

        // The fav item toggles verse 21 off, so it leaves the database and, after the reload, the
        // list.
        contextItem(list, 1, R.id.fav);
        assertFalse(repository.isFavorite("21"));
        assertRows(list, -1L, 22L);
    }

    @Test
    public void notesListAndContextMenuActOnTheDatabase() {
        // Notes are keyed by book index, chapter and verse, so book number 47 is first turned into
        // its index.
        int index = repository.getBookIndex(47);
        repository.saveNote(index, 1, 1, "Generations");
        // Installs a package under the name the whats item targets, so that item has something to
        // start.
        shadowOf(app.getPackageManager()).installPackage(whatsApp());
        BreadthGentiles screen = Robolectric.buildActivity(BreadthGentiles.class).setup().get();
        ListView list = screen.findViewById(R.id.versiculosList);
        assertRows(list, -1L, 21L);

        contextItem(list, 1, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text carries the reference of verse 21.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Matthew 1:1"));
        contextItem(list, 1, R.id.whats);
        assertEquals("com.whatsapp", shadowOf(screen).getNextStartedActivity().getPackage());
        contextItem(list, 1, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, started(screen));

        contextItem(list, 1, R.id.note);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.hcondemnAnswe)).setText("Changed");
        note.findViewById(R.id.ok).performClick();
        // The stored note is the new text followed by a "|" separator.
        assertTrue(repository.getNote(index, 1, 1).startsWith("Changed|"));

        list.getChildAt(1).performClick();
        Intent verse = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), verse.getComponent().getClassName());
    }

    private static PackageInfo whatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        return info;
    }

    @Test
    public void chapterDialogOpensTheReaderAtTheChosenChapter() {
        ExcelleRiches host = Robolectric.buildActivity(ExcelleRiches.class,
                new Intent(app, ExcelleRiches.class).putExtra("Book", 47).putExtra("BookName", "Matthew")).setup().get();
        // The dialog shows a two-chapter grid for book 47. Clicking position 1 (chapter 2) opens
        // the reader there and stores "2" under a key that carries the book name.
        new ChapterDialog(host).showChapters(47, 2, "Matthew");
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.hchariotsTogetherListing);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 2);
        Intent reader = shadowOf(host).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(47, reader.getIntExtra("Book", 0));
        assertEquals(2, reader.getIntExtra("Chap", 0));
        assertEquals("2", AppHelper.INSTANCE.getPrefs(app).getString("lastMatthew", null));
    }

    @Test
    public void againstAnotherAloneAnswersAsTheRegisteredProvider() {
        repository.toggleFavorite("21");
        repository.setMark("22", 3);
        repository.saveNote(repository.getBookIndex(47), 1, 1, "Note");
        // Built on its own, outside the resolver, so its answers can be compared with the
        // registered provider's answers for each uri.
        AgainstAnother alone = Robolectric.buildContentProvider(AgainstAnother.class).create().get();
        ContentResolver registered = app.getContentResolver();
        Uri[] uris = {AgainstAnother.booksUri, AgainstAnother.booksOldUri, AgainstAnother.booksNewUri, AgainstAnother.chapsUri,
                AgainstAnother.versesUri, AgainstAnother.favsUri, AgainstAnother.notesUri, AgainstAnother.highlightsUri};
        // Expected row count and first _id per uri. Books: 73, 46 and 27 rows, starting at ids 1,
        // 1 and 47. Chapters: 1 and 2 of book 47. Verses: five of chapter 2, starting at id 26.
        // Then one favourite (21), one note (21) and one mark (22).
        int[] counts = {73, 46, 27, 2, 5, 1, 1, 1};
        long[] firstIds = {1, 1, 47, 1, 26, 21, 21, 22};
        for (int i = 0; i < uris.length; i++) {
            // chapters and verses take the book from the sort order and the chapter from the selection
            Cursor own = alone.query(uris[i], null, "2", null, "47");
            Cursor shared = registered.query(uris[i], null, "2", null, "47");
            assertEquals(uris[i].toString(), counts[i], own.getCount());
            assertEquals(uris[i].toString(), shared.getCount(), own.getCount());
            own.moveToFirst();
            shared.moveToFirst();
            // Only column 0 is compared, so each uri's first column must hold the row id.
            assertEquals(firstIds[i], own.getLong(0));
            assertEquals(shared.getLong(0), own.getLong(0));
        }
    }
}
