/*
 * Builds the app's settings screen and carries out what each setting change means.
 * onCreatePreferences loads one of two preference XML files by API level, hides entries according
 * to saved ints ("state", "find", "toolbar") and to whether an autostart intent resolves, and
 * starts a TextToSpeech engine whose onInit callback fills the language and voice lists.
 * Preference changes reach onSharedPreferenceChanged, which requests permissions, starts or stops
 * the toolbar service, flips night mode and reschedules the daily verse alarm. The time picker,
 * onTimeSet and the change handler share dailyVersesPref and the "verTime" string. onAttach must
 * run first to set context and activity, since most handlers dereference them.
 */
package catholic.bible.free.offline;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.components.ToolbarService;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the callback target for five sources: preference changes, the system time picker, TTS
 * engine start-up, and the EasyPermissions grant and deny results.
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, TimePickerDialog.OnTimeSetListener, TextToSpeech.OnInitListener, EasyPermissions.PermissionCallbacks {

    private final AppHelper helper = AppHelper.INSTANCE;
    private final Analytics analytics = Analytics.INSTANCE;
    /**
     * Set in onAttach and cleared in onDetach; onCreatePreferences falls back to the application
     * context if it is still null.
     */
    private Context context;
    /**
     * The default SharedPreferences that back the preference screen. It is read for
     * "pref_audio_lang" and written when a permission toggle has to be turned back off.
     */
    private SharedPreferences prefs;
    private ListPreference audioLangPref;
    private ListPreference audioVoicesPref;
    private SwitchPreference locationPref;
    private SwitchPreference statePref;
    private SwitchPreference overlayPref;
    private ListPreference dailyVersesPref;
    /**
     * Holds the verse time as "hours:minutes", read from "verTime" just before it is parsed.
     */
    private String dailyTime;
    /**
     * Becomes true once any of helper.autostartIntents resolves to an activity, and then decides
     * whether the autostart toggle is shown.
     */
    private boolean autostartAvailable = false;
    /**
     * Created in onCreatePreferences. Every teardown callback stops and shuts it down.
     */
    private TextToSpeech tts;
    private Activity activity;

    /**
     * True only on API 21 and 22.
     */
    private static boolean isLollipopDevice() {
        return isSdkBetween(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isSdkBetween(int min, int max) {
        return Build.VERSION.SDK_INT >= min &&
                Build.VERSION.SDK_INT <= max;
    }

    /**
     * Shows a time chooser that is pre-set to the stored verse time. Saving from either chooser
     * hands the time to helper.scheduleAlarm using the current daily/weekly choice.
     */
    private void showTimePicker() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        dailyTime = sp.getString("verTime", helper.getDefaultVerseTime());
        // A stored "0:00" is handled like a missing value and replaced by the helper's default
        // time.
        if (dailyTime.equals("0:00")) {
            dailyTime = helper.getDefaultVerseTime();
        }
        // Expects "hours:minutes". A value with no ":" leaves splitDailyTime[1] out of range.
        String splitDailyTime[] = dailyTime.split(":");
        int minutes = Integer.parseInt(splitDailyTime[1]);
        int hours = Integer.parseInt(splitDailyTime[0]);
        // On API 21-23 a spinner-based dialog is used instead of the system time picker.
        if (isLollipopDevice() || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            String amPm = "AM";
            // Converts 24-hour time for the spinners; hours 12-23 are shifted, e.g. 19:30 shows as
            // "07" "30" PM and 12:00 as "00" "00" PM. The hour list runs 00-12, so every hour has
            // an entry.
            if (hours >= 12) {
                hours -= 12;
                amPm = "PM";
            }
            // Pads to two digits so the text matches a spinner entry, e.g. 7 becomes "07" and 5
            // becomes "05". Without the padding, getPosition would not find the item.
            String hoursS = hours < 10 ? "0" + hours : String.valueOf(hours);
            String minutesS = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
            List<String> mHoursList = new ArrayList<String>();
            for (int i = 0; i <= 12; i++) {
                String s = Integer.toString(i);
                if (i < 10) {
                    s = "0" + s;
                }
                mHoursList.add(s);
            }
            // All three spinners use the same item layout, each with its own string list.
            ArrayAdapter hoursSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.plains_uncircumcise, mHoursList);

            List<String> mMinutesList = new ArrayList<String>();
            for (int i = 0; i <= 59; i++) {
                String s = Integer.toString(i);
                if (i < 10) {
                    s = "0" + s;
                }
                mMinutesList.add(s);
            }
            ArrayAdapter minutesSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.plains_uncircumcise, mMinutesList);

            List<String> mTimeList = new ArrayList<String>();
            mTimeList.add("AM");
            mTimeList.add("PM");
            ArrayAdapter timeSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.plains_uncircumcise, mTimeList);
            // The cancel button only dismisses the dialog. setCancelable also lets back or an
            // outside tap close it without saving.
            final Dialog dialog = new Dialog(context, R.style.popupRationaleStyle);

            dialog.setCancelable(true);
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout timeLayout = (LinearLayout) inflater.inflate(R.layout.israel_called, null);

            final Spinner hourSpinner = timeLayout.findViewById(R.id.hourSpinner);
            hourSpinner.setAdapter(hoursSpinnerAdapter);

            final Spinner minutesSpinner = timeLayout.findViewById(R.id.minuteSpinner);
            minutesSpinner.setAdapter(minutesSpinnerAdapter);

            final Spinner timeSpinner = timeLayout.findViewById(R.id.timeSpinner);
            timeSpinner.setAdapter(timeSpinnerAdapter);

            int spinnerPos = hoursSpinnerAdapter.getPosition(hoursS);
            hourSpinner.setSelection(spinnerPos);

            spinnerPos = minutesSpinnerAdapter.getPosition(minutesS);
            minutesSpinner.setSelection(spinnerPos);

            spinnerPos = timeSpinnerAdapter.getPosition(amPm);
            timeSpinner.setSelection(spinnerPos);

            Button cancelBtn = timeLayout.findViewById(R.id.promptCancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button saveBtn = timeLayout.findViewById(R.id.promptSave);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undoes the 12-hour split: "12" counts as "00" and PM adds 12, so "07" PM is
                    // saved as "19" and "12" PM as "12". The padded minute text is passed on as it
                    // is, e.g. "19:05".
                    int hoursSpinnerVal = Integer.parseInt(hourSpinner.getSelectedItem().toString()) % 12;
                    String timeSpinnerVal = timeSpinner.getSelectedItem().toString();
                    if (timeSpinnerVal.equals("PM")) {
                        hoursSpinnerVal += 12;
                    }
                    // Only "0" (daily) and "1" (weekly) schedule an alarm. With any other value,
                    // Save just closes the dialog.
                    if (dailyVersesPref.getValue().equals("0")) {
                        helper.scheduleAlarm(1, hoursSpinnerVal + ":" + minutesSpinner.getSelectedItem().toString(), context, "day", "ServantsCuriously", 1, "verTime");
                    } else if (dailyVersesPref.getValue().equals("1")) {
                        helper.scheduleAlarm(1, hoursSpinnerVal + ":" + minutesSpinner.getSelectedItem().toString(), context, "week", "ServantsCuriously", 1, "verTime");
                    }
                    dialog.dismiss();
                }
            });

            dialog.setContentView(timeLayout);
            // getWindow can be null, so the full-width layout is applied only when a window
            // exists.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
        } else {
            // Theme 0 uses the default dialog theme, and true selects 24-hour mode. Because this
            // fragment is passed as the listener, the result arrives in onTimeSet.
            TimePickerDialog timePickerDialog =
                    new TimePickerDialog(this.getActivity(), 0, this, hours, minutes, true);
            timePickerDialog.show();
        }
    }

    /**
     * Read from "modType" in the helper's store, default 1. A value of 2 means night mode is on,
     * as the checkbox setup and the toggle in onSharedPreferenceChanged both treat it.
     */
    int themeMode;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Below API 21 the same keys load as CheckBoxPreference instead of SwitchPreference, which
        // is why the two branches below declare different types.
        int resId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.xml.pref : R.xml.pref_low;
        addPreferencesFromResource(resId);

        // Gives a usable context even if this runs without onAttach having set one.
        if (context == null) {
            context = TogetherRemembrance.getAppContext();
        }
        // Two stores are used. sp is the helper's store, holding the ints "modType", "state",
        // "find" and "toolbar". prefs, set just below, is the default store behind the preference
        // keys.
        SharedPreferences sp = helper.getPreferences(context);
        themeMode = sp.getInt("modType", 1);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The string resources supply the defaults and must hold integers, or parseInt throws.
        int savedState = sp.getInt("state", Integer.parseInt(context.getString(R.string.state)));
        int savedFind = sp.getInt("find", Integer.parseInt(context.getString(R.string.find)));

        locationPref = findPreference("pref_perm_location");
        statePref = findPreference("pref_perm_state");
        overlayPref = findPreference("pref_perm_overlay");
        SwitchPreference autostartPref = findPreference("pref_perm_autostart");
        dailyVersesPref = findPreference("pref_daily_verses");
        audioLangPref = findPreference("pref_audio_lang");
        audioVoicesPref = findPreference("pref_audio_voices");
        // Both branches do the same work: the findPreference results are typed to match the loaded
        // XML.
        boolean statusBarNotificationState;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SwitchPreference statusBarNotification = findPreference("pref_toolbar");
            SwitchPreference callerState = findPreference("pref_caller");
            SwitchPreference nightMode = findPreference("pref_night_mode");
            if (statusBarNotification != null) {
                // A non-zero "toolbar" value means the feature exists. When it is 0, the toggle is
                // hidden.
                statusBarNotificationState = sp.getInt("toolbar", Integer.parseInt(context.getString(R.string.toolbar_notification))) != 0;
                if (!statusBarNotificationState) {
                    statusBarNotification.setVisible(false);
                }
            }
            // A "state" of 0 hides the caller toggle together with the phone-state and overlay
            // permission toggles that belong to it.
            if (savedState == 0) {
                if (callerState != null) {
                    callerState.setVisible(false);
                }
                if (statePref != null) {
                    statePref.setVisible(false);
                }
                if (overlayPref != null) {
                    overlayPref.setVisible(false);
                }
            }
            // Only checks the box for night mode. A themeMode of 1 leaves whatever the XML default
            // is.
            if (this.themeMode == 2 && nightMode != null) {
                nightMode.setChecked(true);
            }
        } else {
            CheckBoxPreference statusBarNotification = findPreference("pref_toolbar");
            CheckBoxPreference callerState = findPreference("pref_caller");
            CheckBoxPreference nightMode = findPreference("pref_night_mode");
            if (statusBarNotification != null) {
                statusBarNotificationState = sp.getInt("toolbar", Integer.parseInt(context.getString(R.string.toolbar_notification))) != 0;
                if (!statusBarNotificationState) {
                    statusBarNotification.setVisible(false);
                }
            }
            if (savedState == 0) {
                if (callerState != null) {
                    callerState.setVisible(false);
                }
                if (statePref != null) {
                    statePref.setVisible(false);
                }
                if (overlayPref != null) {
                    overlayPref.setVisible(false);
                }
            }
            if (this.themeMode == 2 && nightMode != null) {
                nightMode.setChecked(true);
            }
        }
        // Runtime permissions start at API 23, so below that the whole permissions category gets
        // setVisible(false).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (locationPref != null) {
                locationPref.setVisible(false);
            }
            if (statePref != null) {
                statePref.setVisible(false);
            }
            if (overlayPref != null) {
                overlayPref.setVisible(false);
            }
            if (autostartPref != null) {
                autostartPref.setVisible(false);
            }
            PreferenceCategory permission = findPreference("pref_permissions");
            if (permission != null) {
                permission.setVisible(false);
            }
        } else {
            // On API 23 and later, a "find" of 0 still hides the location toggle.
            if (savedFind == 0) {
                locationPref.setVisible(false);
            }
        }
        // Stops at the first intent that has a default-category handler. The same list is walked
        // again when the autostart toggle changes.
        for (Intent intent : helper.autostartIntents) {
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                autostartAvailable = true;
                break;
            }
        }
        // The autostart toggle is shown only when that search succeeded.
        if (autostartPref != null) {
            if (autostartAvailable) {
                autostartPref.setVisible(true);
            } else {
                autostartPref.setVisible(false);
            }
        }
        // Cancels this app's notification with id 3010 whenever the settings screen is built.
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(3010);
        }
        // Asks for the engine with package "com.google.android.tts". Start-up is asynchronous and
        // reports its status to onInit.
        tts = new TextToSpeech(TogetherRemembrance.getAppContext(), this, "com.google.android.tts");
        analytics.logScreen(activity, "Settings");
        // This registers on the androidx default store. onResume also registers on the screen's
        // store, and onPause unregisters from it.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
        // Tapping "btnDateFilter" opens the time chooser. Returning false leaves any further click
        // handling to the preference.
        Preference timePref = findPreference("btnDateFilter");
        if (timePref != null) {
            timePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showTimePicker();
                    return false;
                }
            });
        }
        // Opens SubscriptionActivity, using the activity captured in onAttach, and logs the tap.
        Preference subscribe = findPreference("pref_subscribe");
        if (subscribe != null) {
            subscribe.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    analytics.logEvent(context, "Preferences", "Button", "Subscribe");
                    Intent intent = new Intent(activity, SubscriptionActivity.class);
                    startActivity(intent);

                    return true;
                }
            });
        }
    }

    /**
     * Runs for every request code. On API 23 and later, a missing overlay permission turns
     * "pref_perm_overlay" back off, both in the store and in the switch, and shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context.getApplicationContext())) {
                prefs.edit().putBoolean("pref_perm_overlay", false).apply();
                overlayPref.setChecked(false);
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.no_permission_alert)), Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields are needed before onCreatePreferences, which uses activity for logScreen and
        // context throughout.
        this.context = context;
        activity = getActivity();
    }

    /**
     * Stops speech and releases the engine, as in the other teardown callbacks.
     */
    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Unregisters from the screen's store; onResume registers it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Later handlers that use context without a check rely on this happening only after the
        // screen is gone.
        context = null;
    }

    @Override
    public void onDestroyView() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after each onPause, so changes made while the screen is visible reach
        // onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onInit(int i) {
        // An engine that failed to start has no languages or voices to list.
        if (i == TextToSpeech.SUCCESS)
            populateAudioOptions();
    }

    /**
     * Fills the audio language list and, on API 21 and later, the voice list filtered to the
     * chosen language. Entries are enabled only when at least one item was found.
     */
    private void populateAudioOptions() {
        List<LanguageEntry> langEntries = new ArrayList<>();
        // Keeps only locales where the engine reports exactly LANG_AVAILABLE. The value is
        // Locale.toString and the label is the display name with its first letter capitalised,
        // e.g. value "de" and label "German" in an English default locale.
        for (Locale loc : Locale.getAvailableLocales()) {
            if (tts != null && tts.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE) {
                LanguageEntry entry = new LanguageEntry(String.valueOf(loc), loc.getDisplayName().substring(0, 1).toUpperCase() + loc.getDisplayName().substring(1));
                langEntries.add(entry);
            }
        }

        // Sorted by label, case-insensitive, so values stay paired with their labels.
        Collections.sort(langEntries, LanguageEntry.BY_LABEL);
        CharSequence[] labels = new CharSequence[langEntries.size()];
        CharSequence[] values = new CharSequence[langEntries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = langEntries.get(i).getLabel();
            values[i] = langEntries.get(i).value;
        }
        // With no languages found, the entries and enabled state from the XML stay as they are.
        if (labels.length > 0) {
            audioLangPref.setEntries(labels);
            audioLangPref.setEntryValues(values);
            audioLangPref.setEnabled(true);
        }
        // With no saved choice, the language defaults to the R.string.tts_lang value. The voice
        // filter below reads that same key.
        String curr = prefs.getString("pref_audio_lang", null);
        if (curr == null) {
            audioLangPref.setValue(getString(R.string.tts_lang));
        }
        // getVoices needs API 21. On older devices, or without an engine, the voices entry gets
        // setVisible(false).
        if (tts != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<LanguageEntry> voiceEntries = new ArrayList<>();
            Set<Voice> voices = tts.getVoices();
            for (Voice v : voices) {
                // Keeps only the language part of the saved choice, e.g. "en_US" becomes "en". A
                // voice is kept when its locale string starts with it, so "en_GB" voices also
                // match.
                String language = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_audio_lang", getString(R.string.tts_lang));
                if (language.contains("_")) {
                    language = language.split("_")[0];
                }
                if (v.getLocale().toString().startsWith(language)) {
                    // The value packs the voice's name, locale, quality, latency, network flag and
                    // features, joined by ";". The label starts as the raw engine name and is
                    // rewritten below.
                    LanguageEntry entry = new LanguageEntry(v.getName() + ";" + v.getLocale() + ";" + v.getQuality() + ";" + v.getLatency() + ";" + v.isNetworkConnectionRequired() + ";" + v.getFeatures(), v.getName());
                    voiceEntries.add(entry);
                }
            }

            // Sorting uses the raw names, before any label rewriting.
            Collections.sort(voiceEntries, LanguageEntry.BY_LABEL);
            labels = new CharSequence[voiceEntries.size()];
            values = new CharSequence[voiceEntries.size()];
            for (int i = 0; i < labels.length; i++) {
                // Rewrites engine voice names into readable labels; only the label changes, since
                // the value keeps the raw name. Example: "en-us-x-sfg#male_1-local" becomes "en_US
                // (" + formatVoiceLabel("male 1 local") + ")". The text before "#" or "-x-" must
                // contain a "-", or codes[1] is out of range.
                String label = voiceEntries.get(i).getLabel();
                if (label.contains("#")) {
                    String[] parts = label.split("#");
                    String extraSetting = parts[1].replace("_", " ").replace("-", " ");
                    String[] codes = parts[0].split("-");
                    label = codes[0] + "_" + codes[1].toUpperCase() + " (" + helper.formatVoiceLabel(extraSetting) + ")";
                }
                // Runs on the result of the "#" step too. For example, "en-us-x-iol-local" splits
                // into "en-us" and "iol-local", giving "en_US (" + formatVoiceLabel("iol local") +
                // ")".
                if (label.contains("-x-")) {
                    String[] parts = label.split("-x-");
                    String[] codes = parts[0].split("-");
                    String extraSetting = parts[1].replace("-", " ");
                    label = codes[0] + "_" + codes[1].toUpperCase() + " (" + helper.formatVoiceLabel(extraSetting) + ")";
                }
                // Names split into two or three parts on "-" are rewritten. For example,
                // "de-DE-language" becomes "de_DE (" + formatVoiceLabel("language") + ")". Other
                // part counts keep the label unchanged.
                if (label.contains("-")) {
                    String[] parts = label.split("-");
                    if (parts.length == 2) {
                        label = parts[0] + " (" + helper.formatVoiceLabel(parts[1]) + ")";
                    } else if (parts.length == 3) {
                        label = parts[0] + "_" + parts[1] + " (" + helper.formatVoiceLabel(parts[2]) + ")";
                    }
                }
                labels[i] = label;
                values[i] = voiceEntries.get(i).value;
            }
            // With no matching voices, the voice entry keeps its XML entries and enabled state.
            if (labels.length > 0) {
                audioVoicesPref.setEntries(labels);
                audioVoicesPref.setEntryValues(values);
                audioVoicesPref.setEnabled(true);
            }
        } else {
            audioVoicesPref.setVisible(false);
        }
    }

    /**
     * EasyPermissions maps the result onto onPermissionsGranted or onPermissionsDenied for this
     * fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Codes 25 and 35 are the ones used in onSharedPreferenceChanged for location and phone state.
     * Other codes are ignored.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 25:
                analytics.logEvent(context, "Permission", "Location", "Granted");
                break;
            case 35:
                analytics.logEvent(context, "Permission", "State", "Granted");
                break;
            default:
                break;
        }

    }

    /**
     * For the two known codes, denial writes the toggle back to false in both the store and the
     * switch, then shows the no-permission toast below. If the listener is registered, that write
     * reaches onSharedPreferenceChanged with false, which shows the revoke toast as well.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 25:
                analytics.logEvent(context, "Permission", "Location", "Denied");
                prefs.edit().putBoolean("pref_perm_location", false).apply();
                locationPref.setChecked(false);
                break;
            case 35:
                analytics.logEvent(context, "Permission", "State", "Denied");
                prefs.edit().putBoolean("pref_perm_state", false).apply();
                statePref.setChecked(false);
                break;
            // Unknown codes only show the toast. The return skips the shared toast after the
            // switch.
            default:
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.no_permission_alert)), Toast.LENGTH_LONG).show();
                return;
        }
        Toast.makeText(context, String.valueOf(getResources().getText(R.string.no_permission_alert)), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // This local prefs hides the field: it is the helper's store, where "chinesePermission"
        // and "modType" are written, while sp is the store that changed.
        SharedPreferences prefs = helper.getPreferences(TogetherRemembrance.getAppContext());
        // Turning the toggle on requests coarse location only if it is not already held. Turning
        // it off only shows a toast; the permission itself is left as it is.
        if (key.equals("pref_perm_location")) {
            if (sp.getBoolean("pref_perm_location", true)) {
                if (!EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    EasyPermissions.requestPermissions(helper.buildPermissionRequest(context, this, 25, Manifest.permission.ACCESS_COARSE_LOCATION));
                }
            } else {
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.revoke_permissions)), Toast.LENGTH_LONG).show();
            }
        }
        if (key.equals("pref_perm_state")) {
            if (sp.getBoolean("pref_perm_state", true)) {
                if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                    EasyPermissions.requestPermissions(helper.buildPermissionRequest(context, this, 35, Manifest.permission.READ_PHONE_STATE));
                }
            } else {
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.revoke_permissions)), Toast.LENGTH_LONG).show();
            }
        }
        // Only turning the toggle on starts a request; turning it off does nothing.
        // onActivityResult later resets the toggle if the permission is still missing.
        if (key.equals("pref_perm_overlay")) {
            if (sp.getBoolean("pref_perm_overlay", true)) {
                helper.requestOverlayPermission(context, this);
            }
        }
        // Reacts to the key changing in either direction. It opens the first autostart intent that
        // resolves and records "chinesePermission" as 1 in the helper's store.
        if (key.equals("pref_perm_autostart")) {
            for (Intent intent : helper.autostartIntents) {
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    prefs.edit().putInt("chinesePermission", 1).apply();
                    break;
                }
            }
        }
        // Reads the new state through helper.isToolbarEnabled rather than from sp, then stops or
        // starts ToolbarService to match.
        if (key.equals("pref_toolbar")) {
            boolean statusBarNotificationState = helper.isToolbarEnabled(context);
            if (!statusBarNotificationState) {
                context.stopService(new Intent(context, ToolbarService.class));
            } else {
                helper.startToolbarService(context);
            }
            analytics.logEvent(context, "Preferences", "Toolbar", String.valueOf(statusBarNotificationState));
        }
        // The phone-state and overlay toggles are shown only while the caller feature is on. A
        // missing value counts as on.
        if (key.equals("pref_caller")) {
            boolean phoneStatePref = sp.getBoolean("pref_caller", true);
            if (statePref != null) {
                statePref.setVisible(phoneStatePref);
            }
            if (overlayPref != null) {
                overlayPref.setVisible(phoneStatePref);
            }
        }
        // Flips between the stored modes instead of reading the checkbox, e.g. themeMode 1
        // switches to MODE_NIGHT_YES and stores 2. Any value other than 1 or 2 goes to 1. The
        // stored "modType" is what onCreatePreferences reads next time.
        if (key.equals("pref_night_mode")) {
            if (this.themeMode == 2) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                themeMode = 1;
            } else if (this.themeMode == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                themeMode = 2;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                themeMode = 1;
            }
            prefs.edit().putInt("modType", themeMode).apply();
            analytics.logEvent(TogetherRemembrance.getAppContext(), "Preferences", "Action", "NightMode");
        }
        // Writes the selected voice value back to the store that changed. This only happens on API
        // 21 and later, where voices exist.
        if (key.equals("pref_audio_voices") && audioVoicesPref != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SharedPreferences.Editor editor = sp.edit();
                String e = audioVoicesPref.getValue();
                editor.putString("pref_audio_voices", e);
                editor.apply();
            }
        }
        // Reschedules with the stored time whenever the frequency changes. Minutes are passed as
        // an int, so "7:05" is sent as "7:5". "2" passes "never" to scheduleAlarm.
        if (key.equals("pref_daily_verses") && dailyVersesPref != null) {
            dailyTime = sp.getString("verTime", helper.getDefaultVerseTime());
            if (dailyTime.equals("0:00")) {
                dailyTime = helper.getDefaultVerseTime();
            }
            String splitDailyTime[] = dailyTime.split(":");
            int minutes = Integer.parseInt(splitDailyTime[1]);
            int hours = Integer.parseInt(splitDailyTime[0]);
            String value = dailyVersesPref.getValue();
            switch (value) {
                case "0":       //Daily
                    helper.scheduleAlarm(1, hours + ":" + minutes, context, "day", "ServantsCuriously", 1, "verTime");
                    analytics.logEvent(context, "Alarm", "Set", "day");
                    break;
                case "1":       //Weekly
                    helper.scheduleAlarm(1, hours + ":" + minutes, context, "week", "ServantsCuriously", 1, "verTime");
                    analytics.logEvent(context, "Alarm", "Set", "week");
                    break;
                case "2":       //Never
                    analytics.logEvent(context, "Alarm", "Set", "never");
                    helper.scheduleAlarm(1, hours + ":" + minutes, context, "never", "ServantsCuriously", 1, "verTime");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the 24-hour result of the system TimePickerDialog, e.g. 19 and 5 become "19:5". As
     * with the spinner dialog, only "0" and "1" schedule an alarm.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (dailyVersesPref.getValue().equals("0")) {
            helper.scheduleAlarm(1, hourOfDay + ":" + minute, context, "day", "ServantsCuriously", 1, "verTime");
        } else if (dailyVersesPref.getValue().equals("1")) {
            helper.scheduleAlarm(1, hourOfDay + ":" + minute, context, "week", "ServantsCuriously", 1, "verTime");
        }
    }

    /**
     * Pairs a stored value with a shown label for the ListPreference entry arrays.
     */
    static class LanguageEntry implements Comparable<LanguageEntry> {
        /**
         * Upper-cases both labels and then compares ignoring case, so the result is a
         * case-insensitive order.
         */
        public static Comparator<LanguageEntry> BY_LABEL = new Comparator<LanguageEntry>() {
            public int compare(LanguageEntry l1, LanguageEntry l2) {
                return l1.getLabel().toUpperCase().compareToIgnoreCase(l2.getLabel().toUpperCase());
            }
        };

        private String value;
        private String label;

        LanguageEntry(String value, String label) {
            this.value = value;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Sorting in this class always passes BY_LABEL, so this natural ordering is not used
         * there.
         */
        @Override
        public int compareTo(LanguageEntry another) {
            return 0;
        }
    }
}
