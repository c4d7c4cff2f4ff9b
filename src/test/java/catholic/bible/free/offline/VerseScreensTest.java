/*
 * Robolectric tests that start the verse, verse-image, web-page and remove-ads screens from
 * hand-built intents, click their views and menu items, and check the intents they start, the
 * notifications, alarms and preferences they write, and what they show. A verse shown on screen is
 * checked against the database through BibleRepository: the reference is parsed and the verse text
 * is looked up again. Intents a screen starts are popped one at a time from its shadow queue, so
 * each test reads them in the order they were started. Purchases are recorded through
 * BillingProcessor, and shared state such as the preferences, the premium flag and static ad
 * counters decides which branch a screen takes.
 */
package catholic.bible.free.offline;

import static catholic.bible.free.offline.ScreenText.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.activities.WebPageActivity;
import catholic.bible.free.offline.billing.PurchaseManager;
import catholic.bible.free.offline.jrcnhwf.ExcelleRiches;
import catholic.bible.free.offline.receiver.NotificationReceiver;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.util.BibleRepository;
import catholic.bible.free.offline.verse.VerseActivity;

/** The verse screens, the web page, the remove-ads screen and the interstitials. */
@RunWith(RobolectricTestRunner.class)
public class VerseScreensTest {

    /**
     * The Robolectric application for the running test; every helper builds intents and reads
     * services and preferences through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each idleMainLooper call runs only the tasks already queued, so five rounds also run tasks
     * that those tasks post, up to five levels deep.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Casts the found view to TextView, so an id of another view type throws ClassCastException
     * and an absent id throws NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The intent the daily notification builds, for Matthew 1:2 on background 2. */
    private Intent daily(Class<?> screen) {
        // All numbers go in as int extras. imgBg 2 is the background that the first test expects
        // as verse_bg_2, and ChapQuant 2 is the chapter count that assertReader later expects the
        // reader to get.
        return new Intent(app, screen).putExtra("Action", "Daily").putExtra("ChapQuant", 2)
                .putExtra("v_text", "Abraham begot Isaac.").putExtra("b_name", "Matthew")
                .putExtra("v_number", 2).putExtra("c_number", 1).putExtra("b_id", 47)
                .putExtra("imgBg", 2).putExtra("xwidowhWtif", "Daily");
    }

    /** The text the database holds for book/chapter/verse, or null. */
    private String dbText(int book, int chapter, int verse) {
        // try-with-resources closes the cursor on every path. The scan walks the chapter's rows
        // and returns the texto column of the first row whose numero equals the verse.
        try (Cursor c = BibleRepository.getInstance(app).getVerses(book, chapter)) {
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndexOrThrow("numero")) == verse)
                    return c.getString(c.getColumnIndexOrThrow("texto"));
            }
        }
        // Reached when the chapter has no such verse number; the quoted comparison in
        // assertShownVerseIsInDatabase then expects the string "null" inside quotes.
        return null;
    }

    /**
     * Reads, through the shadow drawable, the resource id the view's background was created from,
     * so two backgrounds compare as resource ids and not as pixels.
     */
    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Extras that are missing read as 0, so every expected value passed in here is a real book,
     * chapter, verse or count, never 0.
     */
    private void assertReader(Intent reader, int book, int chapter, int verse, int chapterCount) {
        assertEquals(ChapterActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(book, reader.getIntExtra("Book", 0));
        assertEquals(chapter, reader.getIntExtra("Chap", 0));
        assertEquals(verse, reader.getIntExtra("Ver", 0));
        assertEquals(chapterCount, reader.getIntExtra("ChapQuant", 0));
    }

    @Test
    public void dailyVerseShowsItsVerseOpensTheReaderChangesBackgroundAndGoesHome() {
        // setup() takes the screen through create, start and resume, so its views are laid out and
        // clickable.
        VerseActivity a = Robolectric.buildActivity(VerseActivity.class, daily(VerseActivity.class)).setup().get();
        idle();
        // The verse text is shown wrapped in double quotes; the reference is "Book chapter:verse".
        assertEquals("\"Abraham begot Isaac.\"", text(a, R.id.rstoppeCanti));
        assertEquals("Matthew 1:2", text(a, R.id.grefusedMesseng));
        assertEquals(R.drawable.verse_bg_2, background(a, R.id.wextinguWhithe));

        // Both the quoted text and the reference open the reader with book 47, chapter 1, verse 2
        // and chapter count 2, all taken from the daily extras.
        a.findViewById(R.id.rstoppeCanti).performClick();
        assertReader(shadowOf(a).getNextStartedActivity(), 47, 1, 2, 2);
        a.findViewById(R.id.grefusedMesseng).performClick();
        assertReader(shadowOf(a).getNextStartedActivity(), 47, 1, 2, 2);

        // The loop stops at the first click that changes the background, so changes ends at 0 or
        // 1. Up to 40 clicks are allowed so that a pick that lands on the current background again
        // does not fail the test.
        int changes = 0;
        for (int i = 0; i < 40 && changes == 0; i++) {
            a.findViewById(R.id.premarFatnes).performClick();
            if (background(a, R.id.wextinguWhithe) != R.drawable.verse_bg_2) changes++;
        }
        assertEquals(1, changes);
        // Changing the background must leave the reference untouched.
        assertEquals("Matthew 1:2", text(a, R.id.grefusedMesseng));

        a.findViewById(R.id.csawesCenser).performClick();
        // The home button starts MathaHolocau, which this test treats as the home screen.
        assertEquals(MathaHolocau.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Up acts as back; leaving a verse opened from the daily notification goes on to the home.
        a.onSupportNavigateUp();
        // Up finishes the screen and also starts the home, because the verse came with the daily
        // extras.
        assertTrue(a.isFinishing());
        assertEquals(MathaHolocau.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void randomVerseIsAVerseOfTheDatabaseAndRefreshShowsAnother() {
        // Two starts run the same checks: one with xwidowhWtif "Random" and one with no extras,
        // and both must show a random database verse.
        for (Intent start : new Intent[]{new Intent(app, VerseActivity.class).putExtra("xwidowhWtif", "Random"),
                new Intent(app, VerseActivity.class)}) {
            // The controller is kept, not just the activity, so the screen can be recreated
            // further down.
            ActivityController<VerseActivity> screen = Robolectric.buildActivity(VerseActivity.class, start).setup();
            VerseActivity a = screen.get();
            idle();
            // The first reference is kept to detect when a refresh shows a different verse.
            String first = text(a, R.id.grefusedMesseng);
            assertShownVerseIsInDatabase(a, R.id.rstoppeCanti, R.id.grefusedMesseng);
            String now = first;
            // Refresh is clicked up to 40 times until the reference changes, so a random pick that
            // repeats the same verse does not fail the test.
            for (int i = 0; i < 40 && now.equals(first); i++) {
                a.findViewById(R.id.uheadsPosses).performClick();
                now = text(a, R.id.grefusedMesseng);
            }
            assertNotEquals(first, now);
            // The verse shown after refreshing must also come from the database; its book, chapter
            // and verse are kept for the reader check.
            int[] ref = assertShownVerseIsInDatabase(a, R.id.rstoppeCanti, R.id.grefusedMesseng);
            a.findViewById(R.id.rstoppeCanti).performClick();
            // The expected chapter count comes from the repository, since a random verse carries
            // no ChapQuant extra.
            assertReader(shadowOf(a).getNextStartedActivity(), ref[0], ref[1], ref[2],
                    BibleRepository.getInstance(app).getChapterCount(ref[0]));
            // A rotation keeps the verse being read.
            a = screen.recreate().get();
            // recreate() hands back a new activity instance; the verse shown before the rotation
            // must still be the one displayed.
            idle();
            assertEquals(now, text(a, R.id.grefusedMesseng));
            // Leaving a random verse opens nothing.
            a.onBackPressed();
            // Back on a random verse starts nothing, unlike the daily case, which goes on to the
            // home.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /** Checks that the reference ("Book C:V") and the quoted text shown are a verse of the database; returns book, chapter, verse. */
    private int[] assertShownVerseIsInDatabase(Activity a, int textId, int referenceId) {
        // Only the last space splits the reference, so a book name that contains spaces stays
        // whole. For example, "Matthew 1:2" gives the name "Matthew" and cv {"1", "2"}.
        String ref = text(a, referenceId);
        String name = ref.substring(0, ref.lastIndexOf(' '));
        String[] cv = ref.substring(ref.lastIndexOf(' ') + 1).split(":");
        // book stays -1 when no name matches. When several ids share a name, the last one in the
        // loop wins.
        int book = -1;
        // Walks book ids 1 to 73 and compares each repository name with the parsed name.
        for (int b = 1; b <= 73; b++) {
            if (name.equals(BibleRepository.getInstance(app).getBookName(b))) book = b;
        }
        int chapter = Integer.parseInt(cv[0]), verse = Integer.parseInt(cv[1]);
        // The shown text must equal the database text with double quotes around it.
        assertEquals("\"" + dbText(book, chapter, verse) + "\"", text(a, textId));
        return new int[]{book, chapter, verse};
    }

    /** Makes pkg an installed app that takes image shares. */
    private void installSharer(String pkg) {
        // Installs an empty package so the package manager knows it before an activity is added
        // under it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each sharer gets one activity named after its package with ".Share" added.
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        // The filter accepts ACTION_SEND for image/jpeg. The DEFAULT category is needed because
        // implicit activity intents only match filters that list it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // addDataType declares a checked exception that a fixed, well-formed type does not raise;
        // it is rethrown unchecked so callers need no throws clause.
        try {
            filter.addDataType("image/jpeg");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    @Test
    public void sharesTheVerseAsAnImageToAllAppsOrTheNamedApp() {
        VerseActivity a = Robolectric.buildActivity(VerseActivity.class, daily(VerseActivity.class)).setup().get();
        idle();
        // No app takes an image: the chooser gets the verse as text.
        a.findViewById(R.id.gvenisonWhom).performClick();
        Intent send = chosen(a);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Abraham begot Isaac."));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        installSharer("com.whatsapp");
        installSharer("com.facebook.orca");
        installSharer("com.instagram.android");
        // ids and packages pair up by index. The first button shares to any app, so it expects no
        // package; each of the others names one installed sharer.
        int[] ids = {R.id.akegjOqydf, R.id.xgentileWonderf, R.id.hblaspheProspe, R.id.btsvzwHarlo};
        String[] packages = {null, "com.whatsapp", "com.facebook.orca", "com.instagram.android"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            send = chosen(a);
            assertEquals(packages[i], send.getPackage());
            assertEquals("image/jpeg", send.getType());
            // Every image share carries a stream, and the four clicks together add four inserts.
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Each image went to the device's pictures.
        assertEquals(4, shadowOf(app.getContentResolver()).getInsertStatements().size());
        // The first insert goes to external image media, which is where the shared picture is
        // stored.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    /**
     * Pops the next started activity, which must be a chooser, and returns the ACTION_SEND intent
     * it wraps. Popping it means the following call sees the next intent.
     */
    private static Intent chosen(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * The expected and actual int extras are read with different defaults, -1 and -2, so an extra
     * that is missing from both intents still fails.
     */
    private static void assertSameVerse(Intent expected, Intent actual) {
        assertEquals(VerseActivity.class.getName(), actual.getComponent().getClassName());
        for (String key : new String[]{"ChapQuant", "v_number", "c_number", "b_id", "imgBg"})
            assertEquals(key, expected.getIntExtra(key, -1), actual.getIntExtra(key, -2));
        assertEquals(expected.getStringExtra("v_text"), actual.getStringExtra("v_text"));
        assertEquals(expected.getStringExtra("b_name"), actual.getStringExtra("b_name"));
    }

    /** The screen the newest notification of the given id opens. */
    private Intent notificationIntent(int id) {
        // Looks up the notification by id, then reads the intent saved in its content
        // PendingIntent. An id with no notification makes getNotification return null and the call
        // throws.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
    }

    @Test
    public void dailyAndReminderRecordsAreReadBackInTheOrderTheyAreWritten() {
        // Shared preferences that the receiver and the screens read from, and that the test writes
        // ExtraData to below.
        SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(app);
        // The daily verse is for subscribers: bought through the billing stand-in.
        buy().pause().stop().destroy();
        // The daily alarm fires; its notification stores the verse it shows.
        AppHelper.INSTANCE.scheduleNotifications(app, false);
        // The alarm set by scheduleNotifications is read back, and its PendingIntent's intent is
        // delivered straight to the receiver.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        NotificationReceiver receiver = new NotificationReceiver();
        receiver.onReceive(app, fired);
        // notificationId is a string on the receiver, set by onReceive; it is parsed to find the
        // notification just posted.
        Intent shown = notificationIntent(Integer.parseInt(receiver.notificationId));
        int book = shown.getIntExtra("b_id", 0), chapter = shown.getIntExtra("c_number", 0);
        // The daily notification's text must match the database text for the book, chapter and
        // verse it names.
        assertEquals(dbText(book, chapter, shown.getIntExtra("v_number", 0)), shown.getStringExtra("v_text"));

        // The verse opens the reader, which keeps it as the chapter last read.
        VerseActivity verse = Robolectric.buildActivity(VerseActivity.class, shown).setup().get();
        // Clicking the verse text starts the reader; that intent is used to build ChapterActivity.
        verse.findViewById(R.id.rstoppeCanti).performClick();
        ChapterActivity reader = Robolectric.buildActivity(ChapterActivity.class, shadowOf(verse).getNextStartedActivity()).setup().get();
        // After idling, the empty while loop below drains every activity the reader started on its
        // own, so the menu click's intent comes next.
        idle();
        while (shadowOf(reader).getNextStartedActivity() != null) ;

        // Every reader of "dailyVerse" opens the verse of the notification.
        shadowOf(reader).clickMenuItem(R.id.menu_daily);
        // The reader's daily menu item opens the same verse the notification showed.
        assertSameVerse(shown, shadowOf(reader).getNextStartedActivity());
        MathaHolocau home = Robolectric.buildActivity(MathaHolocau.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_daily);
        assertSameVerse(shown, shadowOf(home).getNextStartedActivity());
        // commit() writes at once, so ResistJudgments sees ExtraData "Daily" when it is created
        // next.
        prefs.edit().putString("ExtraData", "Daily").commit();
        ResistJudgments old = Robolectric.buildActivity(ResistJudgments.class).setup().get();
        // With ExtraData "Daily", ResistJudgments goes straight to the stored daily verse.
        assertSameVerse(shown, shadowOf(old).getNextStartedActivity());

        // The reminder stores that chapter in the same order, and the home reads it back.
        receiver.onReceive(app, new Intent(fired).setAction("3"));
        // The receiver is fed the same alarm intent with action "3", and the notification it posts
        // is read back as the reminder.
        Intent remind = notificationIntent(Integer.parseInt(receiver.notificationId));
        // With ExtraData "Remember", a new home screen starts the reader for the stored chapter.
        prefs.edit().putString("ExtraData", "Remember").commit();
        home = Robolectric.buildActivity(MathaHolocau.class).setup().get();
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), again.getComponent().getClassName());
        for (String key : new String[]{"Book", "Chap", "ChapQuant"})
            assertEquals(key, remind.getIntExtra(key, -1), again.getIntExtra(key, -2));
        assertEquals(book, again.getIntExtra("Book", 0));
        assertEquals(chapter, again.getIntExtra("Chap", 0));
        // The reminder reopens the chapter at verse 1, not at the verse of the daily notification.
        assertEquals(1, again.getIntExtra("Ver", 0));
        assertEquals(remind.getStringExtra("BookName"), again.getStringExtra("BookName"));
    }

    @Test
    public void verseImageScreenShowsTheDailyVerseFromTheDatabaseReloadsAndGoesHome() {
        // Built with no extras, so the screen shows a verse taken from the database.
        VerseImageActivity a = Robolectric.buildActivity(VerseImageActivity.class).setup().get();
        idle();
        int[] ref = assertShownVerseIsInDatabase(a, R.id.verseTitle, R.id.verseNumber);
        a.findViewById(R.id.verseTitle).performClick();
        // Clicking the title opens the reader for that verse, with the chapter count taken from
        // the repository.
        assertReader(shadowOf(a).getNextStartedActivity(), ref[0], ref[1], ref[2], BibleRepository.getInstance(app).getChapterCount(ref[0]));

        // Reload of the database verse starts the screen again without extras.
        a.findViewById(R.id.btn_reload).performClick();
        Intent reload = shadowOf(a).getNextStartedActivity();
        assertEquals(VerseImageActivity.class.getName(), reload.getComponent().getClassName());
        // CLEAR_TOP plus no extras means the restart draws a new database verse instead of
        // repeating this one.
        assertTrue((reload.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(reload.getExtras());
        assertTrue(a.isFinishing());

        // A verse given by extras is reloaded with the same verse.
        a = Robolectric.buildActivity(VerseImageActivity.class, daily(VerseImageActivity.class)).setup().get();
        // With the daily extras, the verse comes from the intent, not from the database.
        assertEquals("Matthew 1:2", text(a, R.id.verseNumber));
        a.findViewById(R.id.btn_reload).performClick();
        // Reloading keeps the same verse by passing its text on.
        assertEquals("Abraham begot Isaac.", shadowOf(a).getNextStartedActivity().getStringExtra("v_text"));
        // Back with no referrer opens the home in a cleared task.
        a = Robolectric.buildActivity(VerseImageActivity.class, daily(VerseImageActivity.class)).setup().get();
        // A screen built directly has no referrer, so back opens the home with CLEAR_TOP and
        // finishes.
        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MathaHolocau.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void verseImageScreenAsksForStorageBeforeSharing() {
        installSharer("com.whatsapp");
        // No storage permission is granted here, so the share button must ask for one first.
        VerseImageActivity a = Robolectric.buildActivity(VerseImageActivity.class, daily(VerseImageActivity.class)).setup().get();
        a.findViewById(R.id.btn_whats).performClick();
        // Request code 14 must match the code passed to onRequestPermissionsResult below.
        assertEquals(14, shadowOf(a).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity; popping it here leaves
        // the chooser as the next intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        // A granted result makes the screen carry on with the share it held back.
        a.onRequestPermissionsResult(14, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent send = chosen(a);
        assertEquals("com.whatsapp", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Once granted, a share goes straight to the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.btn_share).performClick();
        // The general share button sends to no particular package.
        assertNull(chosen(a).getPackage());
    }

    private WebPageActivity webPage(String section) {
        // openSection starts the page from the application context, so the intent is popped from
        // the application's shadow.
        AppHelper.INSTANCE.openSection(app, section);
        return Robolectric.buildActivity(WebPageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void webPageLoadsTheConfiguredAddressAndGoesBackInItsHistory() {
        WebPageActivity a = webPage("str");
        WebView web = a.findViewById(R.id.dmemoryJews);
        // The loaded address is the configured base string followed by the section and a slash,
        // for example base + "str/".
        assertEquals(app.getString(R.string.vthronOther) + "str/", shadowOf(web).getLastLoadedUrl());
        assertTrue(shows(a.getSupportActionBar().getCustomView(), app.getString(R.string.ydmpgBegin)));
        // The page was visited, then a link in it.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // Two history entries make goBack possible, so back moves the page back instead of
        // finishing.
        shadowOf(web).pushEntryToHistory(app.getString(R.string.vthronOther) + "str/page.html");
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // A failed load hides the page; the next page that loads shows it again.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An error followed by a finish leaves the WebView hidden; a start then a finish makes it
        // visible again.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", "");
        client.onPageFinished(web, "");
        assertEquals(View.INVISIBLE, web.getVisibility());
        client.onPageStarted(web, "", null);
        client.onPageFinished(web, "");
        assertEquals(View.VISIBLE, web.getVisibility());
        // This second back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webPageShowsItsMessageOfflineOrWithoutAPage() {
        String message = app.getString(R.string.bcrossWould);
        // Without a section intent, the screen loads no address and shows its message instead.
        WebPageActivity noPage = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        assertNull(shadowOf((WebView) noPage.findViewById(R.id.dmemoryJews)).getLastLoadedUrl());
        assertTrue(shows(noPage.getWindow().getDecorView(), message));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline, so a real section also loads nothing and
        // shows the message.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebPageActivity offline = webPage("vid");
        assertNull(shadowOf((WebView) offline.findViewById(R.id.dmemoryJews)).getLastLoadedUrl());
        assertTrue(shows(offline.getWindow().getDecorView(), message));
    }

    @Test
    public void webPageRoutesMailPhoneSmsAndMapLinksToTheirApps() {
        WebPageActivity a = webPage("vid");
        WebView web = a.findViewById(R.id.dmemoryJews);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A mailto link is split into recipient, subject and body and sent to a chooser as an
        // rfc822 message.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:pastor@example.org?subject=Prayer&body=Amen"));
        Intent mail = chosen(a);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("pastor@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Prayer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Amen", mail.getStringExtra(Intent.EXTRA_TEXT));

        // tel: links become ACTION_DIAL with the same data; smsto: keeps its data; map: becomes a
        // maps query for the place name.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "smsto:123"));
        assertEquals("smsto:123", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "map:Rome"));
        assertEquals("http://maps.google.com/maps?q=Rome", shadowOf(a).getNextStartedActivity().getDataString());
        // The app-scheme link is reported as handled. The http link is left to the WebView, and
        // the null check below shows neither one started a screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "whatsapp://send"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost:8080/vid/1"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Opens the remove-ads screen and records a purchase through the billing stand-in. */
    private ActivityController<SubscriptionActivity> buy() {
        // Idling lets the screen finish its billing setup before the purchase is recorded for the
        // product id string.
        ActivityController<SubscriptionActivity> screen = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        idle();
        BillingProcessor.recordTestPurchase(app.getString(R.string.ktarryLocks));
        // The controller is returned so callers can take the screen down through pause, stop and
        // destroy.
        return screen;
    }

    @Test
    public void everyRemoveAdsItemOpensTheSubscriptionScreen() {
        // The reader intent is captured from the application so ChapterActivity can be built with
        // a real chapter.
        AppHelper.INSTANCE.openChapter(app, "Matthew", 1, 47, 1, 2, 0);
        Intent chapter = shadowOf(app).getNextStartedActivity();
        // Each screen that has the remove-ads menu item, built with the extras it needs.
        Activity[] screens = {
                Robolectric.buildActivity(MathaHolocau.class).setup().get(),
                Robolectric.buildActivity(ExcelleRiches.class,
                        new Intent(app, ExcelleRiches.class)
                                .putExtra("Book", 47).putExtra("BookName", "Matthew").putExtra("xwidowhWtif", "Main")).setup().get(),
                Robolectric.buildActivity(ChapterActivity.class, chapter).setup().get(),
                Robolectric.buildActivity(NotesActivity.class).setup().get(),
                Robolectric.buildActivity(FavoritesActivity.class).setup().get(),
                Robolectric.buildActivity(ResistJudgments.class).setup().get(),
                Robolectric.buildActivity(SettingsActivity.class).setup().get()};
        for (Activity screen : screens) {
            // The empty while below drains activities started during setup, so the popped intent
            // comes from the menu click. The class name is the failure message.
            idle();
            while (shadowOf(screen).getNextStartedActivity() != null) ;
            shadowOf(screen).clickMenuItem(R.id.menu_ads);
            assertEquals(screen.getClass().getName(), SubscriptionActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void removeAdsFromTheHomeMenuOffersBuyingTheStandInNeverSellsAndManageOpensTheStore() {
        // Started with the "Splash" extra.
        MathaHolocau home = Robolectric.buildActivity(MathaHolocau.class,
                new Intent(app, MathaHolocau.class).putExtra("xwidowhWtif", "Splash")).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_ads);
        ActivityController<SubscriptionActivity> screen = Robolectric.buildActivity(SubscriptionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        SubscriptionActivity a = screen.get();
        idle();
        // With no purchase, the buy button is enabled.
        assertTrue(a.findViewById(R.id.buy).isEnabled());
        a.findViewById(R.id.buy).performClick();
        idle();
        // Buying shows a toast and leaves both isPurchased and the premium flag false.
        assertEquals(app.getString(R.string.azdfrtCdxef), ShadowToast.getTextOfLatestToast());
        assertFalse(AppHelper.INSTANCE.getPreferences(app).getBoolean("isPurchased", false));
        assertFalse(AppHelper.INSTANCE.isPremium(app));
        a.findViewById(R.id.zbegottePutting).performClick();
        // Manage opens the store's subscriptions page with the product id and this package name as
        // query parameters.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=" + app.getString(R.string.ktarryLocks)
                + "&package=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        screen.pause().stop().destroy();
    }

    @Test
    public void aPurchaseRecordedThroughTheStandInIsSavedAndMakesThePaywallReplaceAds() {
        ActivityController<SubscriptionActivity> screen = buy();
        SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(app);
        // A recorded purchase sets isPurchased and shows a dialog containing jrefrainRegard.
        assertTrue(prefs.getBoolean("isPurchased", false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.jrefrainRegard));
        String record = PurchaseManager.getInstance().getPurchaseInfo(app);
        // The record is Base64 text; once decoded it splits on a literal pipe (escaped for the
        // regex) into 9 fields, with the product id at index 1.
        String[] fields = new String(Base64.decode(record, Base64.DEFAULT)).split("\\|");
        assertEquals(9, fields.length);
        assertEquals(app.getString(R.string.ktarryLocks), fields[1]);
        screen.pause().stop().destroy();

        assertTrue(AppHelper.INSTANCE.isPremium(app));
        screen = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        // For a premium user, a newly opened subscription screen disables buy.
        assertFalse(screen.get().findViewById(R.id.buy).isEnabled());
        screen.pause().stop().destroy();
        // Subscribers get the paywall screen instead of an interstitial.
        assertTrue(FacebookInterstitial.INSTANCE.showInterstitial(app));
        // For a premium user, Facebook's call returns true and AdMob's returns false, yet both
        // start the subscription screen.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AdmobInterstitial.INSTANCE.showInterstitial(app));
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialsFailAsNoAdIsServedRetryTwiceAndShowNothing() {
        // The counters are static, so they are zeroed to count only this test's load attempts.
        TogetherRemembrance.interstitialFailures = 0;
        TogetherRemembrance.facebookFailures = 0;
        AppHelper.INSTANCE.prepareAds(app);
        FacebookInterstitial.INSTANCE.loadInterstitial(app);
        idle();
        // Three failures per network means the first attempt plus two retries, with no
        // interstitial loaded.
        assertEquals(3, TogetherRemembrance.interstitialFailures);
        assertEquals(3, TogetherRemembrance.facebookFailures);
        assertFalse(TogetherRemembrance.interstitialLoaded);
        assertFalse(AppHelper.INSTANCE.isPremium(app));
        assertFalse(AdmobInterstitial.INSTANCE.showInterstitial(app));
        assertFalse(FacebookInterstitial.INSTANCE.showInterstitial(app));
        // With nothing loaded and no premium, neither show call succeeds or starts a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
