/*
 * Saves favourites, marks and notes through BibleRepository the way the reader and the note dialog
 * do. It then opens FavoritesActivity, NotesActivity and OfferDaughters and checks their rows,
 * context menus, colour sheet, note editor and options menus. start() and settle() are the shared
 * wait: they idle the main looper until the screen's LoaderManager has no running loader, then
 * idle 400 ms more so delayed UI work such as a snackbar has run. rows() turns each laid-out row
 * after the first child into "book chapter:verse text" for either of the two row layouts in use.
 * pick() and sheet() drive a row's context menu and colour sheet and settle again afterwards.
 */
package catholic.bible.free.offline;

import static catholic.bible.free.offline.ScreenText.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.activities.WebPageActivity;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.util.BibleRepository;
import catholic.bible.free.offline.verse.VerseActivity;

/** The favourites, notes and highlights lists, on verses saved through the app's own calls. */
@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

    // Verse ids of the shipped sample: Zacharias 1:2, Matthew 2:3, Mark 1:4.
    private static final String ZACH_1_2 = "2", MATT_2_3 = "28", MARK_1_4 = "34";
    /**
     * These are the expected rows as rows() builds them. Lists are compared in verse-id order, 2,
     * 28, 34, whatever order the verses were saved in.
     */
    private static final String ZACH = "Zacharias 1:2 The Lord hath been exceeding angry with your fathers.";
    private static final String MATT = "Matthew 2:3 And king Herod hearing this, was troubled, and all Jerusalem with him.";
    private static final String MARK = "Mark 1:4 John was in the desert baptizing, and preaching the baptism of penance, unto remission of sins.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every save below goes through this repository, so the screens read what the app itself would
     * have written.
     */
    private final BibleRepository repository = BibleRepository.getInstance(app);
    /**
     * AppHelper.INSTANCE maps colour names to the integer codes held in a verse's mark column, and
     * back.
     */
    private final AppHelper helper = AppHelper.INSTANCE;

    // ---- Saving, the way the reader and the note dialog do it

    private void mark(String id, String colour) {
        // The colour's code is stored, not its name; a verse with a code then appears on the
        // highlights list.
        repository.setMark(id, helper.getColorCode(colour));
    }

    private void note(int book, int chapter, int verse, String text) {
        // Notes are keyed by book index, chapter and verse rather than by verse id, so the book
        // number (47 for Matthew) first goes through getBookIndex.
        repository.saveNote(repository.getBookIndex(book), chapter, verse, text);
    }

    // ---- Screens

    /** Starts a list screen and waits until its loader has delivered. */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        // setup() starts the loaders, but their cursors arrive later, so the screen is settled
        // before the caller reads its rows.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        settle(controller.get());
        return controller;
    }

    private static Activity open(Class<? extends Activity> screen) {
        return start(screen).get();
    }

    private static void settle(Activity activity) {
        // The cast assumes a FragmentActivity using the androidx loaders, as each list screen
        // opened here is.
        LoaderManager loaders = LoaderManager.getInstance((FragmentActivity) activity);
        // This allows at most 2000 rounds of idling plus 5 ms of sleep, about 10 s, and ends early
        // once no loader is running. The check comes after idling, so a loader started by the
        // idled work is still waited for.
        for (int i = 0; i < 2000; i++) {
            ShadowLooper.idleMainLooper();
            if (!loaders.hasRunningLoaders()) break;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The extra 400 ms of looper time lets delayed UI work, such as a snackbar appearing, run
        // before shows() looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.dwarfaSupplic);
        // The list screens use one of two list ids; the first one found is used.
        return list != null ? list : activity.findViewById(R.id.versiculosList);
    }

    private static View row(Activity activity, int row) {
        // Child 0 is skipped, so row 0 is the list's second child.
        return list(activity).getChildAt(row + 1);
    }

    /** Each row as "book chapter:verse text" (the highlights list prefixes a marked book with "█ "). */
    private static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        // The loop covers getChildCount() - 1 rows because of that leading child; a list with no
        // children gives an empty result.
        for (int i = 0; i < list(activity).getChildCount() - 1; i++) {
            View row = row(activity, i);
            // A RelativeLayout row uses the ver_ ids and other rows use the newer ids, so each
            // field is read from whichever set the row has. The chapter and verse texts are joined
            // with nothing between them, so together they must read "2:3".
            boolean old = row instanceof RelativeLayout;
            rows.add(text(row, R.id.ver_book).replace("█ ", "") + " " + text(row, old ? R.id.ver_chap : R.id.zalwaysWithin)
                    + text(row, old ? R.id.ver_num : R.id.fexecraLaver) + " " + text(row, old ? R.id.ver_texto : R.id.ccoloursMaste));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Long-presses a row and returns the items its context menu shows. */
    private static List<MenuItem> contextMenu(Activity activity, int row) {
        // showContextMenu returns true only when a menu was shown; Robolectric shows it as an
        // AlertDialog whose list adapter yields the MenuItems.
        assertTrue(row(activity, row).showContextMenu());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter adapter = menu.getListView().getAdapter();
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add((MenuItem) adapter.getItem(i));
        // The items are collected before the menu is dismissed; the chosen item is then passed to
        // onContextItemSelected directly instead of being clicked in the dialog.
        menu.dismiss();
        return items;
    }

    private static MenuItem item(List<MenuItem> items, int id) {
        // This is a linear search by id that returns null when the row's menu lacks the item,
        // which tests use to check that an item is hidden.
        for (MenuItem item : items) if (item.getItemId() == id) return item;
        return null;
    }

    /** Picks a context-menu item of a row; true when the screen handled it. */
    private static boolean pick(Activity activity, int row, int id) {
        MenuItem item = item(contextMenu(activity, row), id);
        assertTrue("menu item " + id, item != null);
        // The item goes straight to the activity as the menu's click would send it, and the
        // activity's own handled flag is returned.
        boolean handled = activity.onContextItemSelected(item);
        // Picked items may restart the screen's loader or post a snackbar, so the screen is
        // settled before the caller checks.
        settle(activity);
        return handled;
    }

    /** Opens the colour sheet from an unmarked row's mark item and taps one of its buttons. */
    private static void sheet(Activity activity, int row, int button) {
        // For an unmarked row the mark item opens the sheet; on a marked row it clears the mark
        // instead, so callers use this only on unmarked rows.
        pick(activity, row, R.id.mark);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(button).performClick();
        settle(activity);
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and the shared text is that inner intent's
        // EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private String clip() {
        // This reads the first item of the clip that the copy actions put on the clipboard.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private int colour(int id) {
        // The colour resource is resolved without a theme, for comparing with a view's text or
        // background colour.
        return app.getResources().getColor(id, null);
    }

    // ---- Each list shows exactly its verses

    @Test
    public void eachListShowsExactlyItsSavedVersesWithTheSettings() {
        // Two favourites, two marks and one note on Matthew 2:3 are saved, along with font-size
        // step 2 and modType 2, before any screen opens.
        repository.toggleFavorite(MATT_2_3);
        repository.toggleFavorite(ZACH_1_2);
        mark(ZACH_1_2, "rmotheBreak");
        mark(MARK_1_4, "csuckiUwmi");
        note(47, 2, 3, "Herod");
        // apply() updates the in-memory preferences at once, so the screens opened next read the
        // new values.
        app.getSharedPreferences("BiblePreferences", 0).edit().putInt("fontSize", 2).putInt("modType", 2).apply();

        Activity favorites = open(FavoritesActivity.class);
        // Zacharias (id 2) comes before Matthew (id 28), even though Matthew was favoured first.
        assertEquals(List.of(ZACH, MATT), rows(favorites));
        // Font-size step 2 is a text scale of 1.2; in night mode (modType 2) marked rows get the light text.
        assertEquals(1.2f, favorites.getResources().getConfiguration().fontScale, 0.001f);
        assertEquals(colour(R.color.jgoodGoods), ((TextView) row(favorites, 0).findViewById(R.id.ver_book)).getCurrentTextColor());
        assertEquals(colour(R.color.svbwDinner), ((TextView) row(favorites, 1).findViewById(R.id.ver_book)).getCurrentTextColor());
        // The verse text size is kept so the highlights list, which uses the older row layout, can
        // be checked for the same size.
        float verseSize = ((TextView) row(favorites, 0).findViewById(R.id.ccoloursMaste)).getTextSize();

        Activity notes = open(NotesActivity.class);
        assertEquals(List.of(MATT), rows(notes));
        // The notes list shows the note wrapped in double quotes; the favourites list shows it
        // bare.
        assertEquals("\"Herod\"", text(row(notes, 0), R.id.hcondemnAnswe));

        Activity highlights = open(OfferDaughters.class);
        // Only the two marked verses, Zacharias and Mark, are listed; Matthew is a favourite with
        // a note but no mark.
        assertEquals(List.of(ZACH, MARK), rows(highlights));
        assertEquals(verseSize, ((TextView) row(highlights, 0).findViewById(R.id.ver_texto)).getTextSize(), 0.01f);
    }

    @Test
    public void emptyListsShowEmptyWithTheirMessage() {
        // With nothing saved, each list has no row after its first child and shows its own empty
        // message.
        Activity favorites = open(FavoritesActivity.class);
        assertEquals(List.of(), rows(favorites));
        assertTrue(shows(favorites, R.string.iseconBitte));
        Activity notes = open(NotesActivity.class);
        assertEquals(List.of(), rows(notes));
        assertTrue(shows(notes, R.string.ttakenGdphv));
        Activity highlights = open(OfferDaughters.class);
        assertEquals(List.of(), rows(highlights));
        assertTrue(shows(highlights, R.string.highlighted_empty));
    }

    // ---- A row opens the reader at its verse

    @Test
    public void tappingARowOpensTheReaderAtThatVerse() {
        // Matthew 2:3 is on all three lists, so row 0 of each is that verse.
        repository.toggleFavorite(MATT_2_3);
        note(47, 2, 3, "Herod");
        mark(MATT_2_3, "bmeddleBrickki");
        // Each list starts ChapterActivity with the same extras: book name Matthew, book 47,
        // chapter 2 and verse 3.
        for (Class<? extends Activity> screen : List.of(FavoritesActivity.class, NotesActivity.class, OfferDaughters.class)) {
            Activity list = open(screen);
            row(list, 0).performClick();
            Intent reader = started(list);
            assertEquals(ChapterActivity.class.getName(), reader.getComponent().getClassName());
            assertEquals("Matthew", reader.getStringExtra("BookName"));
            assertEquals(47, reader.getIntExtra("Book", 0));
            assertEquals(2, reader.getIntExtra("Chap", 0));
            assertEquals(3, reader.getIntExtra("Ver", 0));
        }
    }

    // ---- Context menu and colour sheet

    @Test
    public void favouriteToggleLeavesAndJoinsTheFavourites() {
        repository.toggleFavorite(ZACH_1_2);
        repository.toggleFavorite(MATT_2_3);
        Activity favorites = open(FavoritesActivity.class);
        // On a favourite row the fav item is titled hlaughteImmol; picking it drops Zacharias from
        // the list and shows swhetheSpoiled.
        assertEquals(app.getString(R.string.hlaughteImmol), item(contextMenu(favorites, 0), R.id.fav).getTitle().toString());
        assertTrue(pick(favorites, 0, R.id.fav));
        assertEquals(List.of(MATT), rows(favorites));
        assertTrue(shows(favorites, R.string.swhetheSpoiled));
        assertFalse(repository.isFavorite(ZACH_1_2));

        // Mark 1:4 has only a note, so the fav item on the notes list adds it as a favourite and
        // shows physsoSilen.
        note(48, 1, 4, "John");
        Activity notes = open(NotesActivity.class);
        assertTrue(pick(notes, 0, R.id.fav));
        assertTrue(shows(notes, R.string.physsoSilen));
        // The sheet's thdzbLeast button toggles the favourite: the first tap takes Mark off the
        // favourites and the second puts it back.
        sheet(notes, 0, R.id.thdzbLeast);
        assertFalse(repository.isFavorite(MARK_1_4));
        sheet(notes, 0, R.id.thdzbLeast);

        // Picking fav on the highlights list favours the newly marked Zacharias again, so all
        // three verses end up on the favourites list in id order.
        mark(ZACH_1_2, "wdeliveXtmhz");
        assertTrue(pick(open(OfferDaughters.class), 0, R.id.fav));
        assertEquals(List.of(ZACH, MATT, MARK), rows(open(FavoritesActivity.class)));
    }

    @Test
    public void markColourIsStoredAsItsCodeAndTheHighlightsFollow() {
        repository.toggleFavorite(MATT_2_3);
        note(47, 2, 3, "Herod");
        // Each pass starts from an unmarked Matthew 2:3: the sheet's pink button marks it, then
        // the mark item clears it.
        for (Class<? extends Activity> screen : List.of(FavoritesActivity.class, NotesActivity.class)) {
            Activity list = open(screen);
            sheet(list, 0, R.id.pink);
            assertTrue(shows(list, R.string.nblessetCrying));
            try (Cursor verse = repository.getVerse(Integer.parseInt(MATT_2_3))) {
                int code = verse.getInt(verse.getColumnIndexOrThrow("mark"));
                // The pink button stores the code of rmotheBreak, and getColorName maps that code
                // back to the same name.
                assertEquals(helper.getColorCode("rmotheBreak"), code);
                assertEquals("rmotheBreak", helper.getColorName(code));
            }
            // A marked row's background is the mark's colour, and its mark item is retitled
            // yceremonPonik.
            assertEquals(colour(R.color.rmotheBreak), ((ColorDrawable) row(list, 0).getBackground()).getColor());
            assertEquals(app.getString(R.string.yceremonPonik), item(contextMenu(list, 0), R.id.mark).getTitle().toString());
            assertEquals(List.of(MATT), rows(open(OfferDaughters.class)));

            // On a marked row the mark item clears the mark without the sheet: gdecreeJeroboa
            // shows, the background becomes xpoxwRestitu and the highlights list is empty again.
            assertTrue(pick(list, 0, R.id.mark));
            assertTrue(shows(list, R.string.gdecreeJeroboa));
            assertEquals(colour(R.color.xpoxwRestitu), ((ColorDrawable) row(list, 0).getBackground()).getColor());
            assertEquals(List.of(), rows(open(OfferDaughters.class)));
        }
        // On the highlights list, clearing the only mark removes the row itself and shows that
        // list's empty message.
        mark(ZACH_1_2, "kabrahaMessen");
        Activity highlights = open(OfferDaughters.class);
        assertTrue(pick(highlights, 0, R.id.mark));
        assertEquals(List.of(), rows(highlights));
        assertTrue(shows(highlights, R.string.highlighted_empty));
    }

    @Test
    public void noteAddEditDeleteReturnsToTheListWithItsMessage() {
        // Each note save or delete ends by starting the same list screen again. Handing that
        // intent to the live controller with newIntent lets the screen reload and show its
        // message.
        repository.toggleFavorite(MATT_2_3);
        ActivityController<FavoritesActivity> favoritesScreen = start(FavoritesActivity.class);
        FavoritesActivity favorites = favoritesScreen.get();
        assertTrue(pick(favorites, 0, R.id.note));
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.hcondemnAnswe)).setText("Herod");
        editor.findViewById(R.id.ok).performClick();
        Intent back = started(favorites);
        assertEquals(FavoritesActivity.class.getName(), back.getComponent().getClassName());
        // The save's return intent carries xwidowhWtif as the int 1, and after newIntent and
        // settle the list shows hsuffiSennac.
        assertEquals(1, back.getIntExtra("xwidowhWtif", 0));
        favoritesScreen.newIntent(back);
        settle(favorites);
        assertTrue(shows(favorites, R.string.hsuffiSennac));
        // On the favourites list the note shows bare, without quotes.
        assertEquals("Herod", text(row(favorites, 0), R.id.hcondemnAnswe));

        ActivityController<NotesActivity> controller = start(NotesActivity.class);
        NotesActivity notes = controller.get();
        assertEquals(List.of(MATT), rows(notes));
        assertTrue(pick(notes, 0, R.id.note));
        editor = ShadowDialog.getLatestDialog();
        EditText text = editor.findViewById(R.id.hcondemnAnswe);
        // The editor opens filled with the stored note, so this edit replaces it.
        assertEquals("Herod", text.getText().toString());
        text.setText("Herod was troubled");
        editor.findViewById(R.id.ok).performClick();
        back = started(notes);
        assertEquals(NotesActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        settle(notes);
        assertTrue(shows(notes, R.string.hsuffiSennac));
        assertEquals("\"Herod was troubled\"", text(row(notes, 0), R.id.hcondemnAnswe));

        assertTrue(pick(notes, 0, R.id.note));
        // Delete in the editor also restarts the list, which then shows qfallenCrackli, no rows,
        // and getNote returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        controller.newIntent(started(notes));
        settle(notes);
        assertTrue(shows(notes, R.string.qfallenCrackli));
        assertEquals(List.of(), rows(notes));
        assertNull(repository.getNote(repository.getBookIndex(47), 2, 3));

        // A note saved from the highlights list lands on the notes list too.
        mark(MATT_2_3, "csuckiUwmi");
        ActivityController<OfferDaughters> highlightsScreen = start(OfferDaughters.class);
        OfferDaughters highlights = highlightsScreen.get();
        assertTrue(pick(highlights, 0, R.id.note));
        editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.hcondemnAnswe)).setText("Again");
        editor.findViewById(R.id.ok).performClick();
        back = started(highlights);
        assertEquals(OfferDaughters.class.getName(), back.getComponent().getClassName());
        highlightsScreen.newIntent(back);
        settle(highlights);
        assertTrue(shows(highlights, R.string.hsuffiSennac));
        assertEquals(List.of(MATT), rows(open(NotesActivity.class)));

        // The favourites screen from the start of the test is still live; deleting its verse's
        // note hides the row's note view.
        assertTrue(pick(favorites, 0, R.id.note));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        favoritesScreen.newIntent(started(favorites));
        settle(favorites);
        assertTrue(shows(favorites, R.string.qfallenCrackli));
        assertEquals(View.GONE, row(favorites, 0).findViewById(R.id.hcondemnAnswe).getVisibility());
        // The row no longer offers to copy the deleted note (item 7777).
        assertNull(item(contextMenu(favorites, 0), 7777));
        // A note that holds "|" opens and shows whole.
        note(47, 2, 3, "Herod|Jerusalem");
        // The note was saved straight through the repository, and reopening the editor reads it
        // back whole. A freshly opened favourites list shows it bare and the notes list adds the
        // quotes.
        assertTrue(pick(favorites, 0, R.id.note));
        assertEquals("Herod|Jerusalem", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hcondemnAnswe)).getText().toString());
        assertEquals("Herod|Jerusalem", text(row(open(FavoritesActivity.class), 0), R.id.hcondemnAnswe));
        assertEquals("\"Herod|Jerusalem\"", text(row(open(NotesActivity.class), 0), R.id.hcondemnAnswe));
    }

    @Test
    public void copyShareWhatsAppImageAndFacebook() {
        repository.toggleFavorite(MATT_2_3);
        note(47, 2, 3, "Herod");
        Activity favorites = open(FavoritesActivity.class);
        // With no package of that name installed, the row offers no whats item; installing one
        // through the package-manager shadow makes the item appear.
        assertNull(item(contextMenu(favorites, 0), R.id.whats));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        String matt = "And king Herod hearing this, was troubled, and all Jerusalem with him.";

        // Copy, share and whats are checked on all three lists, and the highlights list needs a
        // mark first. The loop stops after those three there, so the image, face, row-share and
        // sheet actions are checked only on the other two lists.
        for (Class<? extends Activity> screen : List.of(FavoritesActivity.class, NotesActivity.class, OfferDaughters.class)) {
            if (screen == OfferDaughters.class) mark(MATT_2_3, "bpersianGrace");
            Activity list = open(screen);
            assertTrue(pick(list, 0, R.id.copy));
            // The menu's copy puts both the verse text and its reference on the clipboard.
            assertTrue(clip().contains(matt) && clip().contains("Matthew 2:3"));
            assertTrue(pick(list, 0, R.id.share));
            assertTrue(sharedText(started(list)).contains("Matthew 2:3"));
            assertTrue(pick(list, 0, R.id.whats));
            Intent whats = started(list);
            // The whats item targets that package directly, with the verse in EXTRA_TEXT and no
            // chooser.
            assertEquals("com.whatsapp", whats.getPackage());
            assertTrue(whats.getStringExtra(Intent.EXTRA_TEXT).contains(matt));
            if (screen == OfferDaughters.class) break;

            // share_as_img starts VerseActivity with chapter 2, verse 3 and the bare verse text.
            assertTrue(pick(list, 0, R.id.share_as_img));
            Intent image = started(list);
            assertEquals(VerseActivity.class.getName(), image.getComponent().getClassName());
            assertEquals(2, image.getIntExtra("c_number", 0));
            assertEquals(3, image.getIntExtra("v_number", 0));
            assertEquals(matt, image.getStringExtra("v_text"));
            // For face only the handled flag is checked, and the row's ver_share button is clicked
            // just to run its listener.
            assertTrue(pick(list, 0, R.id.face));
            row(list, 0).findViewById(R.id.ver_share).performClick();

            // The sheet repeats the actions: bctzxHereaft copies the bare verse text without the
            // reference, akegjOqydf shares through a chooser and wepaphraCircui opens the image
            // screen for 2:3.
            sheet(list, 0, R.id.bctzxHereaft);
            assertEquals(matt, clip());
            sheet(list, 0, R.id.akegjOqydf);
            assertTrue(sharedText(started(list)).contains("Matthew 2:3"));
            sheet(list, 0, R.id.wepaphraCircui);
            image = started(list);
            assertEquals(2, image.getIntExtra("c_number", 0));
            assertEquals(3, image.getIntExtra("v_number", 0));
        }
    }

    // ---- Options menus

    @Test
    public void optionsMenusOpenWhatTheyName() {
        for (Class<? extends Activity> screen : List.of(FavoritesActivity.class, NotesActivity.class)) {
            Activity list = open(screen);
            RoboMenu menu = new RoboMenu(list);
            list.onCreateOptionsMenu(menu);
            // Each screen hides its own entry: menu_fav on favourites, menu_notes on notes.
            assertFalse(menu.findItem(screen == FavoritesActivity.class ? R.id.menu_fav : R.id.menu_notes).isVisible());
            int[] items = {R.id.menu_home, R.id.menu_fav, R.id.menu_notes, R.id.menu_high, R.id.menu_settings,
                    R.id.menu_ads, R.id.menu_store, R.id.menu_video};
            Class<?>[] targets = {MathaHolocau.class, FavoritesActivity.class, NotesActivity.class, OfferDaughters.class,
                    SettingsActivity.class, SubscriptionActivity.class, WebPageActivity.class, WebPageActivity.class};
            for (int i = 0; i < items.length; i++) {
                // Items that aren't visible are skipped, so only the shown ones must open the
                // target at the same index.
                if (!menu.findItem(items[i]).isVisible()) continue;
                // clickMenuItem goes through the activity's options-item handling; the RoboMenu
                // built above is only read for visibility.
                assertTrue(shadowOf(list).clickMenuItem(items[i]));
                assertEquals(targets[i].getName(), started(list).getComponent().getClassName());
            }
            assertTrue(shadowOf(list).clickMenuItem(R.id.menu_feedback));
            // Feedback starts a chooser that wraps a message/rfc822 intent whose first recipient
            // is the hsufficAdoni string.
            Intent mail = started(list).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("message/rfc822", mail.getType());
            assertEquals(app.getString(R.string.hsufficAdoni), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        }
        Activity highlights = open(OfferDaughters.class);
        // Up on the highlights screen finishes it.
        shadowOf(highlights).clickMenuItem(android.R.id.home);
        assertTrue(highlights.isFinishing());
    }
}
