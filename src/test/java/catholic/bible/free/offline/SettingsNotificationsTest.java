/*
 * Exercises the settings screen and the app's notification paths under Robolectric. Preference
 * changes in SettingsFragment are checked against the default preferences, the BiblePreferences
 * file and the alarms set for NotificationReceiver, told apart by the actions "1", "2" and "3".
 * open() keeps every controller, so tearDown can pause, stop and destroy them and then reset the
 * process-wide night mode that some tests change. Notification tests call
 * NotificationReceiver.onReceive directly and read the posted notification's content intent from
 * the shadow. They follow toolbar actions through ToolbarActionService and LaunchActivity into the
 * screen each one reaches. grantAccess() and purchase() set the preconditions some paths need: the
 * permissions plus overlay access, and a recorded purchase.
 */
package catholic.bible.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.settings.SettingsFragment;
import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.components.NotificationSettingsActivity;
import catholic.bible.free.offline.components.ToolbarActionService;
import catholic.bible.free.offline.components.ToolbarService;
import catholic.bible.free.offline.receiver.NotificationReceiver;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.util.BibleRepository;
import catholic.bible.free.offline.verse.VerseActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The settings screen stores its preferences in the default preferences.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Some switches also mirror their state as ints in this file: isRemember, toolbar_mode and
     * modType.
     */
    private final SharedPreferences appPrefs = app.getSharedPreferences("BiblePreferences", 0);

    /**
     * Every controller opened is kept here, so tearDown can end them in lifecycle order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // Night mode is a process-wide static in AppCompatDelegate, so a test that turns it on
        // would otherwise carry it into the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        // The looper is idled once more after setup so work posted during creation has run.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private SettingsFragment openSettings() {
        SettingsActivity activity = open(SettingsActivity.class, null);
        // SettingsActivity hosts SettingsFragment in android.R.id.content.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** The alarm set for NotificationReceiver with the given action, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        // The match is on both the receiver class and the action, since several alarms can be
        // scheduled at once; the first match is returned.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // getSavedIntent gives the intent the PendingIntent wraps.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(NotificationReceiver.class.getName())
                    && action.equals(intent.getAction())) return alarm;
        }
        return null;
    }

    private void assertAlarmAt(String action, int hour, int minute) {
        // Only hour and minute are compared, in the default time zone, so whether the alarm falls
        // today or tomorrow doesn't matter.
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm(action).getTriggerAtMs());
        assertEquals(hour, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, when.get(Calendar.MINUTE));
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void receive(String action) {
        // The receiver is called directly, with no broadcast dispatch in between.
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class).setAction(action));
    }

    private Notification posted(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    // ---- Settings screen

    @Test
    public void dailyVerseFrequencyAndReminderSetAndCancelTheirAlarms() {
        SettingsFragment fragment = openSettings();
        ListPreference frequency = fragment.findPreference("pref_daily_verses");
        Preference time = fragment.findPreference("btnDateFilter");

        // Value "1" stores "week" as verFreq, sets alarm 1 and shows the time preference. Value
        // "2" stores "never", cancels the alarm and hides the time, also on a freshly opened
        // settings screen.
        frequency.setValue("1");
        assertNotNull(alarm("1"));
        assertEquals("week", settings.getString("verFreq", null));
        assertTrue(time.isVisible());

        frequency.setValue("2");
        assertNull(alarm("1"));
        assertEquals("never", settings.getString("verFreq", null));
        assertFalse(time.isVisible());
        assertFalse(openSettings().findPreference("btnDateFilter").isVisible());

        SwitchPreference remember = fragment.findPreference("pref_remember");
        // The reminder switch cancels or sets alarm 3, and on is mirrored as isRemember = 1.
        remember.setChecked(false);
        assertNull(alarm("3"));
        remember.setChecked(true);
        assertNotNull(alarm("3"));
        assertEquals(1, appPrefs.getInt("isRemember", 0));
    }

    @Test
    public void reminderSwitchStartsOffAndKeepsItsTimeOffAndOn() {
        SwitchPreference remember = openSettings().findPreference("pref_remember");
        assertFalse(remember.isChecked());
        assertEquals(0, appPrefs.getInt("isRemember", 0));

        // A stored time of 21:30 survives the switch going off and on, and alarm 3 is scheduled at
        // it.
        settings.edit().putString("rememberTime", "21:30").apply();
        remember.setChecked(true);
        remember.setChecked(false);
        remember.setChecked(true);
        assertEquals("21:30", settings.getString("rememberTime", null));
        assertAlarmAt("3", 21, 30);
    }

    @Test
    public void eachFrequencyGivesItsAlarmInterval() {
        Calendar now = Calendar.getInstance();
        // verTime is set to the current hour and minute, so each first trigger is one interval
        // from now. The pairs are "-1" for half a day, "0.5" for two days, "1" for seven, "1.5"
        // for fourteen and "0" for one.
        settings.edit().putString("verTime", now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE)).apply();
        ListPreference frequency = openSettings().findPreference("pref_daily_verses");
        long day = AlarmManager.INTERVAL_DAY;
        String[] values = {"-1", "0.5", "1", "1.5", "0"};
        long[] intervals = {day / 2, 2 * day, 7 * day, 14 * day, day};
        for (int i = 0; i < values.length; i++) {
            long before = System.currentTimeMillis();
            frequency.setValue(values[i]);
            long wait = alarm("1").getTriggerAtMs() - before;
            // The window allows up to two minutes below the interval, since verTime has only
            // minute precision and the clock moves during the call; a trigger later than before
            // plus the interval fails.
            assertTrue(values[i] + ": " + wait, wait > intervals[i] - 120_000 && wait <= intervals[i]);
        }
    }

    @Test
    public void timePickerSchedulesTheDailyVerseAtTheChosenTime() {
        SettingsFragment fragment = openSettings();
        // The time preference shows a TimePickerDialog, and its positive button stores "21:45" as
        // verTime and reschedules alarm 1 at that time.
        fragment.findPreference("btnDateFilter").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 45);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();

        assertEquals("21:45", settings.getString("verTime", null));
        assertAlarmAt("1", 21, 45);
    }

    @Test
    public void displaySwitchesApplyToolbarCallerAndNightMode() {
        SettingsFragment fragment = openSettings();
        SwitchPreference toolbar = fragment.findPreference("pref_toolbar");
        // Turning the toolbar on starts ToolbarService and stores toolbar_mode 1; turning it off
        // stops the service and stores 2.
        toolbar.setChecked(true);
        assertEquals(ToolbarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, appPrefs.getInt("toolbar_mode", 0));
        toolbar.setChecked(false);
        assertEquals(ToolbarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(2, appPrefs.getInt("toolbar_mode", 0));

        SwitchPreference caller = fragment.findPreference("pref_caller");
        // Turning caller off hides pref_perm_overlay, and turning it on shows pref_perm_state.
        caller.setChecked(false);
        assertFalse(fragment.findPreference("pref_perm_overlay").isVisible());
        caller.setChecked(true);
        assertTrue(fragment.findPreference("pref_perm_state").isVisible());

        ((SwitchPreference) fragment.findPreference("pref_night_mode")).setChecked(true);
        // Night mode on stores modType 2 and sets the process-wide default night mode, which
        // tearDown resets.
        assertEquals(2, appPrefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void permissionSwitchesAskThroughEasyPermissions() {
        SettingsFragment fragment = openSettings();
        ((SwitchPreference) fragment.findPreference("pref_perm_location")).setChecked(true);
        // Only the low 16 bits are compared, because a request made from a fragment can have bits
        // above them added by the hosting activity; 25 is the location request.
        assertEquals(25, shadowOf(fragment.requireActivity()).getLastRequestedPermission().requestCode & 0xffff);
        // A denial (-1) turns the stored preference back to false and unchecks the switch.
        fragment.onRequestPermissionsResult(25, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
        assertFalse(settings.getBoolean("pref_perm_location", true));
        assertFalse(((SwitchPreference) fragment.findPreference("pref_perm_location")).isChecked());

        ((SwitchPreference) fragment.findPreference("pref_perm_overlay")).setChecked(true);
        // The overlay switch starts the system's overlay settings screen for a result; a result
        // for code 45 with resultCode 0 turns the preference off.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(fragment.requireActivity()).getNextStartedActivityForResult().intent.getAction());
        fragment.onActivityResult(45, 0, null);
        assertFalse(settings.getBoolean("pref_perm_overlay", true));
    }

    @Test
    public void languageAndVoiceListsComeFromTextToSpeech() {
        // French is made available and two voices are added, one US and one French. The lists fill
        // only once the engine's init listener reports success, hence the onInit call.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-sfg-local", Locale.US, 400, 200, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("fr-fr-x-abc-local", Locale.FRANCE, 400, 200, false, Collections.emptySet()));
        SettingsFragment fragment = openSettings();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        ListPreference language = fragment.findPreference("pref_audio_lang");
        List<CharSequence> languages = Arrays.asList(language.getEntryValues());
        assertTrue(languages.contains("fr"));
        assertFalse(languages.contains("en_US"));
        assertTrue(Arrays.asList(language.getEntries()).contains("French"));
        ListPreference voices = fragment.findPreference("pref_audio_voices");
        // A voice entry is its locale followed by the name's last two parts, capitalised:
        // en-us-x-sfg-local becomes "en_US (Sfg Local)".
        assertEquals("[en_US (Sfg Local)]", Arrays.toString(voices.getEntries()));

        // Choosing fr refills the voices with the French one, whose value starts with the voice
        // name and locale joined by semicolons.
        language.setValue("fr");
        assertEquals("[fr_FR (Abc Local)]", Arrays.toString(voices.getEntries()));
        assertTrue(voices.getEntryValues()[0].toString().startsWith("fr-fr-x-abc-local;fr_FR;"));

        // The engine still serves the voice list after the screen is paused and resumed.
        controllers.get(0).pause().resume();
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void clicksOpenTextSizeAndSubscription() {
        SettingsFragment fragment = openSettings();
        // Text size shows a dialog, and subscribe starts SubscriptionActivity.
        fragment.findPreference("pref_text_size").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fragment.findPreference("pref_subscribe").performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        SettingsFragment fragment = openSettings();
        // Each options item must start the screen at the same index; feedback starts a chooser
        // over a message/rfc822 intent.
        int[] items = {R.id.menu_fav, R.id.menu_notes, R.id.menu_high, R.id.menu_ads, R.id.menu_home};
        Class<?>[] screens = {FavoritesActivity.class, NotesActivity.class, OfferDaughters.class,
                SubscriptionActivity.class, MathaHolocau.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(fragment.requireActivity()).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
        shadowOf(fragment.requireActivity()).clickMenuItem(R.id.menu_feedback);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    // ---- Notifications

    private void purchase() {
        // SubscriptionActivity is opened before the purchase is recorded under the ktarryLocks
        // string.
        open(SubscriptionActivity.class, null);
        BillingProcessor.recordTestPurchase(app.getString(R.string.ktarryLocks));
    }

    private void grantAccess() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The screen ToolbarActionService opens for a toolbar action. */
    private Intent toolbarAction(String action) {
        // The intent service handles one action synchronously, and the screen it starts is read
        // from the application's shadow.
        Robolectric.buildIntentService(ToolbarActionService.class,
                new Intent(app, ToolbarActionService.class).setAction(action)).handleIntent();
        return nextActivity();
    }

    @Test
    public void dailyVersePostsAVerseOfTheDatabaseOnlyAfterAPurchase() {
        // Without a purchase, action 1 posts no notification 4301 and leaves no alarm 1.
        receive("1");
        assertNull(posted(4301));
        assertNull(alarm("1"));

        purchase();
        receive("1");
        // After the purchase, notification 4301 opens VerseActivity, and its b_id, c_number and
        // v_number extras locate a verse whose texto must equal v_text. v_number is 1-based, so
        // verse 3 sits at cursor position 2.
        Intent open = shadowOf(posted(4301).contentIntent).getSavedIntent();
        assertEquals(VerseActivity.class.getName(), open.getComponent().getClassName());
        try (Cursor verses = BibleRepository.getInstance(app).getVerses(open.getIntExtra("b_id", 0), open.getIntExtra("c_number", 0))) {
            verses.moveToPosition(open.getIntExtra("v_number", 0) - 1);
            assertEquals(verses.getString(verses.getColumnIndexOrThrow("texto")), open.getStringExtra("v_text"));
        }
        // Handling the action also schedules the next alarm 1.
        assertNotNull(alarm("1"));
    }

    @Test
    public void storedDailyVerseOpensFromTheToolbarAndTheHome() {
        purchase();
        receive("1");
        // The posted verse is kept, so the toolbar's Daily action and a plain home start must give
        // the same extras, key by key.
        Bundle posted = shadowOf(posted(4301).contentIntent).getSavedIntent().getExtras();
        grantAccess();
        Bundle toolbar = toolbarAction("Daily").getExtras();
        open(MathaHolocau.class, null);
        Bundle home = nextActivity().getExtras();
        for (String key : new String[]{"ChapQuant", "v_text", "b_name", "v_number", "c_number", "b_id", "imgBg"}) {
            assertEquals(key, posted.get(key), toolbar.get(key));
            assertEquals(key, posted.get(key), home.get(key));
        }
    }

    @Test
    public void reminderOpensTheChapterLastRead() {
        // lastBook 47 and lastMatthew "2" lead the reminder, notification 3010, to open
        // ChapterActivity at book 47, chapter 2.
        appPrefs.edit().putInt("lastBook", 47).putString("lastMatthew", "2").apply();
        receive("3");
        Intent open = shadowOf(posted(3010).contentIntent).getSavedIntent();
        assertEquals(ChapterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(47, open.getIntExtra("Book", 0));
        assertEquals(2, open.getIntExtra("Chap", 0));

        grantAccess();
        // With access granted, the toolbar's Remember goes to home, and home forwards to the same
        // chapter.
        Intent home = toolbarAction("Remember");
        assertEquals(MathaHolocau.class.getName(), home.getComponent().getClassName());
        open(MathaHolocau.class, home);
        Intent chapter = nextActivity();
        assertEquals(ChapterActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals(47, chapter.getIntExtra("Book", 0));
        assertEquals(2, chapter.getIntExtra("Chap", 0));
    }

    @Test
    public void firstCountedLaunchSetsTheDailyVerseAlarm() {
        // A home start tagged Splash counts as a launch; the first such launch sets alarm 1 at the
        // stored verTime and stores isAlarm 1.
        open(MathaHolocau.class, new Intent(app, MathaHolocau.class).putExtra("xwidowhWtif", "Splash"));
        String[] time = settings.getString("verTime", null).split(":");
        assertAlarmAt("1", Integer.parseInt(time[0]), Integer.parseInt(time[1]));
        assertEquals(1, appPrefs.getInt("isAlarm", 0));
    }

    @Test
    public void weeklyAlarmRefreshedTheNextDayKeepsItsDay() {
        ListPreference frequency = openSettings().findPreference("pref_daily_verses");
        frequency.setValue("1");
        // As on a later day: the week's first alarm came a day ago, then the daily refresh runs.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_YEAR, -1);
        settings.edit().putLong("verFirst", first.getTimeInMillis()).apply();
        // For a weekly frequency, action 2 schedules alarm 1 at verFirst plus seven days rather
        // than seven days from now: a first alarm yesterday gives six days from today.
        receive("2");
        first.add(Calendar.DAY_OF_YEAR, 7);
        assertEquals(first.getTimeInMillis(), alarm("1").getTriggerAtMs());
    }

    @Test
    public void refreshAndRestoreBroadcastsRescheduleTheAlarms() {
        // Action 2 sets both alarm 1 and alarm 2.
        receive("2");
        assertNotNull(alarm("1"));
        assertNotNull(alarm("2"));

        // After all alarms are cleared, a boot-completed broadcast and a time-changed broadcast
        // each schedule alarm 1 again through a receiver the app registers.
        ShadowAlarmManager.reset();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNotNull(alarm("1"));

        ShadowAlarmManager.reset();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowLooper.idleMainLooper();
        assertNotNull(alarm("1"));
    }

    // ---- Notification toolbar and notification settings

    @Test
    public void toolbarButtonsOpenTheirScreens() throws Exception {
        ToolbarService service = Robolectric.buildService(ToolbarService.class).create().get();
        // Creating the service posts its foreground notification, whose content view uses the
        // discip_above layout.
        assertEquals(R.layout.discip_above, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        grantAccess();
        String[] actions = {"Bible", "Favorites", "Notes", "Daily", "Random", "Settings"};
        Class<?>[] screens = {MathaHolocau.class, FavoritesActivity.class, NotesActivity.class, VerseActivity.class,
                VerseActivity.class, SettingsActivity.class};
        for (int i = 0; i < actions.length; i++) {
            // From API 31 a button opens a screen itself (LaunchActivity), not a service that would open one.
            Intent button = new Intent(app, LaunchActivity.class).setAction(actions[i]);
            // FLAG_NO_CREATE returns only a PendingIntent already made for request code i, so the
            // service must have made one per button in the order of actions; a missing one is null
            // and send() throws.
            PendingIntent.getActivity(app, i, button, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE).send();
            // LaunchActivity, opened with the sent intent, forwards to home, and home forwards to
            // the action's screen; for Bible, home itself is that screen.
            Intent home = shadowOf(open(LaunchActivity.class, nextActivity())).getNextStartedActivity();
            open(MathaHolocau.class, home);
            Intent reached = i == 0 ? home : nextActivity();
            assertEquals(screens[i].getName(), reached.getComponent().getClassName());
        }
    }

    @Test
    public void toolbarActionWithoutAccessGoesThroughTheLauncher() {
        // Without access, Notes goes through LaunchActivity with Action "Notes" and is also kept
        // as ExtraData.
        Intent launch = toolbarAction("Notes");
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Notes", launch.getStringExtra("Action"));
        assertEquals("Notes", appPrefs.getString("ExtraData", null));
    }

    @Test
    public void notificationSettingsAppliesNightModeAndOpensSettings() {
        // The system's notification-preferences intent resolves to NotificationSettingsActivity,
        // which with modType 2 turns night mode on and forwards to SettingsActivity.
        Intent fromSystem = new Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
                .setPackage(app.getPackageName());
        assertEquals(NotificationSettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(fromSystem, 0).activityInfo.name);
        appPrefs.edit().putInt("modType", 2).apply();
        open(NotificationSettingsActivity.class, fromSystem);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    /** Saves 12:30 PM, then noon unchanged, then 12:30 AM in a spinner time dialog of API 21-23. */
    private void assertSpinnerDialogSavesNoonAndMidnight(Preference time, int hours, int minutes, int ampm, int save) {
        // Hour position 12 with PM saves "12:30", and reopening without touching the spinners
        // saves the same. Position 12 with AM saves "0:30", so 12 AM is stored as hour 0.
        String[] picks = {"PM", null, "AM"};
        String[] saved = {"12:30", "12:30", "0:30"};
        for (int i = 0; i < picks.length; i++) {
            time.performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (picks[i] != null) {
                ((android.widget.Spinner) dialog.findViewById(hours)).setSelection(12);
                ((android.widget.Spinner) dialog.findViewById(minutes)).setSelection(30);
                ((android.widget.Spinner) dialog.findViewById(ampm)).setSelection(picks[i].equals("PM") ? 1 : 0);
            }
            dialog.findViewById(save).performClick();
            assertEquals(saved[i], settings.getString("verTime", null));
        }
    }

    @Test
    public void spinnerTimeDialogsOfApi23SaveNoonAndMidnight() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        SettingsActivity activity = open(SettingsActivity.class, null);
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A second settings fragment, of the other SettingsFragment class in this package, is
        // added beside the first so both spinner dialogs are checked.
        catholic.bible.free.offline.SettingsFragment other = new catholic.bible.free.offline.SettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(other, "other").commitNow();
        // SDK_INT is forced to 23 so the time preference shows the spinner dialog; the finally
        // block restores the real value for other tests.
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 23);
        try {
            assertSpinnerDialogSavesNoonAndMidnight(fragment.findPreference("btnDateFilter"),
                    R.id.khaircloVmewj, R.id.eobedienUhdtr, R.id.gvmctdSepara, R.id.kysizhMichas);
            assertSpinnerDialogSavesNoonAndMidnight(other.findPreference("btnDateFilter"),
                    R.id.hourSpinner, R.id.minuteSpinner, R.id.timeSpinner, R.id.promptSave);
            // The last save, 0:30 from the second fragment, is the time alarm 1 now uses.
            assertAlarmAt("1", 0, 30);
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
