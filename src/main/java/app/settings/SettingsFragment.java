/*
 * Shows the app's preference screen and turns changes to it into actions. onCreatePreferences
 * hides rows based on stored flags, the SDK level and whether any autostart screen resolves. It
 * then starts a TextToSpeech engine whose onInit fills the audio language and voice lists. While
 * the fragment is resumed, it listens to the default shared preferences and maps each changed key
 * to an action: permission requests, the toolbar service, reminders, night mode or the verse
 * alarm. The verse time comes from a spinner dialog on API 21 to 23 or a TimePickerDialog
 * elsewhere, and both end in settingsHelper.setAlarm with a frequency read from the daily verses
 * list.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.view.MenuCompat;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.dialog.FontSizeDialog;
import catholic.bible.free.offline.Analytics;
import catholic.bible.free.offline.AppHelper;
import catholic.bible.free.offline.TogetherRemembrance;
import catholic.bible.free.offline.MathaHolocau;
import catholic.bible.free.offline.R;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.OfferDaughters;
import catholic.bible.free.offline.activities.NotesActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.components.ToolbarService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements four listener interfaces so the fragment itself receives preference changes, time
 * picks, the TTS engine's init result and the EasyPermissions grant or deny callbacks.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        TimePickerDialog.OnTimeSetListener, TextToSpeech.OnInitListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Shared helper singleton used for stored app values, alarms, the toolbar service, permission
     * requests and the autostart intents.
     */
    private final AppHelper settingsHelper = AppHelper.INSTANCE;
    private final Analytics analytics = Analytics.INSTANCE;
    /**
     * Verse time as "hour:minute" text, read from "verTime"; the value "0:00" is replaced by the
     * helper's default before use.
     */
    private String verseTime;
    /**
     * Set in onAttach, or in onCreate or onCreatePreferences if still null, and cleared in
     * onDetach.
     */
    private Context context;
    private Activity activity;
    /**
     * Spinner-based time dialog used on API 21 to 23; kept so onDestroy can dismiss it.
     */
    private Dialog timeDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Created in onCreatePreferences; its lists are filled only after onInit arrives
     * asynchronously.
     */
    private TextToSpeech speech;
    /**
     * Default shared preferences. It stays null until onCreatePreferences runs, which is why
     * onResume and onPause check it.
     */
    private SharedPreferences prefs;
    private SwitchPreference locationPerm;
    private SwitchPreference rememberPref;
    private SwitchPreference overlayPerm;
    private SwitchPreference statePerm;
    private ListPreference dailyVersesPref;
    private ListPreference audioLangPref, audioVoicesPref;
    private Preference dateFilterPref;
    /**
     * Mirrors the stored "modType": 2 means night mode and 1 means day; the night mode handler
     * flips it.
     */
    private int modType;
    /**
     * Set once the font size dialog has been opened, so onStop and onDestroy know to dismiss it.
     */
    private boolean textSizeChanged;
    /**
     * Becomes true when at least one of settingsHelper.autostartIntents resolves to an activity.
     */
    private boolean autostartAvailable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a context already set by onAttach.
        if (context == null) {
            context = getContext();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Enables dividers between menu groups before the menu is inflated.
        MenuCompat.setGroupDividerEnabled(menu, true);
        inflater.inflate(R.menu.broken_bullock, menu);
        MenuItem settings = menu.findItem(R.id.menu_settings);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);
        // The store and video items are hidden unless the helper enables the "str" and "vid"
        // menus; the settings item is always hidden because this screen is the settings.
        if (!settingsHelper.isMenuEnabled(context, "str"))
            storeItem.setVisible(false);
        if (!settingsHelper.isMenuEnabled(context, "vid"))
            videoItem.setVisible(false);
        settings.setVisible(false);
    }

    /**
     * Stops the TTS engine and dismisses any open font or time dialog, so no dialog window
     * outlives the fragment.
     */
    @Override
    public void onDestroy() {
        stopAndRelease(speech);
        if (textSizeChanged) {
            FontSizeDialog.INSTANCE.dismiss();
        }
        if (timeDialog != null) {
            timeDialog.dismiss();
            timeDialog.cancel();
        }
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Stops and shuts down the engine when the view goes; onDestroy and onDetach do the same with
     * the field again.
     */
    @Override
    public void onDestroyView() {
        stopAndRelease(speech);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (speech != null) {
            speech.stop();
            speech.shutdown();
        }
        // Later callbacks that read context rely on onAttach or onCreatePreferences setting it
        // again.
        context = null;
    }

    /**
     * Each menu entry logs an analytics event and then opens a screen or link; handled items
     * return true, and anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_fav) {
            analytics.logEvent(context, "Conf menu", "Click", "Favorites");
            Intent favorites = new Intent(activity,
                    FavoritesActivity.class);
            activity.startActivity(favorites);
            return true;
        } else if (itemId == R.id.menu_notes) {
            analytics.logEvent(context, "Conf menu", "Click", "Notes");
            Intent notes = new Intent(activity,
                    NotesActivity.class);
            activity.startActivity(notes);
            return true;
        } else if (itemId == R.id.menu_high) {
            analytics.logEvent(context, "Conf menu", "Click", "High");
            Intent additional = new Intent(activity,
                    OfferDaughters.class);
            activity.startActivity(additional);
            return true;
        } else if (itemId == R.id.menu_feedback) {
            analytics.logEvent(context, "Conf menu", "Click", "Feedback");
            // Feedback is sent as ACTION_SEND with type message/rfc822, so the chooser lists email
            // apps; the recipient, subject and chooser title come from string resources, and the
            // package name is appended to the subject.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.hsufficAdoni)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dafterYjpou) + ": " + context.getPackageName());
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.kremainsXwe)));
            return true;
        } else if (itemId == R.id.menu_store) {
            analytics.logEvent(context, "Conf menu", "Click", "Store");
            settingsHelper.openMenuLink(context, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            analytics.logEvent(context, "Conf menu", "Click", "Video");
            settingsHelper.openMenuLink(context, "vid");
            return true;
        } else if (itemId == R.id.menu_ads) {
            analytics.logEvent(context, "Conf menu", "Click", "Remove ads");
            // The subscription screen opens only when both resource strings are non-empty;
            // otherwise the click is consumed and nothing opens.
            if ((context.getResources()
                            .getString(R.string.ktarryLocks).equals(""))
                    || (context.getResources()
                            .getString(R.string.fbullocCattl).equals(""))) {
            } else {
                Intent adFree = new Intent(activity, SubscriptionActivity.class);
                activity.startActivity(adFree);
            }
            return true;
        } else if (itemId == R.id.menu_home) {
            analytics.logEvent(context, "Conf menu", "Click", "Home");
            Intent home = new Intent(activity,
                    MathaHolocau.class);
            activity.startActivity(home);
            return true;
        }
        // The toolbar's up button acts as back.
        if (itemId == android.R.id.home) {
            activity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume. prefs is null until onCreatePreferences has run, hence the check.
        super.onPause();
        // Only stops speech: the engine is still used after onResume and is released at destroy.
        if (speech != null)
            speech.stop();
        if (prefs != null)
            prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration starts only after onCreatePreferences has set prefs, so writes made during
        // setup do not reach the listener.
        if (prefs != null)
            prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the font size dialog when the screen stops, but only if it was opened from here.
        if (textSizeChanged) {
            FontSizeDialog.INSTANCE.dismiss();
        }
    }

    /**
     * Turns the denied permission's switch and stored value back off so the screen matches the
     * real state: code 25 is location and 35 is phone state. The toast is shown for any code.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 25) {
            analytics.logEvent(context, "Permission", "Location", "Denied");
            prefs.edit().putBoolean("pref_perm_location", false).apply();
            locationPerm.setChecked(false);
        } else if (requestCode == 35) {
            analytics.logEvent(context, "Permission", "State", "Denied");
            prefs.edit().putBoolean("pref_perm_state", false).apply();
            statePerm.setChecked(false);
        }
        Toast.makeText(context,
                getResources().getText(R.string.jijkghLachis)
                        + "",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the screen. It loads the XML, reads stored values, hides rows that don't apply,
     * starts the TTS engine and attaches click handlers. It runs before onResume, so the listener
     * is not yet registered.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setHasOptionsMenu(true);
        // Inflates the preference hierarchy; every findPreference call below depends on the keys
        // defined there.
        addPreferencesFromResource(R.xml.pref);
        if (context == null) {
            context = TogetherRemembrance.getAppContext();
        }
        if (getActivity() != null) {
            if (getActivity().getWindow() != null)
                settingsHelper.applyWindowStyle(context, getActivity().getWindow());
        }
        // appPrefs is the helper's own store (modType, fontSize, state, find, toolbar), separate
        // from the default preferences that back the switches.
        SharedPreferences appPrefs = settingsHelper.getPrefs(context);
        modType = appPrefs.getInt("modType", 1);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The defaults are read from string resources and parsed as ints, so those resources must
        // hold numbers or parseInt throws.
        int fontSize = appPrefs.getInt("fontSize",
                Integer.parseInt(context
                        .getString(R.string.rdeviseTribes)));
        int savedState = appPrefs.getInt("state",
                Integer.parseInt(context.getString(R.string.lcollarRov)));
        int savedFind = appPrefs.getInt("find",
                Integer.parseInt(context
                        .getString(R.string.jvrbfxMonths)));
        locationPerm = findPreference("pref_perm_location");
        statePerm = findPreference("pref_perm_state");
        overlayPerm = findPreference("pref_perm_overlay");
        dateFilterPref = findPreference("btnDateFilter");
        SwitchPreference autostartPerm = findPreference("pref_perm_autostart");
        dailyVersesPref = findPreference("pref_daily_verses");
        audioLangPref = findPreference("pref_audio_lang");
        audioVoicesPref = findPreference("pref_audio_voices");
        rememberPref = findPreference("pref_remember");
        settingsHelper.applyFontScale(context, getResources().getConfiguration(),
                settingsHelper.fontScale(fontSize));
        // The phone state row always starts hidden; only a later change to "pref_caller" can show
        // it.
        if (statePerm != null) {
            statePerm.setVisible(false);
        }
        SwitchPreference toolbar;
        toolbar = findPreference("pref_toolbar");
        SwitchPreference callerID;
        callerID = findPreference("pref_caller");
        SwitchPreference nightMode;
        nightMode = findPreference("pref_night_mode");
        if (toolbar != null) {
            int savedToolbar = appPrefs.getInt("toolbar",
                    Integer.parseInt(context
                            .getString(R.string.obelieNeedle)));
            // The toolbar switch is hidden when the stored "toolbar" flag is 0 or the helper
            // reports the toolbar as disabled.
            if ((savedToolbar == 0) || settingsHelper.isToolbarDisabled(context)) {
                toolbar.setVisible(false);
            }
        }
        // A stored "state" of 0 hides both caller-related rows: caller ID and the overlay
        // permission.
        if (savedState == 0) {
            if (callerID != null) {
                callerID.setVisible(false);
            }
            if (overlayPerm != null) {
                overlayPerm.setVisible(false);
            }
        }
        // Syncs the night mode switch with modType, so 2 shows it checked. The listener isn't
        // registered yet, so this write doesn't run the toggle in onSharedPreferenceChanged.
        if (modType == 2) {
            if (nightMode != null) {
                nightMode.setChecked(true);
            }
        } else {
            if (nightMode != null) {
                nightMode.setChecked(false);
            }
        }
        // Runtime permissions start at API 23. Below that, every permission row and their category
        // are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (locationPerm != null) {
                locationPerm.setVisible(false);
            }
            if (statePerm != null) {
                statePerm.setVisible(false);
            }
            if (overlayPerm != null) {
                overlayPerm.setVisible(false);
            }
            if (autostartPerm != null) {
                autostartPerm.setVisible(false);
            }
            PreferenceCategory permissions;
            permissions = findPreference("pref_permissions");
            if (permissions != null) {
                permissions.setVisible(false);
            }
        } else {
            // On API 23 and up, a stored "find" of 0 hides the location permission row.
            if (savedFind == 0) {
                locationPerm.setVisible(false);
            }
        }
        // Stops at the first autostart intent that resolves with MATCH_DEFAULT_ONLY; if none
        // resolves, the autostart row stays hidden.
        for (Intent intent : settingsHelper.autostartIntents) {
            ResolveInfo resInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfo != null) {
                autostartAvailable = true;
                break;
            }
        }
        if (autostartPerm != null)
            autostartPerm.setVisible(autostartAvailable);
        // Binds to the engine with package name com.google.android.tts on the application context;
        // this fragment's onInit is called when binding finishes.
        speech = new TextToSpeech(TogetherRemembrance.getAppContext(), this, "com.google.android.tts");
        analytics.logScreen(activity, "Settings");
        // The date filter row is set up only when the daily verses list has a value. It is hidden
        // when "verFreq" is "never", and clicking it opens the time picker; returning false leaves
        // the preference's own click handling in place.
        if (dateFilterPref != null && dailyVersesPref != null && dailyVersesPref.getValue() != null) {
            if (prefs.getString("verFreq", "day").equals("never")) {
                dateFilterPref.setVisible(false);
            }
            dateFilterPref
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            showTimePicker();
                            return false;
                        }
                    });
        }
        Preference subscribe;
        subscribe = findPreference("pref_subscribe");
        // Opens the subscription screen and logs the click.
        if (subscribe != null) {
            subscribe
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(final Preference preference) {
                            analytics.logEvent(context, "Preferences", "Button", "Subscribe");
                            Intent intent = new Intent(activity, SubscriptionActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    });
        }
        Preference textSizePref;
        textSizePref = findPreference("pref_text_size");
        // Opens the shared font size dialog and flags it for dismissal later.
        if (textSizePref != null) {
            textSizePref
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(final Preference preference) {
                            FontSizeDialog.INSTANCE.showFontSizeDialog(context,
                                    1, 1, 1, 1, "", 7);
                            // Marks the font dialog as open, so it gets dismissed in onStop and onDestroy.
                            textSizeChanged = true;
                            return true;
                        }
                    });
        }
        // Hides the whole permissions category only when all four rows exist and are hidden; if
        // any of them is missing, the category stays.
        if ((statePerm != null && !statePerm.isVisible()) && (autostartPerm != null && !autostartPerm.isVisible()) &&
                (locationPerm != null && !locationPerm.isVisible()) && (overlayPerm != null && !overlayPerm.isVisible())) {
            PreferenceCategory permissions;
            permissions = findPreference("pref_permissions");
            if (permissions != null) {
                permissions.setVisible(false);
            }
        }
    }

    /**
     * The status is not checked; both lists are filled whatever the engine reports, and each fill
     * method guards against a null engine.
     */
    @Override
    public void onInit(int status) {
        populateLanguages();
        populateVoices();
    }

    /**
     * Passes the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs for every key written to the default preferences while the fragment is resumed; each if
     * block handles one key, so only the matching blocks act.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reads the helper's store through the application context, so it works even when the
        // fragment's context is null.
        SharedPreferences appPrefs = settingsHelper.getPrefs(TogetherRemembrance.getAppContext());

        if (sharedPreferences != null) {
            // Request code 25 is for location and 35 for phone state. The denied and granted
            // callbacks (onPermissionsDenied and onPermissionsGranted) branch on the same numbers.
            if (key.equals("pref_perm_location")) {
                // Turning the switch on asks for coarse location only if it is not yet granted.
                // Turning it off only shows a toast and does not revoke the permission.
                if (sharedPreferences.getBoolean("pref_perm_location", true)) {
                    if (!EasyPermissions.hasPermissions(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION))
                        EasyPermissions.requestPermissions(settingsHelper.buildPermissionRequest(context, SettingsFragment.this,
                                25,
                                Manifest.permission.ACCESS_COARSE_LOCATION));
                } else {
                    Toast.makeText(context, getResources().getText(R.string.vcomingAtvqu) + "", Toast.LENGTH_LONG).show();
                }
            }
            if (key.equals("pref_perm_state")) {
                // Same pattern as location, with READ_PHONE_STATE and request code 35.
                if (sharedPreferences.getBoolean("pref_perm_state", true)) {
                    if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE))
                        EasyPermissions.requestPermissions(settingsHelper.buildPermissionRequest(context, SettingsFragment.this,
                                35, Manifest.permission.READ_PHONE_STATE));
                } else {
                    Toast.makeText(context, getResources().getText(R.string.vcomingAtvqu) + "", Toast.LENGTH_LONG).show();
                }
            }
            if (key.equals("pref_perm_overlay")) {
                // Only turning the switch on starts the overlay request; when the user returns,
                // onActivityResult checks whether drawing over apps was allowed.
                if (sharedPreferences.getBoolean("pref_perm_overlay", true)) {
                    settingsHelper.requestOverlayPermission(context, SettingsFragment.this);
                }
            }
            if (key.equals("pref_perm_autostart")) {
                // Reacts to any change of the switch, on or off: it opens the first autostart
                // screen that resolves and stores "chinesePermission" as 1.
                for (Intent intent : settingsHelper.autostartIntents) {
                    ResolveInfo resInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resInfo != null) {
                        startActivity(intent);
                        if (appPrefs != null)
                            appPrefs.edit().putInt("chinesePermission", 1).apply();
                        break;
                    }
                }
            }
            Intent showToolbar;
            if (key.equals("pref_toolbar")) {
                // The toolbar state is read through the helper, not from this switch. When off,
                // the service is stopped and "toolbar_mode" is set to 2; when on, the mode is set
                // to 1 and the service is started.
                boolean isToolbar = settingsHelper.isToolbarEnabled(context);
                if (!isToolbar) {
                    showToolbar = new Intent(context, ToolbarService.class);
                    context.stopService(showToolbar);
                    if (appPrefs != null)
                        appPrefs.edit().putInt("toolbar_mode", 2).apply();
                } else {
                    if (appPrefs != null)
                        appPrefs.edit().putInt("toolbar_mode", 1).apply();
                    settingsHelper.startToolbarService(context);
                }
                analytics.logEvent(context, "Preferences", "Toolbar",
                        String.valueOf(isToolbar));
            }
            if (key.equals("pref_remember")) {
                if (rememberPref != null) {
                    // When on, the reminder is scheduled through the helper. When off, setAlarm is
                    // called with frequency "never" under the "rememberTime" key.
                    if (sharedPreferences.getBoolean("pref_remember", true)) {
                        settingsHelper.scheduleReminder(context, false);
                    } else {
                        settingsHelper.setAlarm("00:00", context, "never",
                                "hdskieyofk.AbsaloKnowes", 3,
                                "rememberTime", true);
                    }
                }
            }
            if (key.equals("pref_caller")) {
                // Caller ID controls the visibility of the phone state and overlay rows, matching
                // how a stored "state" of 0 hides them in onCreatePreferences.
                boolean isCaller = sharedPreferences
                        .getBoolean("pref_caller", true);
                if (statePerm != null) {
                    statePerm.setVisible(isCaller);
                }
                if (overlayPerm != null) {
                    overlayPerm.setVisible(isCaller);
                }
            }
            if (key.equals("pref_night_mode")) {
                analytics.logEvent(TogetherRemembrance.getAppContext(), "Preferences",
                        "Action", "NightMode");
                // The switch's own value is not read. The stored mode flips between 1 and 2, and
                // any other stored value resets to 1. This relies on modType matching the stored
                // "modType", which onCreatePreferences loads.
                if (modType == 2) {
                    modType = 1;
                    if (appPrefs != null)
                        appPrefs.edit().putInt("modType", modType).apply();
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                } else if (modType == 1) {
                    modType = 2;
                    if (appPrefs != null)
                        appPrefs.edit().putInt("modType", modType).apply();
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    modType = 1;
                    if (appPrefs != null)
                        appPrefs.edit().putInt("modType", modType).apply();
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
            }
            if (key.equals("pref_audio_voices")) {
                // Stores the list's current value under the same key; this needs API 21, the level
                // voices start at.
                if (audioVoicesPref != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SharedPreferences.Editor editor;
                    editor = sharedPreferences.edit();
                    editor.putString("pref_audio_voices",
                            audioVoicesPref.getValue());
                    editor.apply();
                }
            }
            if (key.equals("pref_audio_lang")) {
                // A new language changes which voices match, so the voice list is rebuilt.
                populateVoices();
            }
            // Maps the list value to a frequency and reschedules the verse alarm at the stored
            // time: "0" is day, "1" week, "2" never, "-1" half, "0.5" 2days and "1.5" 2weeks. Any
            // other value leaves change empty, and setAlarm receives it as is.
            if (key.equals("pref_daily_verses") && dailyVersesPref != null && dailyVersesPref.getValue() != null) {
                boolean show;
                String change = "";
                // The stored time must be "hour:minute" with a colon, or the parsing below fails.
                verseTime = sharedPreferences.getString("verTime",
                        settingsHelper.getDefaultVerseTime());
                if (verseTime.equals("0:00"))
                    verseTime = settingsHelper.getDefaultVerseTime();
                String[] elements = verseTime.split(":");
                // The time is rebuilt without padding, so a stored "7:05" becomes "7:5" in the
                // setAlarm calls.
                int minute = Integer.parseInt(elements[1]);
                int hour = Integer.parseInt(elements[0]);
                switch (dailyVersesPref.getValue()) {
                    case "0":
                        change = "day";
                        analytics.logEvent(context, "Alarm", "Set", "day");
                        break;
                    case "1":
                        change = "week";
                        analytics.logEvent(context, "Alarm", "Set", "week");
                        break;
                    case "2":
                        analytics.logEvent(context, "Alarm", "Set", "never");
                        // For "never", an alarm with frequency "never" is set here, before the
                        // shared call below.
                        settingsHelper.setAlarm(hour + ":" + minute, context,
                                "never", "hdskieyofk.AbsaloKnowes",
                                1, "verTime", true);
                        change = "never";
                        break;
                    case "-1":
                        change = "half";
                        analytics.logEvent(context, "Alarm", "Set", "half");
                        break;
                    case "0.5":
                        change = "2days";
                        analytics.logEvent(context, "Alarm", "Set", "2days");
                        break;
                    case "1.5":
                        change = "2weeks";
                        analytics.logEvent(context, "Alarm", "Set", "2weeks");
                        break;
                }
                if (dateFilterPref != null) {
                    // The time row is hidden only for "never", since there is then no time to
                    // pick.
                    show = !change.equals("never");
                    dateFilterPref.setVisible(show);
                }
                settingsHelper.setAlarm(hour + ":" + minute, context, change,
                        "hdskieyofk.AbsaloKnowes", 1, "verTime", true);
            }
        }
    }

    /**
     * Called by the TimePickerDialog used outside API 21 to 23. It applies the same
     * value-to-frequency mapping as the daily verses handler and schedules at the picked time
     * without zero padding, so 7 and 5 give "7:5".
     */
    @Override
    public void onTimeSet(final TimePicker view, int hourOfDay, final int minute) {
        if (dailyVersesPref != null && dailyVersesPref.getValue() != null) {
            String type = "";
            switch (dailyVersesPref.getValue()) {
                case "0":
                    type = "day";
                    analytics.logEvent(context, "Alarm", "Set", "day");
                    break;
                case "1":
                    type = "week";
                    analytics.logEvent(context, "Alarm", "Set", "week");
                    break;
                case "2":
                    type = "never";
                    analytics.logEvent(context, "Alarm", "Set", "never");
                    break;
                case "-1":
                    type = "half";
                    analytics.logEvent(context, "Alarm", "Set", "half");
                    break;
                case "0.5":
                    type = "2days";
                    analytics.logEvent(context, "Alarm", "Set", "2days");
                    break;
                case "1.5":
                    type = "2weeks";
                    analytics.logEvent(context, "Alarm", "Set", "2weeks");
                    break;
            }
            settingsHelper.setAlarm(hourOfDay + ":" + minute, context,
                    type, "hdskieyofk.AbsaloKnowes",
                    1, "verTime", true);
        }
    }

    /**
     * Only logs; the switch is already on, because turning it on started the request.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 25) {
            analytics.logEvent(context, "Permission", "Location", "Granted");
        } else if (requestCode == 35) {
            analytics.logEvent(context, "Permission", "State", "Granted");
        }
    }

    /**
     * Runs for every activity result, whatever the request code. On API 23 and up, if drawing over
     * other apps is still not allowed, the overlay switch and its stored value are turned off and
     * a toast is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(context.getApplicationContext())) {
            prefs.edit().putBoolean("pref_perm_overlay", false).apply();
            overlayPerm.setChecked(false);
            Toast.makeText(context,
                    getResources().getText(R.string.jijkghLachis) + "",
                    Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is taken here and used for starting screens and for the checks before showing
        // dialogs.
        this.context = context;
        activity = getActivity();
    }

    /**
     * Builds the audio language list from every locale the JVM knows, keeping only those the
     * engine reports as exactly LANG_AVAILABLE. Values are locale codes such as "en_US" and labels
     * are display names.
     */
    private void populateLanguages() {
        List<LocaleEntry> entries;
        entries = new ArrayList<>();
        Locale[] locales;
        locales = Locale.getAvailableLocales();
        for (Locale locale : locales) {
            try {
                if ((speech != null)
                        && (speech.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE)) {
                    // Upper-cases the first letter of the display name, for example "français
                    // (France)" becomes "Français (France)".
                    String displayName = locale.getDisplayName().substring(0, 1).toUpperCase() + locale.getDisplayName().substring(1);
                    entries.add(new LocaleEntry(locale.toString(), displayName));
                }
            } catch (MissingResourceException mre) {
                // the locale is skipped
            }
        }
        // Sorted by label, ignoring case; the list is replaced only when at least one language was
        // found.
        Collections.sort(entries, LocaleEntry.labelOrder);
        final int numLanguages = entries.size();
        CharSequence[] languageNames, languageCodes;
        languageNames = new CharSequence[numLanguages];
        languageCodes = new CharSequence[entries.size()];
        for (int i = 0; i < numLanguages; i++) {
            languageNames[i] = entries.get(i).label;
            languageCodes[i] = entries.get(i).value;
        }
        if (numLanguages > 0) {
            audioLangPref.setEntries(languageNames);
            audioLangPref.setEntryValues(languageCodes);
            audioLangPref.setEnabled(true);
        }
        // When no language has been saved yet, the resource default is set. The ListPreference
        // persists it, so if the listener is registered and the value changes, this also triggers
        // a voice rebuild.
        String saved = prefs.getString("pref_audio_lang", null);
        if (saved == null)
            audioLangPref.setValue(getString(R.string.hfastingKindled));
    }

    /**
     * Fills the voice list with voices whose locale starts with the saved language code. On API 21
     * and up, an unchanged list stays as it was when no voice matches; on older versions, or with
     * no engine, the voice row is hidden.
     */
    private void populateVoices() {
        if (speech != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<LocaleEntry> entries = new ArrayList<>();
            Set<Voice> voices;
            CharSequence[] voiceNames, voiceCodes;
            try {
                voices = speech.getVoices();
                if (voices != null) {
                    for (Voice voice : voices) {
                        String language = PreferenceManager
                                .getDefaultSharedPreferences(context)
                                .getString("pref_audio_lang",
                                        getString(R.string.hfastingKindled));
                        // Only the part before "_" is matched, so a saved "en_US" keeps voices for
                        // "en_GB" and "en_IN" as well.
                        if (language.contains("_"))
                            language = language.split("_")[0];
                        // The entry value packs the voice's name, locale, quality, latency,
                        // network need and features, separated by semicolons; the label starts as
                        // the voice name.
                        if (voice.getLocale().toString().startsWith(language))
                            entries.add(new LocaleEntry(voice.getName() + ";" + voice.getLocale() + ";" + voice.getQuality()
                                    + ";" + voice.getLatency() + ";" + voice.isNetworkConnectionRequired()
                                    + ";" + voice.getFeatures(), voice.getName()));
                    }
                } else {
                    // A null voice set opens the system screen for installing TTS data.
                    Intent intent = new Intent();
                    intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                    startActivity(intent);
                }
            } catch (Exception ignore) {
            }
            Collections.sort(entries, LocaleEntry.labelOrder);
            final int numVoices = entries.size();
            voiceNames = new CharSequence[numVoices];
            voiceCodes = new CharSequence[entries.size()];
            // Rewrites each voice name into a readable label. Three rules run in order, each on
            // the result of the previous one.
            for (int i = 0; i < numVoices; i++) {
                String temp = entries.get(i).label;
                // A name with "#" such as "en-US#female_1-local" gives codes "en" and "US" and
                // quality "female 1 local", producing "en_US (…)" with the quality formatted by
                // the helper. The part before "#" needs a hyphen, since codes[1] is read.
                if (temp.contains("#")) {
                    String[] pieces = temp.split("#");
                    String quality = pieces[1].replace("_", " ").replace("-", " ");
                    String[] codes = pieces[0].split("-");
                    temp = codes[0] + "_" + codes[1].toUpperCase() + " (" + settingsHelper.formatVoiceName(quality) + ")";
                }
                // A name with "-x-" such as "en-us-x-sfg-local" gives "en_US (…)" with quality
                // "sfg local" passed to the helper.
                if (temp.contains("-x-")) {
                    String[] pieces = temp.split("-x-");
                    String[] codes = pieces[0].split("-");
                    String quality = pieces[1].replace("-", " ");
                    temp = codes[0] + "_" + codes[1].toUpperCase() + " (" + settingsHelper.formatVoiceName(quality) + ")";
                }
                // Any hyphen left after the earlier rules: "a-b" becomes "a (b formatted)" and
                // "a-b-c" becomes "a_b (c formatted)"; other counts leave the text unchanged.
                if (temp.contains("-")) {
                    String[] pieces = temp.split("-");
                    if (pieces.length == 2)
                        temp = pieces[0] + " (" + settingsHelper.formatVoiceName(pieces[1]) + ")";
                    else if (pieces.length == 3)
                        temp = pieces[0] + "_" + pieces[1] + " (" + settingsHelper.formatVoiceName(pieces[2]) + ")";
                }
                voiceNames[i] = temp;
                voiceCodes[i] = entries.get(i).value;
            }
            if (numVoices > 0) {
                audioVoicesPref.setEntries(voiceNames);
                audioVoicesPref.setEntryValues(voiceCodes);
                audioVoicesPref.setEnabled(true);
            }
        } else {
            audioVoicesPref.setVisible(false);
        }
    }

    /**
     * Opens a time picker set to the stored verse time. API 21 to 23 get a custom dialog with
     * hour, minute and AM/PM spinners; other versions get the platform TimePickerDialog in 24-hour
     * mode.
     */
    private void showTimePicker() {
        int hour;
        int spinnerHour;
        verseTime = PreferenceManager.getDefaultSharedPreferences(
                context).getString("verTime", settingsHelper.getDefaultVerseTime());
        if (verseTime.equals("0:00"))
            verseTime = settingsHelper.getDefaultVerseTime();
        String[] time = verseTime.split(":");
        int minute = Integer.parseInt(time[1]);
        hour = Integer.parseInt(time[0]);
        boolean is24H = true;
        // On API 21-23 a spinner-based dialog replaces TimePickerDialog
        if (isLollipop() || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            String amPm = "AM";
            // Converts 24-hour time to the 12-hour spinners. 15 gives "03" PM, 12 gives "00" PM
            // and 9 gives "09" AM; 0 stays as it is with AM.
            if (hour >= 12) {
                spinnerHour = hour - 12;
                amPm = "PM";
            } else {
                spinnerHour = hour;
            }
            String timeHour = spinnerHour < 10 ? "0" + spinnerHour : String.valueOf(spinnerHour);
            String timeMin = minute < 10 ? "0" + minute : String.valueOf(minute);
            List<String> hours = new ArrayList<>(), minutes = new ArrayList<>();
            // The hour spinner lists "00" to "12", 13 entries, so both "00" and "12" exist. The
            // prefilled hour from the conversion above is never "12".
            for (int onlyHour = 0; onlyHour <= 12; onlyHour++) {
                String temp = Integer.toString(onlyHour);
                if (onlyHour < 10)
                    temp = "0" + temp;
                hours.add(temp);
            }
            ArrayAdapter<String> hoursAdapter = new ArrayAdapter<>(
                    context,
                    R.layout.praise_babylon, hours);
            // Minutes "00" to "59", padded so the getPosition lookups below match the padded
            // timeMin text.
            for (int onlyMinute = 0; onlyMinute <= 59; onlyMinute++) {
                String temp = Integer.toString(onlyMinute);
                if (onlyMinute < 10)
                    temp = "0" + temp;
                minutes.add(temp);
            }
            ArrayAdapter<String> minutesAdapter = new ArrayAdapter<>(
                    context,
                    R.layout.praise_babylon, minutes);
            List<String> ampm = new ArrayList<>();
            ampm.add("AM");
            ampm.add("PM");
            ArrayAdapter<String> ampmAdapter = new ArrayAdapter<>(
                    context,
                    R.layout.praise_babylon, ampm);
            // Cancelable dialog with its own style; the cancel button only dismisses it and saves
            // nothing.
            timeDialog = new Dialog(
                    context, R.style.bthinneWhiten);
            timeDialog.setCancelable(true);
            LinearLayout timeLayout = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.prophes_answere, null);
            final Spinner hourSpinner = timeLayout.findViewById(R.id.
                    khaircloVmewj);
            hourSpinner.setAdapter(hoursAdapter);
            final Spinner minuteSpinner = timeLayout.findViewById(R.id.
                    eobedienUhdtr);
            minuteSpinner.setAdapter(minutesAdapter);
            final Spinner ampmSpinner = timeLayout.findViewById(R.id.
                    gvmctdSepara);
            ampmSpinner.setAdapter(ampmAdapter);
            hourSpinner.setSelection(hoursAdapter.getPosition(timeHour));
            minuteSpinner.setSelection(minutesAdapter.getPosition(timeMin));
            ampmSpinner.setSelection(ampmAdapter.getPosition(amPm));
            Button cancel = timeLayout.findViewById(R.id.
                    wsalmoneSisar);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeDialog.dismiss();
                }
            });
            Button confirm = timeLayout.findViewById(R.id.
                    kysizhMichas);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "12" counts as "00" and PM adds 12, so "03" PM is stored as 15 and "12" PM as
                    // 12. Minutes are kept as the padded spinner text, e.g. "15:05".
                    int h = Integer.parseInt(hourSpinner.getSelectedItem()
                            .toString()) % 12;
                    String amPm = ampmSpinner.getSelectedItem().toString();
                    if (amPm.equals("PM")) {
                        h += 12;
                    }
                    // Only the "day" and "week" frequencies are rescheduled from this dialog; for
                    // any other list value, confirming just closes it.
                    if (dailyVersesPref != null && dailyVersesPref.getValue() != null) {
                        if (dailyVersesPref
                                .getValue().equals("0")) {
                            settingsHelper.setAlarm(h + ":" + minuteSpinner.getSelectedItem().toString(),
                                    context, "day", "hdskieyofk.AbsaloKnowes",
                                    1, "verTime", true);
                        } else if (dailyVersesPref.getValue().equals("1")) {
                            settingsHelper.setAlarm(h + ":" + minuteSpinner.getSelectedItem().toString(),
                                    context, "week", "hdskieyofk.AbsaloKnowes",
                                    1, "verTime", true);
                        }
                    }
                    if (timeDialog != null) timeDialog.dismiss();
                }
            });
            timeDialog.setContentView(timeLayout);
            if (timeDialog.getWindow() != null)
                timeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A dialog is shown only while the activity is alive and not finishing, since a window
            // can't be added to a finishing activity.
            if (activity != null && !activity.isFinishing()) {
                timeDialog.show();
            }
        } else {
            // Theme 0 uses the default dialog theme; the result goes to this fragment's onTimeSet.
            timePickerDialog = new TimePickerDialog(getActivity(), 0, this, hour, minute, is24H);
            if (activity != null && !activity.isFinishing()) {
                timePickerDialog.show();
            }
        }
    }

    /**
     * True on API 21 and 22 only; together with the API 23 check in showTimePicker, it selects the
     * spinner dialog.
     */
    private static boolean isLollipop() {
        return isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isSdkInRange(int low, int high) {
        return Build.VERSION.SDK_INT >= low && Build.VERSION.SDK_INT <= high;
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field.
     */
    private void stopAndRelease(TextToSpeech speech) {
        if (speech != null) {
            speech.stop();
            speech.shutdown();
        }
    }

    /**
     * Pairs a stored value with its shown label for the language and voice lists.
     */
    static class LocaleEntry implements Comparable<LocaleEntry> {
        /**
         * Orders by label ignoring case; both labels are upper-cased first and then compared with
         * compareToIgnoreCase.
         */
        public static Comparator<LocaleEntry> labelOrder = new Comparator<LocaleEntry>() {
            public int compare(LocaleEntry e1, LocaleEntry e2) {
                return e1.getLabel().toUpperCase().compareToIgnoreCase(e2.getLabel().toUpperCase());
            }
        };
        /**
         * Becomes the ListPreference entry value: a locale code for languages, or the packed voice
         * details for voices.
         */
        private final String value;
        private final String label;

        LocaleEntry(String value, String label) {
            this.value = value;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns 0, so natural ordering treats every pair as equal; both sorts here pass
         * labelOrder instead.
         */
        @Override
        public int compareTo(LocaleEntry another) {
            return 0;
        }
    }
}
