/*
 * Robolectric tests that drive ChapterActivity through the jobs a reader offers: stepping
 * chapters, pickers, search, display toggles, marks, notes, sharing, reading aloud, menus, back
 * handling and the ad slot. Each test opens readers through open(), which builds and resumes the
 * activity, records its controller for tearDown and polls until the verse cursor is on screen.
 * Helpers then act as a user would: tap opens the colour sheet, pick works the long-press menu,
 * dialog idles the main looper and returns the newest dialog, and started pops the next launched
 * intent. Results are read back from the shared "BiblePreferences" file, the repository singleton,
 * the clipboard and the text-to-speech shadow. The static AppState.backPressCount and the default
 * night mode are shared across tests, and tearDown resets the night mode.
 */
package catholic.bible.free.offline;

import static catholic.bible.free.offline.ScreenText.shows;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.jrcnhwf.ExcelleRiches;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.util.BibleRepository;
import catholic.bible.free.offline.verse.VerseActivity;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The chapter reader's jobs, opened as the chapters grid opens it, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class ChapterReaderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The reader writes this file. Chapters are stored as strings under "last" plus the book name,
     * and the book as an int under "lastBook".
     */
    private final SharedPreferences prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    /**
     * Tests write notes straight into this singleton and read marks, highlights, favourites and
     * notes back from it.
     */
    private final BibleRepository repository = BibleRepository.getInstance(app);
    /**
     * Every controller a test builds goes here, so tearDown can take each one through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // The default night mode is static in AppCompatDelegate, so without this reset a test that
        // picks menu_night would leave later tests starting in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    /**
     * Builds the launch intent with the extras the chapters grid sends. quant is the book's
     * chapter count, and "xwidowhWtif" carries the string "Chap" here, while the note editor's
     * return intents carry an int under the same key.
     */
    private static Intent reader(Context c, int book, int chap, int quant, String name) {
        return new Intent(c, ChapterActivity.class).putExtra("Book", book).putExtra("Chap", chap)
                .putExtra("ChapQuant", quant).putExtra("BookName", name).putExtra("xwidowhWtif", "Chap");
    }

    /**
     * setup() runs create, start, resume and visible. The wait afterwards lets every test use rows
     * at once.
     */
    private ChapterActivity open(Intent intent) {
        ActivityController<ChapterActivity> c = Robolectric.buildActivity(ChapterActivity.class, intent).setup();
        controllers.add(c);
        waitForVerses(c.get(), null);
        return c.get();
    }

    private ChapterActivity open(int book, int chap, int quant, String name) {
        return open(reader(app, book, chap, quant, name));
    }

    private static ListView list(ChapterActivity a) {
        return a.findViewById(android.R.id.list);
    }

    /**
     * Returns null until the first load has handed a cursor to the adapter.
     */
    private static Cursor cursor(ChapterActivity a) {
        return ((CursorAdapter) list(a).getAdapter()).getCursor();
    }

    /** Waits until the verses (re)load into the list; old is the cursor shown before. */
    private static void waitForVerses(ChapterActivity a, Cursor old) {
        // Polls up to 250 times with a 20 ms sleep between rounds, so about five seconds of
        // waiting beyond the looper work. After that the test fails.
        for (int n = 0; n < 250; n++) {
            ShadowLooper.idleMainLooper();
            Cursor c = cursor(a);
            // The cursor must be a different object from old, so a reload that kept the same
            // cursor would never count. At least one laid-out row is also needed, so row() finds
            // children. With old null, the first non-null cursor is enough.
            if (c != null && c != old && list(a).getChildCount() > 0) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed and looping on.
                throw new AssertionError(e);
            }
        }
        fail("verses not loaded");
    }

    /**
     * getChildAt takes a child index, which equals the adapter position only while the first row
     * sits at the top, as it does in a freshly opened reader.
     */
    private static View row(ChapterActivity a, int position) {
        return list(a).getChildAt(position);
    }

    private static void tap(ChapterActivity a, int position) {
        ListView l = list(a);
        // The item id passed is the adapter's row id, which the tests also use as the verse's key
        // in the repository.
        l.performItemClick(row(a, position), position, l.getAdapter().getItemId(position));
    }

    private static Dialog dialog() {
        // Idling first lets a dialog posted by the last click show. If none opened, the previous
        // latest dialog comes back.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the verse's context menu and picks the item; false when the menu does not offer it. */
    private static boolean pick(ChapterActivity a, int position, int itemId) {
        list(a).showContextMenuForChild(row(a, position));
        // Under Robolectric the context menu appears as an AlertDialog, so its items can be read
        // from its list.
        AlertDialog menu = (AlertDialog) dialog();
        ListView items = menu.getListView();
        // Items are matched by id, not position, because the menu shows different items per verse,
        // for example the 7777 item and whats.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                shadowOf(items).performItemClick(i);
                ShadowLooper.idleMainLooper();
                return true;
            }
        }
        // Dismissed so an unused menu does not stay up or become the dialog the next helper sees.
        menu.dismiss();
        return false;
    }

    private static boolean message(ChapterActivity a, int string) {
        // Idles first so a message posted by the last action is on screen before ScreenText.shows
        // looks for it.
        ShadowLooper.idleMainLooper();
        return shows(a, string);
    }

    private static Intent started(ChapterActivity a) {
        // Each call consumes one started intent and returns null when none is left. Tests call it
        // to drain intents they do not check.
        return shadowOf(a).getNextStartedActivity();
    }

    private String clip() {
        // Only the text of the clip's first item is returned.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * All three events share the down time t and y = 300, with the move at the midpoint. From 600
     * to 100 is a 500 px leftward swipe, which these tests use for the next chapter; 100 to 600
     * goes to the previous one.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private static boolean dimmed(ImageView button, int color) {
        // Rebuilds the filter the reader is expected to set, the colour with SRC_ATOP, and relies
        // on PorterDuffColorFilter comparing by colour and mode.
        return new PorterDuffColorFilter(button.getContext().getColor(color), PorterDuff.Mode.SRC_ATOP).equals(button.getColorFilter());
    }

    // Previous / next chapter by buttons and swipes, across a book boundary, remembered.
    @Test
    public void stepsChaptersIntoTheNextBookAndBack() {
        // Book 45, chapter 1 of 2.
        ChapterActivity a = open(45, 1, 2, "Zacharias");
        // Swiping to chapter 2 also stores "2" as the last chapter read in this book.
        swipe(list(a), 600, 100);
        Intent next = started(a);
        assertEquals(2, next.getIntExtra("Chap", 0));
        assertEquals("2", prefs.getString("lastZacharias", null));
        // Going back from chapter 1 crosses into book 44, Aggeus. Its single chapter is both first
        // and last, so Chap and ChapQuant are both 1.
        a.findViewById(R.id.prev).performClick();
        Intent before = started(a);
        assertEquals(44, before.getIntExtra("Book", 0));
        assertEquals(1, before.getIntExtra("Chap", 0));
        assertEquals(1, before.getIntExtra("ChapQuant", 0));
        assertEquals("Aggeus", before.getStringExtra("BookName"));

        // Chapter 2 is the book's last, so next crosses into book 46 at chapter 1 with its count
        // of 2 and records "1" for Malachias.
        ChapterActivity last = open(next);
        last.findViewById(R.id.next).performClick();
        Intent into = started(last);
        assertEquals(ChapterActivity.class.getName(), into.getComponent().getClassName());
        assertEquals(46, into.getIntExtra("Book", 0));
        assertEquals(1, into.getIntExtra("Chap", 0));
        assertEquals(2, into.getIntExtra("ChapQuant", 0));
        assertEquals("Malachias", into.getStringExtra("BookName"));
        assertEquals("1", prefs.getString("lastMalachias", null));

        ChapterActivity first = open(into);
        // A rightward swipe from the first chapter of book 46 returns to the last chapter, 2, of
        // book 45.
        swipe(list(first), 100, 600);
        Intent back = started(first);
        assertEquals(45, back.getIntExtra("Book", 0));
        assertEquals(2, back.getIntExtra("Chap", 0));
        assertEquals("Zacharias", back.getStringExtra("BookName"));
        first.findViewById(R.id.prev).performClick();
        // The prev button takes the same way back as the swipe.
        assertEquals(45, started(first).getIntExtra("Book", 0));

        // A swipe across a view that takes no touches itself, reached through its parent.
        int[] swiped = new int[1];
        android.widget.FrameLayout parent = new android.widget.FrameLayout(a);
        View plain = new View(a);
        parent.addView(plain);
        // The listener sits on a plain child View that handles no touches itself. A swipe
        // dispatched to the parent must still reach it.
        plain.setOnTouchListener(new SwipeTouchListener(a) {
            @Override
            public void onSwipeNext() { swiped[0]++; }
        });
        // Without measure and layout both views stay 0 by 0, and touch events at x 600 or 100
        // would reach no child.
        parent.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 800, 600);
        swipe(parent, 600, 100);
        // Exactly one onSwipeNext call for one leftward swipe.
        assertEquals(1, swiped[0]);
    }

    // The first chapter of the first book and the last chapter of the last book go nowhere, their buttons dimmed.
    @Test
    public void firstAndLastChapterOfTheBibleStop() {
        // Book 73 with a single chapter is the end of the Bible. Its next button is tinted
        // hmadmenaWmsf and starts nothing, while prev keeps its normal look.
        ChapterActivity a = open(73, 1, 1, "Apocalypse");
        ImageView next = a.findViewById(R.id.next);
        assertTrue(dimmed(next, R.color.hmadmenaWmsf));
        next.performClick();
        assertNull(started(a));
        assertFalse(dimmed(a.findViewById(R.id.prev), R.color.hmadmenaWmsf));

        // Genesis 1 mirrors this, with prev dimmed and inert and next untouched.
        ChapterActivity first = open(1, 1, 1, "Genesis");
        ImageView prev = first.findViewById(R.id.prev);
        assertTrue(dimmed(prev, R.color.hmadmenaWmsf));
        prev.performClick();
        assertNull(started(first));
        assertFalse(dimmed(first.findViewById(R.id.next), R.color.hmadmenaWmsf));
    }

    // A daily reading remembers the chapter and book and clears the reminder.
    @Test
    public void dailyReadingIsRemembered() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 3010 first, so the daily-reading open can be checked for cancelling
        // it.
        nm.notify(3010, new android.app.Notification.Builder(app, "c").setSmallIcon(android.R.drawable.star_on).build());
        // Daily set to 1 with Ver 3 marks the launch as a daily reading. Opening it must record
        // chapter "2" and book 47.
        open(reader(app, 47, 2, 2, "Matthew").putExtra("Daily", 1).putExtra("Ver", 3));
        assertEquals("2", prefs.getString("lastMatthew", null));
        assertEquals(47, prefs.getInt("lastBook", 0));
        assertNull(shadowOf(nm).getNotification(3010));
    }

    // The title and the "chapters" item open the chapter picker, which marks the last chapter read.
    @Test
    public void chapterPickerOpensAChapter() {
        // Marks chapter 1 as last read, so the picker's first cell is the highlighted one.
        prefs.edit().putString("lastMatthew", "1").apply();
        ChapterActivity a = open(47, 1, 2, "Matthew");
        a.getSupportActionBar().getCustomView().findViewById(R.id.ysabbathFooli).performClick();
        GridView grid = dialog().findViewById(R.id.njhciqTurne);
        // The dialog's grid is never laid out by itself. populateItems creates its cells so
        // getChildAt works.
        shadowOf(grid).populateItems();
        assertEquals(2, grid.getChildCount());
        // The last-read cell, chapter 1, has white text and the other cell svbwDinner. For Matthew
        // with ChapQuant 2 there are exactly two cells.
        assertEquals(a.getColor(android.R.color.white), ((TextView) grid.getChildAt(0).findViewById(R.id.jpcqkChastis)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.svbwDinner), ((TextView) grid.getChildAt(1).findViewById(R.id.jpcqkChastis)).getCurrentTextColor());
        // Cell 1 is chapter 2. The picker launch carries "ModalChap" rather than the grid's "Chap"
        // and updates the remembered chapter.
        shadowOf(grid).performItemClick(1);
        ShadowLooper.idleMainLooper();
        Intent chapter = started(a);
        assertEquals(ChapterActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals(2, chapter.getIntExtra("Chap", 0));
        assertEquals("ModalChap", chapter.getStringExtra("xwidowhWtif"));
        assertEquals("2", prefs.getString("lastMatthew", null));

        // The chapters menu item opens the same picker.
        shadowOf(a).clickMenuItem(R.id.chapters);
        assertTrue(dialog().isShowing());
    }

    // The chapters grid's book picker changes book.
    @Test
    public void bookPickerChangesBook() {
        // The chapters grid, ExcelleRiches, opened for Matthew, offers the book picker from its
        // title.
        Intent i = new Intent(app, ExcelleRiches.class).putExtra("Book", 47).putExtra("BookName", "Matthew");
        ActivityController<ExcelleRiches> c = Robolectric.buildActivity(ExcelleRiches.class, i).setup();
        controllers.add(c);
        c.get().getSupportActionBar().getCustomView().findViewById(R.id.ysabbathFooli).performClick();
        GridView grid = dialog().findViewById(R.id.avesselHusban);
        shadowOf(grid).populateItems();
        assertEquals(73, grid.getAdapter().getCount());
        // Cell 3 maps to book 4, Numbers (position plus one), reopens the grid for that book and
        // stores it as lastBook.
        shadowOf(grid).performItemClick(3);
        Intent book = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ExcelleRiches.class.getName(), book.getComponent().getClassName());
        assertEquals(4, book.getIntExtra("Book", 0));
        assertEquals("Numbers", book.getStringExtra("BookName"));
        assertEquals(4, prefs.getInt("lastBook", 0));
    }

    // The search box filters the chapter's verses; an empty query shows them all again.
    @Test
    public void searchFiltersVerses() {
        ChapterActivity a = open(47, 1, 2, "Matthew");
        Toolbar bar = a.findViewById(androidx.appcompat.R.id.action_bar);
        // The SearchView is the action view of the toolbar item jvrbfxMonths.
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.jvrbfxMonths).getActionView();
        Cursor before = cursor(a);
        // Filtering runs on text change without submit, and each change loads a new cursor, hence
        // the wait against the previous one.
        search.setQuery("Abraham", false);
        waitForVerses(a, before);
        // "Abraham" leaves 2 of the chapter's verses, and the empty view turns into a visible
        // label for the results.
        assertEquals(2, list(a).getAdapter().getCount());
        TextView results = a.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("Search results in this chapter", results.getText().toString());
        before = cursor(a);
        // Clearing the query brings back all 5 rows.
        search.setQuery("", false);
        waitForVerses(a, before);
        assertEquals(5, list(a).getAdapter().getCount());
    }

    // Verse numbers, commentary and notes toggles; the font size dialog applies and keeps its size.
    @Test
    public void displayTogglesAndFontSize() {
        ChapterActivity a = open(47, 1, 2, "Matthew");
        // The first tap on notes leaves showNotes true, shows message ttakenGdphv and keeps the
        // commentary view visible.
        a.findViewById(R.id.notes).performClick();
        assertTrue(message(a, R.string.ttakenGdphv));
        assertTrue(prefs.getBoolean("showNotes", true));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.ver_comment).getVisibility());

        // The note is saved after the chapter loaded, so it only appears once a toggle reloads the
        // list.
        repository.saveNote(47, 1, 1, "Son of David");
        Cursor before = cursor(a);
        // Turning commentary off hides ver_comment, and the note view hcondemnAnswe now shows the
        // saved note.
        a.findViewById(R.id.comments).performClick();
        waitForVerses(a, before);
        assertFalse(prefs.getBoolean("showComments", true));
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.ver_comment).getVisibility());
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.hcondemnAnswe).getVisibility());

        before = cursor(a);
        // The second notes tap stores false and hides the note view.
        a.findViewById(R.id.notes).performClick();
        waitForVerses(a, before);
        assertFalse(prefs.getBoolean("showNotes", true));
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.hcondemnAnswe).getVisibility());

        before = cursor(a);
        // Verse numbers turn INVISIBLE rather than GONE, so they keep their space.
        a.findViewById(R.id.numbers).performClick();
        waitForVerses(a, before);
        assertFalse(prefs.getBoolean("showNumbers", true));
        assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.dfaithThese).getVisibility());

        a.findViewById(R.id.text).performClick();
        Dialog font = dialog();
        ((SeekBar) font.findViewById(R.id.nytkerPlanted)).setProgress(5);
        font.findViewById(R.id.ok).performClick();
        assertEquals(5, prefs.getInt("fontSize", 0));
        ChapterActivity resized = open(started(a));
        assertEquals(1.5f, resized.getResources().getConfiguration().fontScale, 0.001f);

        // The largest step gives the largest scale.
        prefs.edit().putInt("fontSize", 9).apply();
        // Steps 9 and 10 are compared, so the top step must still raise the scale.
        float step9 = open(47, 1, 2, "Matthew").getResources().getConfiguration().fontScale;
        prefs.edit().putInt("fontSize", 10).apply();
        assertTrue(open(47, 1, 2, "Matthew").getResources().getConfiguration().fontScale > step9);
    }

    // Night mode gives the verse rows another background.
    @Test
    public void nightModeChangesTheVerseRows() {
        ChapterActivity day = open(47, 1, 2, "Matthew");
        int dayBackground = ((ColorDrawable) row(day, 0).getBackground()).getColor();
        // The night item changes the default night mode. A new reader then draws its rows on
        // another background colour.
        shadowOf(day).clickMenuItem(R.id.menu_night);
        ChapterActivity night = open(47, 1, 2, "Matthew");
        assertNotEquals(dayBackground, ((ColorDrawable) row(night, 0).getBackground()).getColor());
    }

    // A tap on an unmarked verse offers the colours; a colour is stored and shown; a tap clears it.
    @Test
    public void marksAndClearsAVerse() {
        ChapterActivity a = open(47, 1, 2, "Matthew");
        // The adapter's item id is the verse id the repository is keyed on.
        String id = String.valueOf(list(a).getAdapter().getItemId(1));
        // A tap on an unmarked verse opens the colour sheet.
        tap(a, 1);
        Cursor before = cursor(a);
        dialog().findViewById(R.id.blue).performClick();
        waitForVerses(a, before);
        assertTrue(message(a, R.string.nblessetCrying));
        // The blue button stores the colour code of "bmeddleBrickki" in the verse's mark column.
        // It also puts the verse first in the highlights and paints the row with that colour.
        int blue = AppHelper.INSTANCE.getColorCode("bmeddleBrickki");
        try (Cursor verse = repository.getVerse(Integer.parseInt(id))) {
            assertEquals(blue, verse.getInt(verse.getColumnIndexOrThrow("mark")));
        }
        try (Cursor highlights = repository.getHighlights()) {
            assertTrue(highlights.moveToFirst());
            assertEquals(id, highlights.getString(0));
        }
        assertEquals(AppHelper.INSTANCE.getColorByName(a, "bmeddleBrickki"), ((ColorDrawable) row(a, 1).getBackground()).getColor());

        before = cursor(a);
        // A tap on a marked verse skips the sheet, sets mark back to 0 and shows gdecreeJeroboa.
        tap(a, 1);
        waitForVerses(a, before);
        assertTrue(message(a, R.string.gdecreeJeroboa));
        try (Cursor verse = repository.getVerse(Integer.parseInt(id))) {
            assertEquals(0, verse.getInt(verse.getColumnIndexOrThrow("mark")));
        }

        // The verse menu's mark item reads the mark of its own row.
        before = cursor(a);
        // The mark item on the unmarked row leads to the colour sheet, where green marks it. The
        // same item on the now-marked row clears it back to 0, so the choice depends on that row's
        // own mark.
        assertTrue(pick(a, 1, R.id.mark));
        waitForVerses(a, before);
        before = cursor(a);
        dialog().findViewById(R.id.green).performClick();
        waitForVerses(a, before);
        before = cursor(a);
        assertTrue(pick(a, 1, R.id.mark));
        waitForVerses(a, before);
        try (Cursor verse = repository.getVerse(Integer.parseInt(id))) {
            assertEquals(0, verse.getInt(verse.getColumnIndexOrThrow("mark")));
        }
    }

    // The colour sheet's favourite toggle, copy, share and share as image.
    @Test
    public void colourSheetFavouriteCopyAndShare() {
        ChapterActivity a = open(47, 1, 2, "Matthew");
        String id = String.valueOf(list(a).getAdapter().getItemId(0));
        // Each action starts from a fresh tap on verse 0. The thdzbLeast button toggles the
        // favourite on, with message physsoSilen, and off again.
        tap(a, 0);
        dialog().findViewById(R.id.thdzbLeast).performClick();
        assertTrue(repository.isFavorite(id));
        assertTrue(message(a, R.string.physsoSilen));
        tap(a, 0);
        dialog().findViewById(R.id.thdzbLeast).performClick();
        assertFalse(repository.isFavorite(id));

        tap(a, 0);
        // Copy puts the verse text on the clipboard.
        dialog().findViewById(R.id.bctzxHereaft).performClick();
        assertTrue(clip().startsWith("The book of the generation"));

        tap(a, 0);
        // Share goes through a chooser, whose wrapped intent's text names the reference as
        // "Matthew 1:1".
        dialog().findViewById(R.id.akegjOqydf).performClick();
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Matthew 1:1"));

        tap(a, 0);
        // Share as image opens VerseActivity with verse number 1 and book id 47.
        dialog().findViewById(R.id.wepaphraCircui).performClick();
        Intent image = started(a);
        assertEquals(VerseActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(1, image.getIntExtra("v_number", 0));
        assertEquals(47, image.getIntExtra("b_id", 0));
    }

    // The verse menu's copy commentary, copy note, WhatsApp only when installed, and Facebook.
    @Test
    public void verseMenuCopiesAndShares() {
        // The note is saved before opening, so row 0 carries it from the first load.
        repository.saveNote(47, 1, 1, "Son of David");
        ChapterActivity a = open(47, 1, 2, "Matthew");
        assertTrue(pick(a, 0, R.id.copycom));
        // copycom copies the commentary.
        assertTrue(clip().startsWith("The son of David:"));
        // Item 7777 copies the note's text alone, though the stored note continues after a '|'.
        // Row 1 has no note, so its menu lacks the item.
        assertTrue(pick(a, 0, 7777));
        assertEquals("Son of David", clip());
        assertFalse(pick(a, 1, 7777));

        // whats is offered only once a package named com.whatsapp is installed in the shadow
        // package manager. Its intent targets that package and wraps the reference in asterisks.
        assertFalse(pick(a, 0, R.id.whats));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        assertTrue(pick(a, 0, R.id.whats));
        Intent whats = started(a);
        assertEquals("com.whatsapp", whats.getPackage());
        assertTrue(whats.getStringExtra(Intent.EXTRA_TEXT).contains("*Matthew 1:1*"));

        // Neither the face item nor the row's ver_share button leaves a started intent behind.
        assertTrue(pick(a, 0, R.id.face));
        row(a, 0).findViewById(R.id.ver_share).performClick();
        assertNull(started(a));
    }

    // The note editor saves, edits and deletes a note (an empty one saves nothing),
    // and the reader it returns to reloads and tells so.
    @Test
    public void noteEditorSavesEditsAndDeletes() {
        // The controller is kept so return intents from the editor can be delivered with
        // newIntent.
        ActivityController<ChapterActivity> c = Robolectric.buildActivity(ChapterActivity.class, reader(app, 47, 1, 2, "Matthew")).setup();
        controllers.add(c);
        ChapterActivity a = c.get();
        waitForVerses(a, null);

        tap(a, 0);
        dialog().findViewById(R.id.otalentsTqzvk).performClick();
        Dialog note = dialog();
        // A new note has delete disabled. A blank "   " note saves nothing and launches nothing.
        assertFalse(note.findViewById(R.id.delete).isEnabled());
        ((EditText) note.findViewById(R.id.hcondemnAnswe)).setText("   ");
        note.findViewById(R.id.ok).performClick();
        assertNull(repository.getNote(47, 1, 1));
        assertNull(started(a));

        assertTrue(pick(a, 0, R.id.note));
        note = dialog();
        ((EditText) note.findViewById(R.id.hcondemnAnswe)).setText("Son of David");
        note.findViewById(R.id.ok).performClick();
        // Saving stores the text followed by '|' and more. The reader relaunches itself with
        // xwidowhWtif 1 and REORDER_TO_FRONT as its only flag.
        assertTrue(repository.getNote(47, 1, 1).startsWith("Son of David|"));
        Intent back = started(a);
        assertEquals(ChapterActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("xwidowhWtif", 0));
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
        Cursor before = cursor(a);
        // Delivering the intent reloads the verses. The extra 300 ms idle lets the delayed message
        // hsuffiSennac appear.
        c.newIntent(back);
        waitForVerses(a, before);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(message(a, R.string.hsuffiSennac));
        TextView shown = row(a, 0).findViewById(R.id.hcondemnAnswe);
        assertEquals("Son of David", shown.getText().toString());

        // Tapping the shown note reopens the editor filled with its text.
        shown.performClick();
        note = dialog();
        assertEquals("Son of David", ((EditText) note.findViewById(R.id.hcondemnAnswe)).getText().toString());
        ((EditText) note.findViewById(R.id.hcondemnAnswe)).setText("The son of David");
        note.findViewById(R.id.ok).performClick();
        assertTrue(repository.getNote(47, 1, 1).startsWith("The son of David|"));
        // Drains the edit's return intent, so the next started() sees the delete's.
        started(a);

        shown.performClick();
        note = dialog();
        note.findViewById(R.id.delete).performClick();
        assertNull(repository.getNote(47, 1, 1));
        // Deleting removes the note and returns with xwidowhWtif 2, which shows qfallenCrackli.
        back = started(a);
        assertEquals(2, back.getIntExtra("xwidowhWtif", 0));
        c.newIntent(back);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(message(a, R.string.qfallenCrackli));
    }

    // The chapter is read aloud with the voice, language, speed and pitch settings; stop and resume.
    @Test
    public void readsTheChapterAloudStopsAndResumes() {
        // The voice entry is a ';'-separated string. The test expects its first field as the voice
        // name and en_US as its locale. Speed 15 and voice 12 come out as rate 150 and pitch 120,
        // ten times each.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_audio_voices", "en-us-x-sfg#female_1-local;en_US;400;200;false;[networkTimeoutMs, networkRetriesCount]")
                .putInt("pref_audio_speed", 15).putInt("pref_audio_voice", 12).apply();
        ChapterActivity a = open(47, 1, 2, "Matthew");
        a.findViewById(R.id.sound).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech engine = shadowOf(tts);
        // The shadow engine does not call onInit itself, so success is reported by hand before any
        // speech starts.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals(new Locale("en"), engine.getCurrentLanguage());
        Voice voice = engine.getCurrentVoice();
        assertEquals("en-us-x-sfg#female_1-local", voice.getName());
        assertEquals(Locale.US, voice.getLocale());
        assertTrue(voice.getFeatures().contains("female"));
        assertFalse(voice.getFeatures().contains("male"));
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(120, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

        List<String> spoken = engine.getSpokenTextList();
        // The reading starts with the book and chapter, then the section title, then verse text, 7
        // utterances in all.
        assertEquals("Matthew 1", spoken.get(0));
        assertEquals("The genealogy of Christ", spoken.get(1));
        assertTrue(spoken.get(2).startsWith("The book of the generation"));
        assertEquals(7, spoken.size());

        // Completion callbacks by utterance id, Header, Chapter, Silence and Chapter, move the
        // reader's position forward before the second press.
        engine.getUtteranceProgressListener().onDone("Header");
        engine.getUtteranceProgressListener().onDone("Chapter");
        engine.getUtteranceProgressListener().onDone("Silence");
        engine.getUtteranceProgressListener().onDone("Chapter");
        // The host's engine is never busy, so a second press speaks again, from the third verse.
        a.findViewById(R.id.sound).performClick();
        spoken = engine.getSpokenTextList();
        assertEquals(10, spoken.size());
        // The second press adds 3 utterances, starting at "And Judas begot Phares".
        assertTrue(spoken.get(7).startsWith("And Judas begot Phares"));
        // An utterance error arrives on the engine's binder thread.
        Throwable[] thrown = new Throwable[1];
        // onError must not throw on a non-main thread. Its toast, the first string of
        // lcannotHoloca, only appears after the main looper idles.
        Thread binder = new Thread(() -> {
            try {
                engine.getUtteranceProgressListener().onError("Chapter");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        binder.start();
        try {
            binder.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertNull(thrown[0]);
        ShadowLooper.idleMainLooper();
        assertEquals(a.getResources().getStringArray(R.array.lcannotHoloca)[0], org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Moving to the next chapter stops the engine.
        a.findViewById(R.id.next).performClick();
        assertTrue(engine.isStopped());
    }

    // One verse from the verse menu.
    @Test
    public void readsOneVerseAloud() {
        ChapterActivity a = open(47, 1, 2, "Matthew");
        // The listen item reads one verse: "Matthew 1 1", the section title, then the verse, 3
        // utterances.
        assertTrue(pick(a, 0, R.id.listen));
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        List<String> spoken = engine.getSpokenTextList();
        assertEquals("Matthew 1 1", spoken.get(0));
        assertEquals("The genealogy of Christ", spoken.get(1));
        assertTrue(spoken.get(2).startsWith("The book of the generation"));
        assertEquals(3, spoken.size());
    }

    // The options menu opens each of its screens; night mode recreates with modType.
    @Test
    public void optionsMenuRoutes() {
        // A stored daily verse of '|'-separated fields. The test expects the text from the second
        // field, 4 as the verse number and 3, the last field, as imgBg.
        prefs.edit().putString("dailyVerse", "2|And Aram begot Aminadab.|47|Matthew|4|1|47|3").apply();
        ChapterActivity a = open(47, 1, 2, "Matthew");
        // Parallel arrays: each menu item's click must start the screen at the same index.
        // started() pops each intent so the next check sees the next one.
        int[] items = {R.id.init, R.id.favorites, R.id.notes, R.id.highlighted, R.id.menu_random, R.id.menu_settings, R.id.menu_ads, R.id.menu_daily};
        Class<?>[] screens = {MathaHolocau.class, FavoritesActivity.class, NotesActivity.class, OfferDaughters.class,
                VerseActivity.class, SettingsActivity.class, SubscriptionActivity.class, VerseActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(a).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }
        // The home button also leads to MathaHolocau.
        a.findViewById(R.id.home).performClick();
        assertEquals(MathaHolocau.class.getName(), started(a).getComponent().getClassName());

        shadowOf(a).clickMenuItem(R.id.menu_daily);
        Intent daily = started(a);
        assertEquals("And Aram begot Aminadab.", daily.getStringExtra("v_text"));
        assertEquals(4, daily.getIntExtra("v_number", 0));
        assertEquals(3, daily.getIntExtra("imgBg", 0));

        // Night mode stores modType 2 and sets MODE_NIGHT_YES, which tearDown undoes.
        shadowOf(a).clickMenuItem(R.id.menu_night);
        assertEquals(2, prefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    // Back from the tenth press shows the exit dialog; "no" goes back and resets the count.
    @Test
    public void backShowsTheExitDialog() {
        ChapterActivity a = open(47, 1, 2, "Matthew");
        // From a count of 8, a back press only counts up to 9 and finishes the reader.
        AppState.backPressCount = 8;
        a.onBackPressed();
        assertEquals(9, AppState.backPressCount);
        assertTrue(a.isFinishing());

        ChapterActivity b = open(47, 2, 2, "Matthew");
        // The next press, with the count at 9, shows the exit dialog and keeps the reader open.
        b.onBackPressed();
        Dialog exit = dialog();
        assertTrue(exit.isShowing());
        assertFalse(b.isFinishing());
        // The more button resets the count to 0, opens the zcloudFornica address with ACTION_VIEW
        // and finishes.
        exit.findViewById(R.id.more).performClick();
        assertEquals(0, AppState.backPressCount);
        Intent more = started(b);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(b.getString(R.string.zcloudFornica), more.getDataString());
        assertTrue(b.isFinishing());
    }

    // The ad slot tries each network through the stand-ins and stays empty, online or not.
    @Test
    public void adSlotStaysEmpty() {
        ChapterActivity a = open(47, 1, 2, "Matthew");
        ShadowLooper.idleMainLooper();
        // No child of the slot udrunkenSedit may be an AdView.
        ViewGroup slot = a.findViewById(R.id.udrunkenSedit);
        for (int i = 0; i < slot.getChildCount(); i++) {
            assertFalse(slot.getChildAt(i) instanceof AdView);
        }
        WebView web = a.findViewById(R.id.inecessaDomesti);
        // Online, the web view loads vthronOther + "a/" + package name + ".banner.html".
        assertEquals(a.getString(R.string.vthronOther) + "a/" + a.getPackageName() + ".banner.html", shadowOf(web).getLastLoadedUrl());

        // With no active network, a new reader loads no URL into the web view, yet still lists all
        // 5 verses.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChapterActivity offline = open(47, 2, 2, "Matthew");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf((WebView) offline.findViewById(R.id.inecessaDomesti)).getLastLoadedUrl());
        assertEquals(5, list(offline).getAdapter().getCount());
    }
}
