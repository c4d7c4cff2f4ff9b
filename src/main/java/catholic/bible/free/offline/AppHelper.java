package catholic.bible.free.offline;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import catholic.bible.free.offline.activities.ChapterActivity;
import catholic.bible.free.offline.activities.SubscriptionActivity;
import catholic.bible.free.offline.activities.WebPageActivity;
import catholic.bible.free.offline.components.ToolbarService;
import catholic.bible.free.offline.receiver.NotificationReceiver;
import catholic.bible.free.offline.verse.VerseActivity;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * The app's helper: preferences, screens to open, messages, colours, sharing, alarms, ads and
 * device checks. Where the screens call one job by several names, one method does the job and
 * the other names hand over to it.
 */
public enum AppHelper {

    INSTANCE;

    // Mark colours by stored code: code 1 is the first name, and 0 means unmarked.
    private static final String[] MARK_COLORS = {"xzvramWuvpr", "bmeddleBrickki", "rmotheBreak", "dtributPraises",
            "wswbtfPacrj", "csuckiUwmi", "bpersianGrace", "kabrahaMessen", "wdeliveXtmhz", "bfilledPrepare"};

    /** Manufacturer screens where the app can be allowed to start on its own. */
    public final List<Intent> autostartIntents = Arrays.asList(
            autostart("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            autostart("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            autostart("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            autostart("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            autostart("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));

    private Context appContext;
    private boolean running = true;
    private NativeAd nativeAd;
    private final Random random = new Random();

    private static Intent autostart(String pkg, String cls) {
        return new Intent().setComponent(new ComponentName(pkg, cls));
    }

    // ---- Start-up

    public void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public void configure(Context context) {
        initialize(context);
    }

    public boolean isInitialized(Context context) {
        return appContext != null;
    }

    // ---- Preferences

    /** The app's own preferences file. */
    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    /**
     * A stored verse record ("|"-separated, as NotificationReceiver saves it) as a list: 0 chapter
     * count, 1 text, 2 book id, 3 book name, 4 verse, 5 chapter, 6 book id, 7 background; empty
     * when none is saved.
     */
    public ArrayList<String> getStoredList(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        String stored = getPreferences(context).getString(key, "");
        if (!stored.isEmpty()) {
            list.addAll(Arrays.asList(stored.split("\\|", -1)));
        }
        return list;
    }

    public ArrayList<String> getStringList(Context context, String key) {
        return getStoredList(context, key);
    }

    public ArrayList<String> loadList(Context context, String key) {
        return getStoredList(context, key);
    }

    public ArrayList<String> getDailyVerse(Context context) {
        return getStoredList(context, "dailyVerse");
    }

    /** The chapter last read in a book, or null. */
    public String getLastChapter(Context context, String bookName) {
        return getPreferences(context).getString("last" + bookName, null);
    }

    public boolean getLaunchFlag(Context context) {
        return getPreferences(context).getBoolean("launchFlag", true);
    }

    public void setLaunchFlag(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean("launchFlag", flag).apply();
    }

    /** The verse-text mode ("fwantinPorter"). */
    public String getTranslation(Context context) {
        return getPreferences(context).getString("fwantinPorter", "DEFAULT");
    }

    public String getVersion(Context context) {
        return getTranslation(context);
    }

    public String loadVersion(Context context) {
        return getTranslation(context);
    }

    public String getNameFormat(Context context) {
        return getTranslation(context);
    }

    // ---- Text

    /** Text in the given verse-text mode. DEFAULT, the app's only mode, shows text as stored. */
    public String formatVerse(String text, String mode) {
        return text;
    }

    public String formatVerseText(String text, String mode) {
        return formatVerse(text, mode);
    }

    public String formatText(String text, String mode) {
        return formatVerse(text, mode);
    }

    public String localize(String text, String mode) {
        return formatVerse(text, mode);
    }

    public String transliterate(String text, String mode) {
        return formatVerse(text, mode);
    }

    public String formatName(String text, String mode) {
        return formatVerse(text, mode);
    }

    /** "12:" gives "12". */
    public String stripColon(String text) {
        return text.replace(":", "").trim();
    }

    public String extractNumber(String text) {
        return stripColon(text);
    }

    public String chapterNumber(String text) {
        return stripColon(text);
    }

    /** Colours every occurrence of token in text. */
    public CharSequence highlight(String text, String token, int color) {
        SpannableString span = new SpannableString(text);
        for (int i = text.indexOf(token); i >= 0; i = text.indexOf(token, i + token.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** A note's stored date ("yyyy-MM-dd HH:mm:ss") in the device's format. */
    public String formatNoteDate(String date) {
        try {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** "male 1 local" gives "Male 1 Local". */
    public String formatVoiceName(String text) {
        StringBuilder sb = new StringBuilder();
        for (String word : text.trim().split(" +")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    public String formatVoiceLabel(String text) {
        return formatVoiceName(text);
    }

    /**
     * The text to share: the quoted verse and its reference; the store link is added except for
     * Facebook ("FB"), which gets it as the post's link, and WhatsApp ("WA") gets a bold reference.
     */
    public String buildShareText(Context context, String kind, String bookName, String chapter, String verse, String text) {
        String reference = bookName + " " + chapter + ":" + verse;
        if (kind.equals("WA")) reference = "*" + reference + "*";
        String body = "\"" + text + "\"\n" + reference;
        if (!kind.equals("FB")) {
            body += "\n" + context.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id="
                    + context.getPackageName();
        }
        return body;
    }

    public String getShareText(Context context, String kind, String bookName, String chapter, String verse, String text) {
        return buildShareText(context, kind, bookName, chapter, verse, text);
    }

    /** The purchase record as stored: Base64 of its UTF-8 text. */
    public String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String getStringByName(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** A verse's text size in sp: the given size, smaller for longer verses. */
    public int getVerseTextSize(int size, String text) {
        int length = text.length();
        float factor = length <= 120 ? 1f : length <= 240 ? 0.9f : length <= 360 ? 0.8f : 0.7f;
        return Math.round(size * factor);
    }

    public int adjustTextSize(int size, String text) {
        return getVerseTextSize(size, text);
    }

    // ---- Colours

    /** The stored code of a mark colour name, 0 for none. */
    public int getColorCode(String name) {
        return Arrays.asList(MARK_COLORS).indexOf(name) + 1;
    }

    /** The mark colour name of a stored code; codes outside the list give the first colour. */
    public String getColorName(int code) {
        return code >= 1 && code <= MARK_COLORS.length ? MARK_COLORS[code - 1] : MARK_COLORS[0];
    }

    public String getColorKey(int code) {
        return getColorName(code);
    }

    /** The stored code of a mark colour given as the colour itself (the old screens' sheet), 0 for none. */
    public int getColorCode(Context context, int color) {
        for (int code = 1; code <= MARK_COLORS.length; code++) {
            if (getColorByName(context, MARK_COLORS[code - 1]) == color) return code;
        }
        return 0;
    }

    public int getColorByName(Context context, String name) {
        return ContextCompat.getColor(context, context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    public int resolveColor(Context context, String name) {
        return getColorByName(context, name);
    }

    // ---- Views and windows

    public int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public float getScaleFactor(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public int getContentPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.core_content_padding);
    }

    /** Colours the status bar with the theme's dark primary colour. */
    public void setupWindow(Context context, Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    public void applyWindowStyle(Context context, Window window) {
        setupWindow(context, window);
    }

    public void styleWindow(Context context, Window window) {
        setupWindow(context, window);
    }

    public void applyWindowTheme(Context context, Window window) {
        setupWindow(context, window);
    }

    public void setNavigationBarColor(Context context, Window window) {
        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    /** The text scale of a font-size step (FontSizeDialog's 0 to 10): each step adds a tenth, so 10 gives 2.0. */
    public float fontScale(int step) {
        return 1 + step / 10f;
    }

    /** Sets the text scale for the screen's resources. */
    @SuppressWarnings("deprecation")
    public void applyFontScale(Context context, Configuration configuration, float scale) {
        configuration.fontScale = scale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public void setFontScale(Context context, Configuration configuration, float scale) {
        applyFontScale(context, configuration, scale);
    }

    public void adjustFontScale(Context context, Configuration configuration, float scale) {
        applyFontScale(context, configuration, scale);
    }

    /** The row at a list position, built by the adapter when it is off screen. */
    public View getViewByPosition(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }

    public View getViewAtPosition(int position, ListView listView) {
        return getViewByPosition(position, listView);
    }

    public void scrollToTop(ListView listView, int duration) {
        listView.smoothScrollToPositionFromTop(0, 0, duration);
    }

    /** Fades a view's background from one colour to another, after the given delay. */
    public void animateBackground(Context context, final View view, int from, int to, int duration, int delay) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void animateBackgroundColor(Context context, View view, int from, int to, int duration, int delay) {
        animateBackground(context, view, from, to, duration, delay);
    }

    /** Fades a view in. */
    public void animateView(View view, int duration) {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(duration);
        view.startAnimation(fade);
    }

    public void animateGrid(View view, int duration) {
        animateView(view, duration);
    }

    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---- Messages and dialogs

    /** length is "SHORT" or "LONG"; kind tells which action the message answers, and all show alike. */
    public void showSnackbar(Context context, View view, String text, String length, int kind) {
        Snackbar.make(view, text, length.equals("LONG") ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public void showSnackbar(Context context, View view, String text, String length) {
        showSnackbar(context, view, text, length, 0);
    }

    public void showMessage(Context context, View view, String text, String length, int kind) {
        showSnackbar(context, view, text, length, kind);
    }

    public void showMessage(Context context, View view, String text, String length) {
        showSnackbar(context, view, text, length, 0);
    }

    /**
     * Asks the user to rate the app in the store. Each place that asks has its own flag, set once
     * the user rates or declines: "tool" rateMeTool, "dial" rateMeCall, others rateMeNow.
     */
    public Dialog showRateDialog(final Context context, final String from) {
        final String key = from.equals("tool") ? "rateMeTool" : from.equals("dial") ? "rateMeCall" : "rateMeNow";
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.core_rate_title)
                .setMessage(R.string.core_rate_message)
                .setPositiveButton(R.string.core_rate_now, (d, which) -> {
                    getPreferences(context).edit().putInt(key, 1).apply();
                    Analytics.INSTANCE.logEvent(context, "Rate dialog", "Rate", from);
                    openRateApp(context);
                })
                .setNeutralButton(R.string.core_rate_later, null)
                .setNegativeButton(R.string.core_rate_never, (d, which) -> {
                    getPreferences(context).edit().putInt(key, 1).apply();
                    Analytics.INSTANCE.logEvent(context, "Rate dialog", "Never", from);
                })
                .create();
        dialog.show();
        return dialog;
    }

    public Dialog showToolDialog(Context context, String from) {
        return showRateDialog(context, from);
    }

    public Dialog showAdDialog(Context context, Activity activity) {
        return showRateDialog(activity, "now");
    }

    public void showPlayPrompt(Analytics analytics, Context context, Activity activity) {
        showRateDialog(activity, "now");
    }

    public boolean canShowAdDialog(Context context) {
        return isOnline(context);
    }

    /** The welcome message shows once, on the first counted start. */
    public boolean shouldShowStartDialog(Context context) {
        return !getPreferences(context).getBoolean("startShown", false);
    }

    public void showStartDialog(Context context) {
        getPreferences(context).edit().putBoolean("startShown", true).apply();
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.core_start_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The audio hint shows the first three times a verse is read aloud. */
    public boolean isTtsHintEnabled(Context context) {
        SharedPreferences prefs = getPreferences(context);
        int shown = prefs.getInt("ttsHint", 0);
        prefs.edit().putInt("ttsHint", shown + 1).apply();
        return shown < 3;
    }

    // ---- Screens and links

    private void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the reader at a verse. daily 1 highlights the verse as a daily reading. */
    public void openChapter(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily, String origin) {
        Intent intent = new Intent(context, ChapterActivity.class);
        intent.putExtra("Book", bookId);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Daily", daily);
        intent.putExtra("xwidowhWtif", origin);
        start(context, intent);
    }

    public void openChapter(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily) {
        openChapter(context, bookName, chapter, bookId, verse, chapterCount, daily, null);
    }

    public void openVerse(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily, String origin) {
        openChapter(context, bookName, chapter, bookId, verse, chapterCount, daily, origin);
    }

    public void openVerse(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily) {
        openChapter(context, bookName, chapter, bookId, verse, chapterCount, daily, null);
    }

    public void showVersePopup(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily) {
        openChapter(context, bookName, chapter, bookId, verse, chapterCount, daily, null);
    }

    public void openReading(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily, String origin) {
        openChapter(context, bookName, chapter, bookId, verse, chapterCount, daily, origin);
    }

    /** Opens the verse screen, to see or share the verse as an image on the given background. */
    public void shareAsImage(Context context, String origin, int chapterCount, String text, String bookName, String verse,
                             int chapter, int bookId, int background) {
        Intent intent = new Intent(context, VerseActivity.class);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("v_text", text);
        intent.putExtra("b_name", bookName);
        intent.putExtra("v_number", Integer.parseInt(verse));
        intent.putExtra("c_number", chapter);
        intent.putExtra("b_id", bookId);
        intent.putExtra("imgBg", background);
        intent.putExtra("xwidowhWtif", origin);
        start(context, intent);
    }

    public void shareVerseAsImage(Context context, String origin, int chapterCount, String text, String bookName, String verse,
                                  int chapter, int bookId, int background) {
        shareAsImage(context, origin, chapterCount, text, bookName, verse, chapter, bookId, background);
    }

    public void openDailyVerse(Context context, String origin, int chapterCount, String text, String bookName, String verse,
                               int chapter, int bookId, int background) {
        shareAsImage(context, origin, chapterCount, text, bookName, verse, chapter, bookId, background);
    }

    /** Leaving a screen opened from outside the app goes on to the home screen. */
    public void onLeaveScreen(Context context, String from) {
        Intent intent = new Intent(context, MathaHolocau.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("xwidowhWtif", from);
        start(context, intent);
    }

    /** Ends the intro: opens the home screen, which counts this start as a run. */
    public void launchMainActivity(Context context, String from) {
        getPreferences(context).edit().putBoolean("introDone", true).apply();
        Intent intent = new Intent(context, MathaHolocau.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("xwidowhWtif", from);
        start(context, intent);
    }

    /** The web sections: "str" the store, "vid" the videos. */
    public boolean isSectionEnabled(Context context, String section) {
        return context.getResources().getBoolean(section.equals("vid") ? R.bool.core_section_vid : R.bool.core_section_str);
    }

    public boolean isFeatureEnabled(Context context, String section) {
        return isSectionEnabled(context, section);
    }

    public boolean isMenuEnabled(Context context, String section) {
        return isSectionEnabled(context, section);
    }

    public void openSection(Context context, String section) {
        start(context, new Intent(context, WebPageActivity.class).putExtra("whoUrl", section));
    }

    public void openFeature(Context context, String section) {
        openSection(context, section);
    }

    public void openLink(Context context, String section) {
        openSection(context, section);
    }

    public void openMenuLink(Context context, String section) {
        openSection(context, section);
    }

    public void openUrl(Context context, String url) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The app's store page, in the store app or else in the browser. */
    public void openRateApp(Context context) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    public void openRateUs(Context context) {
        openRateApp(context);
    }

    public void rateApp(Context context) {
        openRateApp(context);
    }

    // ---- App state

    /** Whether the app is running; false once the user chose to leave it. */
    public void setRunning(Context context, boolean running) {
        this.running = running;
    }

    public void setAppOpen(Context context, boolean open) {
        setRunning(context, open);
    }

    public void setActive(boolean active, Activity activity) {
        setRunning(activity, active);
    }

    public void setActivityActive(boolean active, Activity activity) {
        setRunning(activity, active);
    }

    /** A screen coming back after the user left the app closes. */
    public boolean shouldClose(Activity activity) {
        return !running;
    }

    public boolean shouldFinish(Activity activity) {
        return shouldClose(activity);
    }

    public void trackLaunch(Context context, Analytics analytics, String from) {
        analytics.logEvent(context, "App", "Launch", from);
    }

    public boolean canTrack(Context context) {
        return context.getResources().getBoolean(R.bool.core_tracking);
    }

    /** Nothing of the app sets a purchase: this is the saved state. */
    public boolean isPremium(Context context) {
        return getPreferences(context).getBoolean("isPurchased", false);
    }

    public void showPaywall(Context context, String from) {
        start(context, new Intent(context, SubscriptionActivity.class));
    }

    @SuppressWarnings("HardwareIds")
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---- Device

    @SuppressWarnings("deprecation")
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWhatsAppInstalled(Context context) {
        return isPackageInstalled(context, "com.whatsapp");
    }

    public boolean isWhatsappInstalled(Context context) {
        return isWhatsAppInstalled(context);
    }

    public boolean hasWhatsApp(Context context) {
        return isWhatsAppInstalled(context);
    }

    public boolean isFacebookInstalled(Context context) {
        for (String pkg : new String[]{"com.facebook.katana", "com.facebook.orca", "com.facebook.android", "com.facebook.lite"}) {
            if (isPackageInstalled(context, pkg)) return true;
        }
        return false;
    }

    public boolean isFacebookAdsAllowed(Context context) {
        return isFacebookInstalled(context);
    }

    public boolean isInstagramInstalled(Context context) {
        return isPackageInstalled(context, "com.instagram.android");
    }

    /** Whether the intro's permissions are all granted. */
    public boolean isAccessGranted(Context context) {
        return EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context));
    }

    /** The intro has not been finished yet. */
    public boolean isAccessCheckRequired(Context context) {
        return !getPreferences(context).getBoolean("introDone", false);
    }

    public PermissionRequest buildPermissionRequest(Context context, Fragment fragment, int requestCode, String permission) {
        return new PermissionRequest.Builder(fragment, requestCode, permission)
                .setRationale(context.getString(R.string.core_permission_rationale))
                .build();
    }

    /** True when the app may draw over other apps; otherwise opens the system screen to allow it. */
    public boolean checkOverlay(Context context, Fragment fragment) {
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) return true;
        fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())), 45);
        return false;
    }

    public void requestOverlayPermission(Context context, Fragment fragment) {
        checkOverlay(context, fragment);
    }

    // ---- Shortcut

    public int getShortcutVersion(Context context) {
        return context.getResources().getInteger(R.integer.core_shortcut_version);
    }

    public boolean canInstallShortcut(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** Asks the launcher to pin a shortcut to the app, and records the shortcut's version. */
    public void installShortcut(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "bible")
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        getPreferences(context).edit().putInt("ShorcutInstalled", getShortcutVersion(context)).apply();
    }

    // ---- Backgrounds and share images

    private int backgroundCount(Context context) {
        TypedArray images = context.getResources().obtainTypedArray(R.array.verse_backgrounds);
        int count = images.length();
        images.recycle();
        return count;
    }

    /** A background of the verse screen, by index. */
    public Drawable getBackground(Context context, int index) {
        TypedArray images = context.getResources().obtainTypedArray(R.array.verse_backgrounds);
        Drawable drawable = images.getDrawable(index % images.length());
        images.recycle();
        return drawable;
    }

    public Drawable getBackgroundDrawable(Context context, int index) {
        return getBackground(context, index);
    }

    public int getRandomBackground(Context context) {
        return random.nextInt(backgroundCount(context));
    }

    public int getBackgroundIndex(Context context) {
        return getRandomBackground(context);
    }

    public int getBackgroundImage(Context context) {
        return getRandomBackground(context);
    }

    public int getImageStyle(Context context) {
        return getRandomBackground(context);
    }

    public int getShareImageSettings(Context context) {
        return getRandomBackground(context);
    }

    public int getShareImageOptions(Context context) {
        return getRandomBackground(context);
    }

    /** A background as an image file (kept in the cache), for views that take a file. */
    public String getImagePath(Context context, int index) {
        File file = new File(context.getCacheDir(), "background" + index + ".png");
        if (!file.exists()) {
            TypedArray images = context.getResources().obtainTypedArray(R.array.verse_backgrounds);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), images.getResourceId(index % images.length(), 0));
            images.recycle();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
        }
        return file.getPath();
    }

    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Saves a verse image to the device's pictures under name, described by title and text, and
     * returns its Uri (null when it cannot be saved). The flags and folder are accepted as the
     * screens pass them; every image is saved the same way.
     */
    @SuppressWarnings("deprecation")
    public Uri getShareImageUri(Context context, Bitmap bitmap, boolean withText, String title, String text, String name,
                                String folder, boolean jpeg) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, title + " " + text);
        return uri == null ? null : Uri.parse(uri);
    }

    public Uri saveShareImage(Context context, Bitmap bitmap, boolean exist, String title, String text, String name,
                              String folder, boolean jpeg) {
        return getShareImageUri(context, bitmap, exist, title, text, name, folder, jpeg);
    }

    // ---- Ads

    /** The first ad network a screen tries: 0 none, 1 Facebook native, 2 AdMob native, 3 web, 4 AdMob banner. */
    public int getBannerType(Context context) {
        return context.getResources().getInteger(R.integer.core_banner_type);
    }

    public int getAdProvider(Context context) {
        return getBannerType(context);
    }

    /** 1 when AdMob ads come as native ads. */
    public int getNativeAdType(Context context) {
        return context.getResources().getInteger(R.integer.core_native_ads);
    }

    public int getNativeAdMode(Context context) {
        return getNativeAdType(context);
    }

    public int getAdmobFormat(Context context) {
        return getNativeAdType(context);
    }

    /** Whether web ads may open pop-up windows (handed to the browser). */
    public boolean allowPopupWindows(Context context) {
        return context.getResources().getBoolean(R.bool.core_popups);
    }

    public boolean isPopupAllowed(Context context) {
        return allowPopupWindows(context);
    }

    public boolean isChromeClientEnabled(Context context) {
        return allowPopupWindows(context);
    }

    public AdSize getBannerAdSize(Context context, Activity activity) {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,
                pxToDp(context, context.getResources().getDisplayMetrics().widthPixels));
    }

    public void initAds(Context context) {
        MobileAds.initialize(context);
    }

    public void prepareAds(Context context) {
        AdmobInterstitial.INSTANCE.loadInterstitial(context.getString(R.string.admob_inter_next), context);
    }

    public boolean showInterstitial(Context context, Activity activity) {
        return AdmobInterstitial.INSTANCE.showInterstitial(context);
    }

    /**
     * On leaving the app, every interval-th exit shows an interstitial first; the home screen then
     * closes when it comes back. Otherwise the app closes now.
     */
    public void showExitAd(int interval, Context context) {
        SharedPreferences prefs = getPreferences(context);
        int exits = prefs.getInt("exitCount", 0) + 1;
        prefs.edit().putInt("exitCount", exits).apply();
        setRunning(context, false);
        if ((exits % interval != 0 || !showInterstitial(context, null)) && context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }

    /** Starts loading a native ad and returns the last one loaded, if any. */
    public NativeAd loadNativeAd(Context context) {
        new AdLoader.Builder(context, context.getString(R.string.admob_native))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeAd = ad;
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
        return nativeAd;
    }

    /** Puts the ad's headline (and, when full, its body and button) into the ad layout. */
    public void populateNativeAdView(NativeAd ad, NativeAdView adView, boolean full) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(ad.getHeadline());
        adView.setHeadlineView(headline);
        if (full) {
            TextView body = adView.findViewById(R.id.ad_body);
            Button action = adView.findViewById(R.id.ad_call_to_action);
            if (body != null) {
                body.setText(ad.getBody());
                adView.setBodyView(body);
            }
            if (action != null) {
                action.setText(ad.getCallToAction());
                adView.setCallToActionView(action);
            }
        }
        adView.setNativeAd(ad);
    }

    // ---- Toolbar notification

    /** The user's toolbar switch (settings "pref_toolbar"). */
    public boolean isToolbarEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_toolbar", false);
    }

    public void setToolbarEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_toolbar", enabled).apply();
    }

    /** The toolbar cannot show while the app's notifications are blocked. */
    public boolean isToolbarDisabled(Context context) {
        return !isNotificationEnabled(context);
    }

    /** Whether the toolbar service is running. */
    public void setToolbarActive(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("toolbarActive", active).apply();
    }

    public void startToolbarService(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, ToolbarService.class));
    }

    // ---- Alarms: NotificationReceiver gets action "1" (daily verse), "2" (refresh) or "3" (reminder)

    public String getDefaultVerseTime() {
        return "8:00";
    }

    public String defaultVerseTime() {
        return getDefaultVerseTime();
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

    private PendingIntent alarmIntent(Context context, int requestCode, int action, int flags) {
        Intent intent = new Intent(context, NotificationReceiver.class).setAction(String.valueOf(action));
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Moves the time on by one step of the frequency, in calendar days so that the hour stays. */
    private static void advance(Calendar when, String type) {
        switch (type) {
            case "half": when.add(Calendar.HOUR_OF_DAY, 12); break;
            case "2days": when.add(Calendar.DAY_OF_YEAR, 2); break;
            case "week": when.add(Calendar.DAY_OF_YEAR, 7); break;
            case "2weeks": when.add(Calendar.DAY_OF_YEAR, 14); break;
            default: when.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    /**
     * Sets the alarm for an action at time "H:M", repeating by type (day, week, half, 2days,
     * 2weeks; "never" cancels it). The receiver named by the caller is, in this app,
     * NotificationReceiver. With save, the time and type are kept in the settings under timeKey
     * and its "Freq" key, and the first alarm time under its "First" key; set again without save
     * (the daily refresh, a restart) the alarm counts on from that first time, so a frequency
     * that skips days keeps its days. "never" keeps the saved time. The reminder's on/off state
     * is kept in the app preferences.
     */
    public void setAlarm(String time, Context context, String type, String receiver, int action, String timeKey, boolean save) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = alarmIntent(context, action, action, PendingIntent.FLAG_UPDATE_CURRENT);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor saved = settings.edit(); // written only with save
        String firstKey = timeKey.replace("Time", "First");
        boolean on = !type.equals("never");
        if (on) {
            String[] hm = time.split(":");
            Calendar when = Calendar.getInstance();
            long first = settings.getLong(firstKey, 0);
            if (!save && first > 0) {
                when.setTimeInMillis(first);
            } else {
                when.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                when.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                when.set(Calendar.SECOND, 0);
                when.set(Calendar.MILLISECOND, 0);
            }
            while (when.getTimeInMillis() <= System.currentTimeMillis()) {
                advance(when, type);
            }
            alarms.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pending);
            saved.putString(timeKey, time).putLong(firstKey, when.getTimeInMillis());
        } else {
            alarms.cancel(pending);
        }
        if (save) {
            saved.putString(timeKey.replace("Time", "Freq"), type).apply();
        }
        if (action == 3) getPreferences(context).edit().putInt("isRemember", on ? 1 : 0).apply();
    }

    public void scheduleAlarm(int requestCode, String time, Context context, String type, String receiver, int action, String timeKey) {
        setAlarm(time, context, type, receiver, action, timeKey, true);
    }

    /** Sets the daily "continue reading" reminder at its saved time. */
    public void scheduleReminder(Context context, boolean save) {
        String time = PreferenceManager.getDefaultSharedPreferences(context).getString("rememberTime", getDefaultVerseTime());
        setAlarm(time, context, "day", "", 3, "rememberTime", save);
    }

    /** Sets the next daily-verse alarm, and the reminder when it is on, from the saved times. */
    public void scheduleNotifications(Context context, boolean remember) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        setAlarm(settings.getString("verTime", getDefaultVerseTime()), context, settings.getString("verFreq", "day"), "", 1, "verTime", false);
        if (remember) scheduleReminder(context, false);
    }

    /** True when the daily refresh alarm is not set. */
    public boolean needsAlarmRefresh(Context context) {
        return alarmIntent(context, 2, 2, PendingIntent.FLAG_NO_CREATE) == null;
    }

    /** Sets the daily refresh alarm, which sets the other alarms again. */
    public void refreshAlarm(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent(context, 2, 2, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
