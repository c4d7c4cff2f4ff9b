/*
 * Displays one chapter of one book as a list of verses and lets the reader highlight, favorite,
 * annotate, copy, share and listen to them, step to neighbouring chapters, and see ads. onCreate
 * reads the book and chapter from the launching intent and starts loader 112. onLoadFinished swaps
 * that loader's cursor into the adapter built by createVerseAdapter, and each change to marks,
 * favorites or display options restarts the same loader so the rows redraw. Speech goes through
 * one static TextToSpeech engine created by startTts; its init callback calls speakChapter or
 * speakVerse, and the utterance ids those methods queue drive currentVerseIndex. Ads start at one
 * of loadAdmobBanner, loadAdmobNative, loadFacebookNative or loadWebViewAd, and these hand off to
 * each other while adNavigator counts the steps. The lifecycle methods stop speech, pause or
 * destroy ads and dismiss any open dialog.
 */
package catholic.bible.free.offline.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapters.VerseCursorAdapter;

import catholic.bible.free.offline.AppState;
import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.MathaHolocau;
import catholic.bible.free.offline.OfferDaughters;
import catholic.bible.free.offline.R;
import catholic.bible.free.offline.settings.SettingsActivity;
import catholic.bible.free.offline.components.BibleContentProvider;
import catholic.bible.free.offline.jrcnhwf.ExcelleRiches;
import catholic.bible.free.offline.saved.FavoritesActivity;
import catholic.bible.free.offline.verse.VerseActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.dialog.ChapterPickerDialog;
import app.dialog.FontSizeDialog;
import app.dialog.NoteEditorDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import android.text.method.LinkMovementMethod;
import catholic.bible.free.offline.SwipeTouchListener;
import catholic.bible.free.offline.util.BibleRepository;

/**
 * Implements the SearchView text listener so typed queries filter the verse adapter, and the
 * loader callbacks for loader id 112, which is the only loader this screen creates or restarts.
 */
public class ChapterActivity extends BaseActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Action code passed to createTtsInstance meaning "read the whole chapter once the engine is
     * ready". A single verse is requested with the literal 2, and any other value only dismisses
     * the progress dialog.
     */
    private static final int OPEN_CHAPTER = 1;
    /**
     * Static, so every instance of this screen shares one engine, including the new instance that
     * navigateChapter starts. Because it is a soft reference the engine can be cleared under
     * memory pressure, which is why every use checks both the reference and get() for null.
     */
    private static SoftReference<TextToSpeech> ttsRef = null;
    /**
     * Both callbacks are empty. onCreate installs this listener on the verse list, and it has no
     * effect on scrolling.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };
    /**
     * Set to this in onCreate. Used for the isFinishing checks before showing dialogs and as the
     * owner passed to LoaderManager.getInstance.
     */
    private AppCompatActivity activity;
    /**
     * Stored at the end of onCreateOptionsMenu and null until then, which is why
     * toggleDisplayOption checks it before retitling the comment, note and number menu items.
     */
    private Menu optionsMenu;
    /**
     * The color sheet created by showColorSheet. Every path that closes it also sets it back to
     * null, so a non-null value means a sheet may still be on screen.
     */
    private AppCompatDialog bottomSheet;
    private ListView listView;
    private TextView titleView;
    private TextView emptyView;
    /**
     * Holder of the row most recently bound in getView. It is overwritten on every bind and
     * cleared in onDestroy.
     */
    private VerseCursorAdapter.VerseViewHolder rowHolder;
    private VerseCursorAdapter verseAdapter;
    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished hides the WebView when
     * the flag is still true at the end of a load.
     */
    private boolean webViewError;
    /**
     * Set on a configuration change, onRestart, onNewIntent, or when onCreate sees an orientation
     * other than the recorded one. onResume shows an interstitial only while it is false.
     */
    private boolean needsRefresh;
    /**
     * Speech rate and pitch as floats. They are read from preferences as integers in tenths and
     * converted in createTtsInstance.
     */
    private double ttsSpeed;
    private double ttsPitch;
    /**
     * Font size preference. onResume turns it into a scale through helper.fontScale and applies
     * that scale on each resume.
     */
    private int fontSize;
    /**
     * Listener installed on the engine by startTts. The lifecycle methods drop this field so the
     * activity no longer holds the object.
     */
    private UtteranceProgressListener utteranceListener;
    private ProgressDialog progressDialog;
    /**
     * Book number, chapter number, book name and chapter count of the chapter on screen. They come
     * from the "Book", "Chap", "BookName" and "ChapQuant" extras.
     */
    private int bookNumber;
    private int chapterNumber;
    private String bookName;
    private int chapterCount;
    /**
     * The cursor last obtained by getView, an item click or a context item. onDestroy closes it.
     */
    private Cursor currentCursor;
    /**
     * Display toggles persisted under the keys "showComments", "showNotes" and "showNumbers". Each
     * defaults to true when the preference is absent.
     */
    private boolean showComments;
    private boolean showNotes;
    private boolean showNumbers;
    /**
     * Toolbar buttons whose color filter shows the state of speech, commentary, notes and verse
     * numbers.
     */
    private ImageView buttonSound;
    private ImageView buttonComment;
    private ImageView buttonNotes;
    private ImageView buttonNumbers;
    /**
     * Verse number from the "Ver" extra; 0 means no verse to highlight. onCreate scrolls to list
     * position highlightVerse - 1, and getView colors the row whose number equals it.
     */
    private int highlightVerse;
    /**
     * Highest book number, from repository.getBookTotal. navigateChapter does not go past it, and
     * onCreate greys the next button on the last chapter of that book.
     */
    private int bookTotal;
    /**
     * String extra "xwidowhWtif". "Daily" and "Remember" set AppState.openedFromReminder,
     * "Remember" also changes what onBackPressed does, and "After", "Daily" and "Remember"
     * suppress the interstitial in onResume.
     */
    private String launchSource;
    /**
     * Hint layout shown by a downward swipe on the list and hidden by an upward swipe.
     */
    private LinearLayout swipeInstruction;
    /**
     * Integer extra "Daily". When it is 1, onCreate saves this chapter as the last reading and
     * getView uses the daily highlight style; when it is non-zero, navigateChapter finishes this
     * screen before opening the next one.
     */
    private int dailyMark;
    private WebView webView;
    private Dialog exitDialog;
    private ViewGroup rootView;

    private String ttsLang;
    private String ttsVoice;
    private  boolean purchased;
    private boolean ttsEnabled;
    /**
     * Number of rows in the cursor last read aloud by speakChapter. onDone compares
     * currentVerseIndex against it to detect the end of the chapter.
     */
    private int cursorCount;
    /**
     * Theme mode from the "modType" preference. It is passed directly to
     * AppCompatDelegate.setDefaultNightMode, where 1 is MODE_NIGHT_NO and 2 is MODE_NIGHT_YES. The
     * value 2 also switches the text colors of marked rows in getView.
     */
    private int modType = 1;
    /**
     * Views and ad object of the Facebook native banner. nativeAdContainer is inflated into
     * nativeAdLayout when an ad loads.
     */
    private LinearLayout nativeAdContainer;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    /**
     * Layout that hosts whichever ad view is loaded. Each ad method falls through to another step
     * of the chain while it is null.
     */
    private LinearLayout adView;
    /**
     * Holds only a weak reference to this screen. onNewIntent uses it to post the delayed
     * snackbar, and runnable keeps that task so onPause and onDestroy can remove it.
     */
    private final ChapterHandler handler;
    private Runnable runnable;
    /**
     * Index from repository.getBookIndex(bookNumber). Verse titles, commentary and notes are
     * looked up by this index, not by bookNumber.
     */
    private int bookIndex;

    /**
     * Counts ad fallback steps. It starts at 1 and is compared against maxAdSteps.
     */
    private int adNavigator = 1;
    /**
     * Upper bound for adNavigator. While adNavigator is at most 6 another network is tried, and
     * once it is 7 or more the WebView banner is loaded.
     */
    private final int maxAdSteps = 6;

    /**
     * Parallel arrays passed to the adapter: the column "numero" fills the first view id and
     * "texto" the second, pair by pair.
     */
    private final String[] cursorColumns;
    private final int[] viewIDs;

    // Color
    private int colorBgr, colorTxt, colorAccent, colorLbl,
            colorInactive;

    // Admob Banner
    private AdView admobBannerView = null;
    private boolean searching;
    private NativeAd admobNativeAd;
    private NativeAdView nativeAdView;

    public ChapterActivity() {
        // The column names and view ids are built here so they exist before onCreate creates the
        // adapter.
        cursorColumns = new String[]{"numero", "texto"};
        viewIDs = new int[]{R.id.dfaithThese, R.id.ccoloursMaste};
        // Created in the constructor, so the handler binds to the thread that constructs the
        // activity and exists before any lifecycle method runs.
        this.handler = new ChapterHandler(this);
    }

    // Shows the loading dialog, reads the audio settings and creates the TextToSpeech engine.
    // action 1 reads the chapter, action 2 reads a single verse.
    private static TextToSpeech createTtsInstance(ChapterActivity activity, int action, String text, String number) {
        // Static method that works on the given activity's fields. A new progress dialog replaces
        // any earlier one, and its title depends on whether a verse number was passed: a non-empty
        // number means a single verse, anything else means the whole chapter.
        activity.progressDialog = new ProgressDialog(activity.ctx);
        if (number != null && !number.equals("")) {
            activity.progressDialog.setTitle(activity.getResources().getString(R.string.crapinTerrib));
        } else {
            activity.progressDialog.setTitle(activity.getResources().getString(R.string.stxvcmApostle));
        }
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.cconduitMesopo));
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setCancelable(true);
        // The dialog is shown only while the screen is not finishing, so no window is opened for a
        // screen that is going away.
        if (activity.activity != null && !activity.activity.isFinishing()) {
            activity.progressDialog.show();
        }

        // Audio settings are read on every engine start, so a change in settings takes effect the
        // next time an engine is created.
        SharedPreferences audioPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.ttsLang = audioPrefs.getString("pref_audio_lang", activity.getString(R.string.hfastingKindled));
        activity.ttsVoice = audioPrefs.getString("pref_audio_voices", null);
        activity.ttsSpeed = audioPrefs.getInt("pref_audio_speed", 0);
        activity.ttsPitch = audioPrefs.getInt("pref_audio_voice", 0);

        // Stored values are tenths, and 0 (absent or unset) selects a default. For example, a
        // stored speed of 15 gives a rate of 1.5 and 0 gives 1.1; a stored pitch of 8 gives 0.8,
        // and 0 also gives 0.8.
        activity.ttsSpeed = (activity.ttsSpeed == 0) ? 1.1 : (float) activity.ttsSpeed / 10;
        activity.ttsPitch = (activity.ttsPitch == 0) ? 0.8 : (float) activity.ttsPitch / 10;

        // An engine from an earlier start (before its init finished, or after an error) is shut
        // down before it is replaced, so its service binding does not leak.
        if (ttsRef != null && ttsRef.get() != null) ttsRef.get().shutdown();
        // The engine binds asynchronously to the "com.google.android.tts" package using the
        // application context. Language, voice and the first speech all happen in onInit, after
        // the constructor has returned.
        ttsRef = new SoftReference<>(new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @SuppressLint("NewApi")
            @Override
            public void onInit(int status) {
                // On SUCCESS the locale from ttsLang, the pitch and the speech rate are applied
                // before any voice is chosen.
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        if (ttsRef != null && ttsRef.get() != null) {
                            Locale locale = new Locale(activity.ttsLang);
                            ttsRef.get().setLanguage(locale);
                            ttsRef.get().setPitch((float) activity.ttsPitch);
                            ttsRef.get().setSpeechRate((float) activity.ttsSpeed);
                        }

                        //Voice TTS
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity.ttsVoice != null) {
                            // The stored voice string has ";" separated fields: name, locale as
                            // language_country, quality, latency, requires-network flag, and a
                            // feature list whose first and last characters are stripped before
                            // splitting on ",". For example, "v;en_US;400;200;false;[a,b]" gives
                            // Locale("en","US"), quality 400, latency 200, network false and
                            // features {a,b}.
                            if (activity.ttsVoice.contains(";") && activity.ttsVoice.length() > 1) {
                                String[] voiceDetails = activity.ttsVoice.split(";");
                                if (voiceDetails.length > 1) {
                                    String[] locale = voiceDetails[1].split("_");
                                    String strFeatures = voiceDetails[5].substring(1, voiceDetails[5].length() - 1);
                                    String[] arrFeatures = strFeatures.split(",");
                                    Set<String> features = new HashSet<>(Arrays.asList(arrFeatures));
                                    // Because "female" contains "male", the first test excludes
                                    // names containing "female". A name such as "x-male" gets the
                                    // feature "male", and "x-female" gets "female".
                                    if (voiceDetails[0].contains("male") && !voiceDetails[0].contains("female")) {
                                        features.add("male");
                                    } else if (voiceDetails[0].contains("female")) {
                                        features.add("female");
                                    }
                                    Voice voiceFromPref = new Voice(voiceDetails[0],
                                            new Locale(locale[0], locale[1]),
                                            Integer.parseInt(voiceDetails[2]),
                                            Integer.parseInt(voiceDetails[3]),
                                            Boolean.parseBoolean(voiceDetails[4]),
                                            features);
                                    // Use Selected TTS Voice
                                    if (ttsRef != null && ttsRef.get() != null) {
                                        ttsRef.get().setVoice(voiceFromPref);
                                    }
                                }
                            }
                        }

                        // Marks the engine as ready, so later taps call speakChapter or speakVerse
                        // directly instead of creating another engine.
                        activity.ttsEnabled = true;
                        // Runs the action requested when the engine was started. The chapter is
                        // read from the adapter's cursor as it is at init time, not as it was when
                        // the user tapped.
                        if (action == OPEN_CHAPTER) {
                            activity.speakChapter(activity.verseAdapter.getCursor());
                        } else if (action == 2) {
                            activity.speakVerse(text, number);
                        } else {
                            activity.progressDialog.dismiss();
                        }
                    } catch (NullPointerException e) {
                    }
                } else if (status == TextToSpeech.ERROR) {
                    // On ERROR speech stays disabled and the first entry of the lcannotHoloca
                    // string array is shown as a toast.
                    activity.ttsEnabled = false;
                    activity.progressDialog.dismiss();
                    Toast.makeText(activity.activity, activity.getResources().getStringArray(R.array.lcannotHoloca)[0], Toast.LENGTH_LONG).show();
                }

            }
        }, "com.google.android.tts"));
        // Returns the engine just created, read back through the soft reference.
        return ttsRef.get();
    }

    @SuppressWarnings("deprecation")
    private void startTts(int key, String text, String number) {
        // The action code, text and number are passed through to the init callback. Action 2 reads
        // the given text as one verse.
        TextToSpeech ttsInstance = createTtsInstance(this, key, text, number);

        if (ttsInstance != null) {
            // Every callback dismisses the progress dialog, so the spinner disappears as soon as
            // any speech starts or ends.
            utteranceListener = new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    progressDialog.dismiss();
                }

                @Override
                public void onDone(final String utteranceId) {
                    progressDialog.dismiss();
                    // onDone sees the IDs set by createUtteranceParams: "Header", "Silence",
                    // "Chapter" and "Verse". Each finished "Chapter" (one verse) moves currentVerseIndex on
                    // until it reaches cursorCount. A finished "Verse", or reaching cursorCount,
                    // resets the index to 0 so the next chapter read starts again with the header.
                    if (currentVerseIndex != cursorCount && !utteranceId.equals("Verse")) {
                        if (utteranceId.equals("Chapter")) currentVerseIndex++;
                    } else {
                        // The button color is changed on the list's UI thread through post,
                        // because this callback is not on that thread.
                        listView.post(() -> {
                            try {
                                buttonSound.setColorFilter(getResources().getColor(R.color.jthenRewar));
                            } catch (Exception e) {
                            }
                        });
                        currentVerseIndex = 0;
                    }
                }

                @Override
                public void onRangeStart(String utteranceId, int start, int end, int frame) {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String utteranceId) {
                    // On an error the index returns to 0 and ttsEnabled is cleared, so the next
                    // tap creates a new engine through startTts.
                    currentVerseIndex = 0;
                    ttsEnabled = false;
                    progressDialog.dismiss();
                    // Progress callbacks may arrive off the main thread, where a toast cannot be built.
                    listView.post(() -> Toast.makeText(activity, getResources().getStringArray(R.array.lcannotHoloca)[0], Toast.LENGTH_LONG).show());
                }
            };
            ttsInstance.setOnUtteranceProgressListener(utteranceListener);
        }
    }

    /**
     * Stops and shuts down the shared engine and drops the static reference, then gives the sound
     * button its idle color. Called from back navigation, onDestroy and before recreating the
     * screen for a theme change.
     */
    private void releaseTts() {
        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().stop();
            ttsRef.get().shutdown();
            ttsRef = null;
        }
        if (utteranceListener != null) {
            utteranceListener = null;
        }
        if (buttonSound != null) {
            buttonSound.setColorFilter(getResources().getColor(R.color.jthenRewar));
        }
    }

    /**
     * adNavigator counts fallback steps across all ad networks. While it is at most maxAdSteps (6),
     * another network is tried, and after that the WebView banner is loaded. When AdMob is off or
     * adView is missing, this goes straight to the Facebook native ad without spending a step.
     */
    private void loadAdmobBanner() {

        if (adNavigator <= maxAdSteps) {
            if (!AppState.admobEnabled || adView == null) {
                loadFacebookNative();
            } else {
                // A new banner view is created on each call and sized by helper.getBannerAdSize
                // for this screen.
                admobBannerView = new AdView(ctx);
                admobBannerView.setAdSize(helper.getBannerAdSize(ctx, activity));
                admobBannerView.setAdUnitId(getString(R.string.boupHzc));
                adView.setGravity(Gravity.CENTER);

                AdRequest.Builder adRequest = new AdRequest.Builder();

                // The banner is added to adView before the request is sent, so a failed banner
                // must be removed again in onAdFailedToLoad.
                adView.addView(admobBannerView);
                admobBannerView.loadAd(adRequest.build());
                admobBannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed banner removes its view, counts one step and hands over to the
                        // Facebook native ad.
                        adView.removeView(admobBannerView);
                        // Admob tracking
                        tracker.trackEvent(ctx,"Admob","Banner","Error: " + adError);
                        advanceAdStage();
                        loadFacebookNative();
                    }

                    @Override
                    public void onAdClosed() {
                        // Admob tracking
                        tracker.trackEvent(ctx,"Admob","Banner","Closed");
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClicked() {
                        // Admob tracking
                        tracker.trackEvent(ctx,"Admob","Banner","Click");
                    }
                });
            }

        } else {
            loadWebViewAd();
        }
    }

    /**
     * Every failed or disabled network calls this. If every network is off, the count starting at
     * 1 passes maxAdSteps on the seventh hop and the chain ends in the WebView banner.
     */
    private void advanceAdStage() {
            adNavigator++;
    }

    @SuppressLint("InflateParams")
    private void loadAdmobNative() {

        if (adNavigator <= maxAdSteps) {
            if (!AppState.admobEnabled || adView == null) {
                advanceAdStage();
                loadFacebookNative();
            } else {

                // When the native ad type setting is not 1, control passes to the banner without
                // counting a step, so this screen never shows an AdMob native ad with that
                // setting.
                if (helper.getNativeAdType(ctx) != 1) {
                    loadAdmobBanner();
                    return;
                }

                // The ad unit comes from a string resource, and the loaded ad arrives in
                // onNativeAdLoaded on a later callback.
                AdLoader.Builder builder = new AdLoader.Builder(ctx, getString(R.string.gvariouFearet));
                // Unified
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                            // if activity is destroyed
                        if (isDestroyed() || ((isFinishing()) || isChangingConfigurations())) {
                            // An ad that arrives after the screen is finishing, destroyed or being
                            // recreated is destroyed at once and not shown.
                            nativeAd.destroy();
                            return;
                        }

                        // Release the previous native ad
                        if (admobNativeAd != null) {
                            // Only one native ad is kept. The old one is destroyed before the
                            // field is overwritten, and onStop and onDestroy destroy the one held
                            // here.
                            admobNativeAd.destroy();
                        }

                        admobNativeAd = nativeAd;

                        // The ad view is inflated with no parent, filled by
                        // helper.populateNativeAdView, and replaces whatever adView was showing.
                        nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.purpos_bvkyc, null);
                            helper.populateNativeAdView(nativeAd, nativeAdView, false);
                            adView.removeAllViews();
                            adView.addView(nativeAdView);

                        }
                    });
                    // Video ads start muted.
                    builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
                    AdRequest.Builder adRequest = new AdRequest.Builder();

                    // On error fall back to the Admob banner
                    builder.withAdListener(new AdListener() {
                            @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            adView.removeView(nativeAdView);
                            // Admob tracking
                            tracker.trackEvent(ctx,"Admob","Native","Error: " + adError);
                            // Worked example with every network enabled and every load failing:
                            // native fails (count 2), banner fails (3), Facebook fails (4), native
                            // fails (5), banner fails (6), Facebook fails (7), and then
                            // loadAdmobNative sees 7 > 6 and loads the WebView banner.
                            advanceAdStage();
                            loadAdmobBanner();
                        }

                        @Override
                        public void onAdClosed() {
                                // Admob tracking
                            tracker.trackEvent(ctx,"Admob","Native","Closed");
                        }

                        @Override
                        public void onAdClicked() {
                                // Admob tracking
                            tracker.trackEvent(ctx,"Admob","Native","Click");
                        }
                    }).build().loadAd(adRequest.build());
            }
        } else {
            loadWebViewAd();
        }
    }

    private void loadFacebookNative() {
        if (adNavigator <= maxAdSteps) {
            // The Facebook ad is skipped, at the cost of one step, when
            // helper.isFacebookAdsAllowed rejects it, when it is disabled in AppState, or when
            // there is no ad container.
            if (!helper.isFacebookAdsAllowed(this) || !AppState.facebookEnabled || adView == null) {
                advanceAdStage();
                loadAdmobNative();
            } else {
                //Initialize
                nativeBannerAd = new NativeBannerAd(ctx, getString(R.string.lwallsMpkwy));

                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Facebook tracking
                        tracker.trackEvent(ctx,"Facebook","Native","Error: " + adError.getErrorMessage());
                        // On error the inflated container is removed, one step is counted and the
                        // AdMob native ad is tried next.
                        adView.removeView(nativeAdContainer);
                        advanceAdStage();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Facebook Banner

                        if (nativeBannerAd != null) {
                            // Unregister last ad
                            nativeBannerAd.unregisterView();
                        } else {
                            // Facebook tracking
                            tracker.trackEvent(ctx,"Facebook","Native","Error: null onAdLoaded");
                            adView.removeView(nativeAdContainer);
                            loadAdmobNative();
                            return;
                        }

                        // The ad layout is looked up in the screen's layout. If it is missing,
                        // nativeAdContainer keeps its previous value (null on a first load) and
                        // nothing is shown.
                        nativeAdLayout = findViewById(R.id.vswelleVisita);
                        // Add the Ad view into the ad container.
                        if (nativeAdLayout != null) {
                            nativeAdLayout.setVisibility(View.VISIBLE);
                            LayoutInflater inflater = LayoutInflater.from(ChapterActivity.this);
                            // Inflate the Ad view.
                            nativeAdContainer = (LinearLayout) inflater.inflate(R.layout.arrows_fruits, nativeAdLayout, false);
                        }

                        // The views are filled only when both the host layout and the inflated
                        // container exist.
                        if (nativeAdContainer != null && nativeAdLayout != null) {
                            nativeAdLayout.addView(nativeAdContainer);
                            // Create native UI using the ad metadata.
                            MediaView nativeAdIcon = nativeAdContainer.findViewById(R.id.ikgvcRednes);
                            TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.rsubstaShinet);
                            TextView nativeAdBody = nativeAdContainer.findViewById(R.id.zsapphiDiscove);
                            Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.fburntOverflo);

                            // Set the Text.
                            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                            nativeAdBody.setText(nativeBannerAd.getAdBodyText());
                            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());

                            // Add adOptionsView
                            LinearLayout adChoicesContainer = findViewById(R.id.tvzbqmManc);
                            // The ad choices icon is built for this ad and layout, then placed as
                            // the first and only child of its container.
                            AdOptionsView adOptionsView = new AdOptionsView(ChapterActivity.this, nativeBannerAd, nativeAdLayout);
                            adOptionsView.setIconColor(ContextCompat.getColor(ctx, R.color.jthenRewar));
                            adOptionsView.setSingleIcon(true);
                            adOptionsView.setIconSizeDp(14);
                            adChoicesContainer.removeAllViews();
                            adChoicesContainer.addView(adOptionsView, 0);

                            // Register the icon, texts and CTA button to listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdIcon);
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdBody);
                            clickableViews.add(nativeAdCallToAction);
                            // The icon is registered as the media view, and the icon, title, body
                            // and button all respond to clicks.
                            nativeBannerAd.registerViewForInteraction(nativeAdContainer, nativeAdIcon, clickableViews);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Facebook Banner tracking
                        tracker.trackEvent(ctx,"Facebook","Native","Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                //Load Facebook Native
                nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

            }

        } else {
            loadWebViewAd();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebViewAd() {
        // The WebView banner is the end of the ad chain. It loads only when helper.isOnline is
        // true, and no further fallback follows.
        if (helper.isOnline(ctx)) {
            webView = findViewById(R.id.inecessaDomesti);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                WebSettings webSettings = webView.getSettings();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Third-party cookies are enabled only from Lollipop on, because
                    // CookieManager.setAcceptThirdPartyCookies exists only from that API level.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);

                // With setSupportMultipleWindows(true), a page can open a new window only through
                // onCreateWindow. That handler is installed only when helper.allowPopupWindows
                // allows it.
                if (helper.allowPopupWindows(ctx)) {
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                            // The new WebView is handed back through the WebViewTransport in
                            // resultMsg, and sendToTarget completes the window creation.
                            WebView newWebView = new WebView(view.getContext());

                            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                            transport.setWebView(newWebView);
                            resultMsg.sendToTarget();

                            newWebView.setWebViewClient(new WebViewClient() {
                                @SuppressLint("NewApi")
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                    // The request form forwards to the string form so both API
                                    // levels share one rule.
                                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Empty or null URLs are left to the popup. Any other URL is
                                    // also passed to helper.openUrl, and returning false still
                                    // lets the popup load it.
                                    if (url == null || url.isEmpty())
                                        return false;
                                    // Open the link of the popup window outside the banner
                                    helper.openUrl(ctx,url);
                                    return false;
                                }
                            });

                            return true;
                        }

                    }); // End chromeClient
                }

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links other than the banner page itself are opened outside the WebView
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) && !url.endsWith(".banner.html")) {
                            helper.openUrl(ctx,url);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Hide AdBanner Html
                        webViewError = true;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                    }


                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Each new page starts with no error. An error reported during the load
                        // sets the flag before onPageFinished checks it.
                        webViewError = false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Hidden with INVISIBLE, not GONE, so the banner keeps its place in the
                        // layout.
                        if (webViewError) {
                            // If error occurs, hide the webview
                            webView.setVisibility(View.INVISIBLE);
                        }

                    }

                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                        super.doUpdateVisitedHistory(view, url, isReload);
                    }

                });

                // Load the html banner of this app
                webView.loadUrl(getResources().getString(R.string.vthronOther) + "a/" + getPackageName() + ".banner.html");
            }
        }
    }

    /**
     * Cursor position where the next chapter reading starts. 0 also means the header with book and
     * chapter is spoken first.
     */
    private int currentVerseIndex;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void speakChapter(Cursor cursor) {
        // The event label joins the book name and chapter number, for example "Genesis 3".
        if (tracker != null) tracker.trackEvent(ctx,"Chapter","TTS", bookName + " " + chapterNumber);
        // Reading is refused while a search is active, because the adapter's cursor may then hold
        // only matching verses.
        if (!ttsEnabled || searching) {
            Toast.makeText(activity, getResources().getStringArray(R.array.lcannotHoloca)[0], Toast.LENGTH_LONG).show();
        } else {
            try {
                if (ttsRef != null && ttsRef.get() != null) {
                    // The three parameter maps differ only in utterance id, and that id is all
                    // that onDone sees to tell the header, the pauses and the verses apart.
                    HashMap<String, String> ttsCallBackConfig = createUtteranceParams("Chapter");
                    HashMap<String, String> ttsHeader = createUtteranceParams("Header");
                    HashMap<String, String> ttsSilence = createUtteranceParams("Silence");

                    // Snackbar Notification
                    if (helper.isTtsHintEnabled(ctx)) {
                        helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.lblessJustic)), "SHORT", 4);
                    }

                    buttonSound.setColorFilter(getResources().getColor(R.color.svbwDinner));
                    // Whatever is being said stops before this reading is queued.
                    ttsRef.get().stop();
                    // The header and a one-second pause are queued only when reading starts from
                    // the beginning.
                    if (currentVerseIndex == 0) {
                        ttsRef.get().speak(bookName + " " + chapterNumber, TextToSpeech.QUEUE_ADD, ttsHeader);
                        ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, ttsSilence);
                    }

                    if (cursor != null && !cursor.isClosed()) {
                        // The count is refreshed on every reading so onDone compares against the
                        // chapter now on screen.
                        cursorCount = cursor.getCount();
                        // Reading starts at currentVerseIndex. If that position is past the end,
                        // moveToPosition fails and only the header, if any, is queued.
                        if (cursor.moveToPosition(currentVerseIndex)) {
                            do {
                                int number = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
                                // A section title is spoken before its verse with no utterance id,
                                // so only the verse's "Chapter" id moves currentVerseIndex on.
                                String title = repository.getVerseTitle(bookIndex, chapterNumber, number);
                                if (title != null && !title.equals("")) {
                                    ttsRef.get().speak(title, TextToSpeech.QUEUE_ADD, null);
                                    ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, ttsSilence);
                                }

                                String verseText = cursor.getString(cursor.getColumnIndexOrThrow("texto"));
                                if (verseText != null && !verseText.equals("")) {
                                    // Each verse is followed by an 800 ms pause, and a title by a
                                    // 900 ms pause.
                                    ttsRef.get().speak(verseText, TextToSpeech.QUEUE_ADD, ttsCallBackConfig);
                                    ttsRef.get().playSilence(800, TextToSpeech.QUEUE_ADD, ttsSilence);
                                }

                            } while (cursor.moveToNext());
                        }
                    }
                }
            } catch (Resources.NotFoundException e) {
            }
        }
    }

    /**
     * Builds the legacy HashMap form of the speak parameters, which is why the methods that call
     * speak suppress deprecation warnings.
     */
    private HashMap<String, String> createUtteranceParams(String utteranceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        return params;
    }

    // Toggle Verse dynamic options - comments, notes, numbers
    private void toggleDisplayOption(int itemClicked) {
        // The empty-result view is hidden because the adapter is about to be rebuilt with no
        // filter.
        emptyView.setVisibility(View.GONE);
        MenuItem menuComment = null, menuNotes = null, menuNumbers = null;
        if (optionsMenu != null) {
            menuComment = optionsMenu.findItem(R.id.comen);
            menuNotes = optionsMenu.findItem(R.id.note);
            menuNumbers = optionsMenu.findItem(R.id.numbers);
        }
        // itemClicked is 1 for commentary, 2 for notes and 3 for verse numbers. Any other value
        // only rebuilds the list.
        switch (itemClicked) {
            // Comment
            case 1:
                // Toggles the flag, sets the button color to active or inactive, and retitles the
                // menu item when the menu already exists.
                if (showComments) {
                    showComments = false;
                    buttonComment.setColorFilter(getResources().getColor(R.color.hignoraAccust));
                    if (menuComment != null) {
                        menuComment.setTitle(getResources().getString(R.string.ucomplaiWashe));
                    }
                } else {
                    showComments = true;
                    buttonComment.setColorFilter(getResources().getColor(R.color.jthenRewar));
                    if (menuComment != null) {
                        menuComment.setTitle(getResources().getString(R.string.bdepthPsalte));
                    }
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("showComments", showComments).apply();
                break;

            // Notes
            case 2:
                // With no stored notes the flag is left unchanged and a snackbar is shown, but the
                // list is still rebuilt and reloaded below.
                if (repository.getNotes().getCount() == 0) {
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.ttakenGdphv)), "LONG", 2);
                } else {
                    if (showNotes) {
                        showNotes = false;
                        buttonNotes.setColorFilter(getResources().getColor(R.color.hignoraAccust));
                        if (menuNotes != null) {
                            menuNotes.setTitle(getResources().getString(R.string.hwholeMingl));
                        }

                    } else {
                        showNotes = true;
                        buttonNotes.setColorFilter(getResources().getColor(R.color.jthenRewar));
                        if (menuNotes != null) {
                            menuNotes.setTitle(getResources().getString(R.string.zzeuhaAmmisad));
                        }

                    }

                    SharedPreferences.Editor editorNote = prefs.edit();
                    editorNote.putBoolean("showNotes", showNotes).apply();
                }
                break;

            // Numbers
            case 3:
                if (showNumbers) {
                    showNumbers = false;
                    buttonNumbers.setColorFilter(getResources().getColor(R.color.hignoraAccust));
                    if (menuNumbers != null) {
                        menuNumbers.setTitle(getResources().getString(R.string.ehewinSinging));
                    }
                } else {
                    showNumbers = true;
                    buttonNumbers.setColorFilter(getResources().getColor(R.color.jthenRewar));
                    if (menuNumbers != null) {
                        menuNumbers.setTitle(getResources().getString(R.string.cloaveWritt));
                    }

                }

                SharedPreferences.Editor editorNumber = prefs.edit();
                editorNumber.putBoolean("showNumbers", showNumbers).apply();
                break;


        }

        // Apply changes to CursorAdapter
        listView.setAdapter(verseAdapter = createVerseAdapter(showComments, showNotes, showNumbers));
        // The new adapter starts with no cursor. Restarting the loader makes onLoadFinished swap
        // in fresh rows for it.
        LoaderManager.getInstance(activity).restartLoader(112, null, ChapterActivity.this);

        // Scroll to top
        helper.scrollToTop(listView,650);

        // Notify adapter
        verseAdapter.notifyDataSetChanged();
    }

    /**
     * Only stops the current speech. The engine and ttsEnabled stay as they are, so the next
     * reading needs no new start.
     */
    private void stopSpeech() {
        // Stop TTS
        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().stop();
        }
    }

    /**
     * Full-screen overlay that onCreate adds to rootView. onLoadFinished hides it, and nothing
     * here shows it again.
     */
    private RelativeLayout loadingLayout;
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Hide the loading layout
        loadingLayout.setVisibility(View.INVISIBLE);

        if (cursor != null && !cursor.isClosed()) {
            // The cursor is moved to its first row before the adapter receives it.
            cursor.moveToFirst();
            verseAdapter.swapCursor(cursor);
        }
    }

    @SuppressWarnings("deprecation")
    public void speakVerse(String text, String number) {
        if (!ttsEnabled || searching) {
            Toast.makeText(activity, getResources().getStringArray(R.array.lcannotHoloca)[0], Toast.LENGTH_LONG).show();
        } else {
            if (ttsRef != null && ttsRef.get() != null) {
                try {
                    HashMap<String, String> ttsCallBackConfig = createUtteranceParams("Verse");
                    HashMap<String, String> ttsHeader = createUtteranceParams("Header");
                    HashMap<String, String> ttsSilence = createUtteranceParams("Silence");

                    // Snackbar Notification
                    if (helper.isTtsHintEnabled(ctx)) {
                        helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.lblessJustic)), "SHORT", 4);
                    }

                    buttonSound.setColorFilter(getResources().getColor(R.color.svbwDinner));
                    // Whatever is being said stops before this verse is queued.
                    ttsRef.get().stop();
                    ttsRef.get().speak(bookName + " " + chapterNumber + " " + number, TextToSpeech.QUEUE_ADD, ttsHeader);
                    ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, ttsSilence);

                    // The verse number comes from the row's number text, and parseInt turns it
                    // into the title lookup key.
                    String title = repository.getVerseTitle(bookIndex, chapterNumber, Integer.parseInt(number));
                    if (title != null && !title.equals("")) {
                        ttsRef.get().speak(title, TextToSpeech.QUEUE_ADD, null);
                        ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, ttsSilence);
                    }

                    ttsRef.get().speak(text, TextToSpeech.QUEUE_ADD, ttsCallBackConfig);
                } catch (Resources.NotFoundException e) {
                }
            } else {
                Toast.makeText(activity, getResources().getStringArray(R.array.lcannotHoloca)[0], Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns an anonymous adapter that overrides getView. The display flags are captured when the
     * adapter is built, while the show* fields are read on every bind; commentary and notes appear
     * only when both agree, and numbers are hidden only when both are false.
     */
    public VerseCursorAdapter createVerseAdapter(boolean displayComments, boolean displayNotes, boolean displayNumbers) {
        return new VerseCursorAdapter(ctx, R.layout.incorru_chusai, null, cursorColumns, viewIDs, VerseCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {

            @Override
            public View getView(int position, View view, ViewGroup parent) {

                // Rows read the adapter's current cursor on each bind, so they see whatever cursor
                // the loader or the filter last swapped in.
                currentCursor = getCursor();

                view = super.getView(position, view, parent);

                rowHolder = (VerseCursorAdapter.VerseViewHolder) view.getTag();

                TextView textText = rowHolder.text;
                TextView textNumber = rowHolder.number;
                TextView textCommentary = rowHolder.commentary;
                TextView textNotes = rowHolder.note;
                TextView textTitle = rowHolder.title;
                ImageView buttonMenu = rowHolder.menuButton;
                ImageView buttonFacebook = rowHolder.shareButton;

                String strVerse = String.valueOf(textText.getText());
                // The text the base adapter bound is parsed as HTML. strVerse keeps the unparsed
                // text, and the Facebook share uses that.
                textText.setText(Html.fromHtml(strVerse));

                buttonMenu.setColorFilter(ctx.getResources().getColor(R.color.jthenRewar));
                buttonFacebook.setColorFilter(ctx.getResources().getColor(R.color.sbreachBeelm));

                // The "mark" and "bis" columns are read at the cursor's current row, which relies
                // on super.getView having moved the cursor to this position.
                String marked = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                String strong = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));
                int verseNumber = Integer.parseInt(textNumber.getText().toString());

                // final id on verse
                final int intID = (int) verseAdapter.getItemId(position);

                // A resource string equal to "1" turns the section title feature on. A null title
                // hides the view, but an empty one is still shown.
                if (ctx.getResources().getString(R.string.vcuredWqpor).equals("1")) {
                    String title = repository.getVerseTitle(bookIndex, chapterNumber, verseNumber);
                    if (title != null) {
                        textTitle.setVisibility(View.VISIBLE);
                        textTitle.setText(title);
                    } else {
                        textTitle.setVisibility(View.GONE);
                    }
                } else {
                    textTitle.setVisibility(View.GONE);
                }

                if (ctx.getResources().getString(R.string.deverAchito).equals("1") && displayComments) {
                    textCommentary.setMovementMethod(LinkMovementMethod.getInstance());
                    String strComment = repository.getCommentary(bookIndex, chapterNumber, verseNumber);

                    // Commentary is rendered as HTML with clickable links, and only when a
                    // commentary exists for this verse.
                    if (strComment != null && showComments) {
                        textCommentary.setVisibility(View.VISIBLE);
                        textCommentary.setText(Html.fromHtml(strComment));
                    } else {
                        textCommentary.setVisibility(View.GONE);
                    }
                } else {
                    textCommentary.setVisibility(View.GONE);
                }

                if (ctx.getResources().getString(R.string.gtentsEstimat).equals("1") && displayNotes) {
                    String strNotes = repository.getNote(bookIndex, chapterNumber, verseNumber);
                    if (strNotes != null && showNotes) {
                        textNotes.setVisibility(View.VISIBLE);
                        // A note holds text|date|id, and only the text is shown; the text may hold
                        // "|" itself, so only the last two "|" split it off.
                        textNotes.setText(strNotes.split(BibleRepository.NOTE_FIELDS)[0]);
                    } else {
                        textNotes.setVisibility(View.GONE);
                    }
                } else {
                    textNotes.setVisibility(View.GONE);
                }

                // Daily reading: highlight the requested verse when it has no mark
                if (dailyMark == 1 && verseNumber == highlightVerse && marked.equals("0")) {
                    // Inverted colors for the daily verse: accent background, background-colored
                    // text, label-colored number, menu button and title.
                    view.setBackgroundColor(colorAccent);
                    textText.setTextColor(colorBgr);
                    textNumber.setTextColor(colorLbl);
                    buttonMenu.setColorFilter(colorLbl);
                    textTitle.setTextColor(colorLbl);
                    buttonFacebook.setColorFilter(ctx.getResources().getColor(R.color.pbeatenBlack));

                } else {
                    view.setBackgroundColor(colorBgr);
                    textText.setTextColor(colorTxt);
                    textNumber.setTextColor(colorAccent);
                    buttonMenu.setColorFilter(colorAccent);
                    textTitle.setTextColor(colorInactive);
                    buttonFacebook.setColorFilter(ctx.getResources().getColor(R.color.sbreachBeelm));
                    // The mark is a numeric code. Non-zero codes pick a background through
                    // helper.getColorName and helper.getColorByName, and in night mode they also
                    // switch the title, number and buttons to label colors.
                    int intMark = Integer.parseInt(marked);
                    if (!marked.equals("0")) {
                        view.setBackgroundColor(helper.getColorByName(ctx, helper.getColorName(intMark)));

                        // Night mode - text options
                        if (modType == 2) {
                            textTitle.setTextColor(ctx.getResources().getColor(R.color.jgoodGoods));
                            buttonFacebook.setColorFilter(ctx.getResources().getColor(R.color.svbwDinner));
                            buttonMenu.setColorFilter(ctx.getResources().getColor(R.color.jgoodGoods));
                            textNumber.setTextColor(ctx.getResources().getColor(R.color.jgoodGoods));
                        }
                    } else {
                        // An unmarked verse equal to highlightVerse gets its own highlight color
                        // outside the daily style, for example the verse a search result opened.
                        if (verseNumber == highlightVerse) {
                            view.setBackgroundColor(getResources().getColor(R.color.eaojghImpuden));
                        } else {
                            view.setBackgroundColor(colorBgr);
                        }
                    }
                }

                // Strong verses
                if (strong.equals("1")) {
                    textText.setTypeface(null, Typeface.ITALIC);
                } else {
                    textText.setTypeface(null, Typeface.NORMAL);
                }

                if (!showNumbers && !displayNumbers) {
                    // A hidden number keeps a 10 dp width and stays INVISIBLE, so the text does
                    // not shift to the left edge.
                    textNumber.setWidth(helper.dpToPx(ctx,10));
                    textNumber.setVisibility(View.INVISIBLE);
                }

                // The listeners are set again on every bind so they capture this row's id, number
                // and text.
                textNotes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Open Notes Dialog
                        NoteEditorDialog.INSTANCE.show(ctx,intID, 0);
                        notesDialogOpened = true;
                    }
                });

                // The row's menu button opens the same context menu as a long press, which
                // registerForContextMenu in onCreate enables.
                buttonMenu.setOnClickListener(view1 -> ChapterActivity.this.openContextMenu(view1));

                // Facebook
                buttonFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the "FB" share format from the raw verse text and shares it with
                        // a store link for this package.
                        String facebookShare = helper.buildShareText(ctx,"FB", bookName, String.valueOf(chapterNumber), String.valueOf(verseNumber), strVerse);
                        // Report Event
                        tracker.trackEvent(ctx,"Verse","Menu","Facebook");
                        ShareLinkContent lContent = new ShareLinkContent.Builder()
                                .setQuote(facebookShare)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" +
                                        getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        new ShareDialog(ChapterActivity.this).show(lContent);
                    }
                });
                return view;
            }
        };
    }

    public void navigateChapter(String action) {

        // An open color sheet is closed first, because it belongs to the verse that is about to
        // leave the screen.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        switch (action) {
            // Next Chapter
            case "next":
                stopSpeech();

                // within chapter
                if (chapterNumber != chapterCount) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // The "last" + book name preference records the chapter being opened as the
                    // last one read in that book.
                    editor.putString("last" + bookName, String.valueOf(chapterNumber + 1));
                    editor.apply();

                    Intent i = new Intent(this, ChapterActivity.class);
                    i.putExtra("Book", bookNumber);
                    i.putExtra("Chap", chapterNumber + 1);
                    i.putExtra("ChapQuant", chapterCount);
                    i.putExtra("BookName", bookName);
                    i.putExtra("xwidowhWtif", "Verse");
                    if(dailyMark != 0){
                        // Daily reading screen is closed when moving to another chapter
                        finish();
                    }
                    startActivity(i);
                    overridePendingTransition(R.anim.groans_incre, R.anim.eveni_founde);

                } else {
                    // Last chapter: go to the first chapter of the next book
                    int intNewBook = bookNumber + 1;
                    // bookTotal is the last book number in the database. Past the last chapter of
                    // the last book there is no move.
                    if (intNewBook <= bookTotal) {
                        String strNewBook = repository.getBookName(intNewBook);
                        int intNewChapter = repository.getChapterCount(intNewBook);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("last" + strNewBook, String.valueOf(1)).apply();

                        Intent i = new Intent(this, ChapterActivity.class);
                        i.putExtra("Book", intNewBook);
                        i.putExtra("Chap", 1);
                        i.putExtra("ChapQuant", intNewChapter);
                        i.putExtra("BookName", strNewBook);
                        i.putExtra("xwidowhWtif", "Verse");
                        if(dailyMark != 0){
                            // Daily reading screen is closed when moving to another chapter
                            finish();
                        }
                        startActivity(i);
                        overridePendingTransition(R.anim.groans_incre, R.anim.eveni_founde);
                    }
                }
                break;

            // Prev Chapter
            case "prev":
                stopSpeech();

                // within chapter
                if (chapterNumber != 1) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bookName, String.valueOf(chapterNumber - 1));
                    editor.apply();

                    Intent i = new Intent(this, ChapterActivity.class);
                    i.putExtra("Book", bookNumber);
                    i.putExtra("Chap", chapterNumber - 1);
                    i.putExtra("ChapQuant", chapterCount);
                    i.putExtra("BookName", bookName);
                    i.putExtra("xwidowhWtif", "Verse");
                    if(dailyMark != 0){
                        // Daily reading screen is closed when moving to another chapter
                        finish();
                    }
                    startActivity(i);

                } else {
                    // First chapter: go to the last chapter of the previous book
                    int intNewBook = bookNumber - 1;
                    if (intNewBook == 0) {
                        return;
                    }

                    String strNewBook = repository.getBookName(intNewBook);
                    int intNewChapter = repository.getChapterCount(intNewBook);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + strNewBook, String.valueOf(intNewChapter)).apply();

                    Intent i = new Intent(this, ChapterActivity.class);
                    i.putExtra("Book", intNewBook);
                    i.putExtra("Chap", intNewChapter);
                    i.putExtra("ChapQuant", intNewChapter);
                    i.putExtra("BookName", strNewBook);
                    i.putExtra("xwidowhWtif", "Verse");
                    if(dailyMark != 0){
                        // Daily reading screen is closed when moving to another chapter
                        finish();
                    }
                    startActivity(i);
                }
                // The backward slide animation is applied once for both "prev" paths, after
                // startActivity.
                overridePendingTransition(R.anim.rashly_drink, R.anim.devour_servant);
                break;
        }
    }

    // ActionBar up navigation
    @Override
    public boolean onSupportNavigateUp() {
        // Routes the up arrow through onBackPressed, so it also releases speech and counts toward
        // the exit dialog.
        onBackPressed();
        return true;
    }

    /**
     * Click handler for the color swatches and action rows of the color sheet. It works on the
     * verse that showColorSheet saved to preferences, not on the row's own state.
     */
    public void onColorClick(View view) {

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // Without a saved verse the id and the number both default to "1", and the prior color
        // defaults to the plain background.
        String strMarkID = prefs.getString("ver_id_color", "1");
        String verseNumber = prefs.getString("fexecraLaverber", "1");
        String strVerse = prefs.getString("ver_text", "");
        int position = prefs.getInt("ver_position_color", 0);
        int priorColor = prefs.getInt("ver_prior_color", colorBgr);

        // The row is looked up from the saved position with helper.getViewByPosition, so the
        // animation targets the list row at that position.
        View row = helper.getViewByPosition(position,listView);
        String strBody = helper.buildShareText(ctx,"Other", bookName, String.valueOf(chapterNumber), verseNumber, strVerse);

        String colorFlag;

        switch (view.getId()) {

            // Every color case has the same shape: store the color code in the repository; if that
            // succeeds, animate from the prior color to the new one and confirm with a snackbar;
            // otherwise animate back from the new color to the prior one.
            case R.id.gray:
                colorFlag = "xzvramWuvpr";
                if (repository.setMark(strMarkID, helper.getColorCode("xzvramWuvpr"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            case R.id.blue:
                colorFlag = "bmeddleBrickki";
                if (repository.setMark(strMarkID, helper.getColorCode("bmeddleBrickki"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            case R.id.pink:
                colorFlag = "rmotheBreak";
                if (repository.setMark(strMarkID, helper.getColorCode("rmotheBreak"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            case R.id.skyblue:
                colorFlag = "dtributPraises";
                if (repository.setMark(strMarkID, helper.getColorCode("dtributPraises"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            case R.id.marineblue:
                colorFlag = "wswbtfPacrj";
                if (repository.setMark(strMarkID, helper.getColorCode("wswbtfPacrj"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            case R.id.yellow:
                colorFlag = "csuckiUwmi";
                if (repository.setMark(strMarkID, helper.getColorCode("csuckiUwmi"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            case R.id.orange:
                colorFlag = "bpersianGrace";
                if (repository.setMark(strMarkID, helper.getColorCode("bpersianGrace"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            case R.id.violet:
                colorFlag = "kabrahaMessen";
                if (repository.setMark(strMarkID, helper.getColorCode("kabrahaMessen"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            case R.id.green:
                colorFlag = "wdeliveXtmhz";
                if (repository.setMark(strMarkID, helper.getColorCode("wdeliveXtmhz"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            case R.id.brown:
                colorFlag = "bfilledPrepare";
                if (repository.setMark(strMarkID, helper.getColorCode("bfilledPrepare"))) {
                    // Change Row color
                    helper.animateBackground(ctx, row, priorColor, helper.getColorByName(ctx, colorFlag), 300, dailyMark);
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.nblessetCrying)), "SHORT", 3);
                } else {
                    // Change Row color back
                    helper.animateBackground(ctx, row, helper.getColorByName(ctx, colorFlag), priorColor, 300, dailyMark);
                }
                break;

            // Each menu action has two ids, and either one performs it. The favorite toggle's
            // boolean result picks between the two snackbar messages.
            case R.id.thdzbLeast:
            case R.id.txt_favorites:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Bottom menu","Favorites");
                if (repository.toggleFavorite(strMarkID)) {
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.physsoSilen)), "SHORT", 1);
                }
                else {
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.swhetheSpoiled)), "SHORT", 1);
                }
                break;

            case R.id.otalentsTqzvk:
            case R.id.txt_note:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Bottom menu","Notes");
                // The saved verse id is parsed as the note editor's key, and the flag records that
                // onDestroy must dismiss that dialog.
                NoteEditorDialog.INSTANCE.show(ctx,Integer.parseInt(strMarkID), 0);
                notesDialogOpened = true;
                break;

            case R.id.bctzxHereaft:
            case R.id.txt_copy:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Copy");

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies only the saved verse text, while the share action sends the longer
                    // body built by helper.buildShareText.
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), strVerse);
                    clipboard.setPrimaryClip(clip);

                    // Snackbar Notification
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)), "SHORT", 0);
                }
                break;

            case R.id.akegjOqydf:
            case R.id.gvenisonWhom:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu", "Share");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.betsabDnqzg));
                shareIntent.putExtra(Intent.EXTRA_TEXT, strBody);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.uynhscSanabal)));
                break;

            case R.id.wepaphraCircui:
            case R.id.txt_img:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Share as img");
                helper.shareAsImage(ctx,"Verse", chapterCount, strVerse, bookName, verseNumber, chapterNumber, bookNumber,helper.getImageStyle(ctx));
                break;

            // Closes the sheet without touching the verse.
            case R.id.fquartEvil:
                if (bottomSheet != null) {
                    bottomSheet.dismiss();
                    bottomSheet.cancel();
                    bottomSheet = null;
                }
                break;

        } // end switch

        // Selected color
        view.setSelected(true);
        // Update CursorAdapter
        LoaderManager.getInstance(activity).restartLoader(112, null, ChapterActivity.this);

    }

    @Override
    public synchronized boolean onQueryTextChange(String query) {
        if (query != null && !query.equals("")) {
            emptyView.setVisibility(View.VISIBLE);
        }
        searching = true;
        if (query != null && query.equals("")) {
            // Filtering runs the FilterQueryProvider set in onCreate. For example, "a" returns the
            // whole chapter, "ab" searches it, and "" returns the current cursor.
            verseAdapter.getFilter().filter("");
            searching = false;
            LoaderManager.getInstance(activity).restartLoader(112, null, ChapterActivity.this);
        } else {
            verseAdapter.getFilter().filter(query);
        }
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Passes no projection and no selection arguments; the chapter number goes in the
        // selection slot and the book number in the sort-order slot. The provider behind versUri
        // receives the two numbers in those positions.
        return new CursorLoader(ctx, BibleContentProvider.getInstance().versUri, null, String.valueOf(chapterNumber), null, String.valueOf(bookNumber));
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves the submit to the SearchView's default handling, which uses the
        // searchable info set in onCreateOptionsMenu.
        return false;
    }

    @Override
    public void onBackPressed() {

        // Cancel speech
        releaseTts();

        // The count lives in AppState, so back presses from every screen that increments it add up
        // toward the exit dialog.
        AppState.backPressCount++;

        // A "Remember" launch also opens ExcelleRiches for this book with the same source tag
        // before going back.
        if (launchSource != null && launchSource.equals("Remember")) {

            // A screen launched with "Remember" also starts ExcelleRiches for this book, with the
            // same source tag, before it goes back.
            Intent bookIntent = new Intent(this, ExcelleRiches.class);
            bookIntent.putExtra("Book", bookNumber);
            bookIntent.putExtra("BookName", bookName);
            bookIntent.putExtra("xwidowhWtif", "Remember");
            startActivity(bookIntent);
        }

        // Show the exit dialog after repeated back presses
        if (AppState.backPressCount >= 10) {
                // custom dialog
                exitDialog = new Dialog(ChapterActivity.this, R.style.bthinneWhiten);
                // From the tenth counted press onward, the exit dialog replaces the normal back
                // action. Cancelling it by touch or back leaves the count as it is, so the next
                // press shows it again.
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.setCancelable(true);
                LayoutInflater inflater = LayoutInflater.from(ChapterActivity.this);
                View layout = inflater.inflate(R.layout.villag_genera, null);
                Button exitButton = layout.findViewById(R.id.yes);
                Button moreButton = layout.findViewById(R.id.more);
                Button cancelButton = layout.findViewById(R.id.no);
                exitDialog.setContentView(layout);
                if (activity != null && !activity.isFinishing()) {
                    exitDialog.show();
                }

                // Exit resets the count, clears the foreground and running flags, and finishes
                // every activity in the task.
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        exitDialog.cancel();
                        AppState.backPressCount = 0;
                        AppState.inForeground = false;
                        helper.setRunning(getApplicationContext(),false);
                        finishAffinity();
                    }
                });

                // "More" opens the address held in a string resource with ACTION_VIEW, then closes
                // the task like Exit.
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        exitDialog.cancel();
                        AppState.backPressCount = 0;
                        // Exit Tracking
                        tracker.trackEvent(ctx,"Exit menu","Button","More");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.zcloudFornica)));
                        startActivity(intent);
                        helper.setRunning(getApplicationContext(),false);
                        finishAffinity();
                    }
                });

                // "No" resets the count and performs the back navigation that the dialog held
                // back.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppState.backPressCount = 0;
                        exitDialog.dismiss();
                        ChapterActivity.super.onBackPressed();
                    }
                });
        } else ChapterActivity.super.onBackPressed();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only sets the refresh flag, so the next onResume shows no interstitial.
        needsRefresh = true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Position, row id and row view come from the long-pressed list item. The cursor is
        // re-read from the adapter because a search may have swapped it.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        currentCursor = verseAdapter.getCursor();

        // Do NOT perform the action if cursor is empty.
        if (currentCursor.getCount() == 0 || currentCursor == null) {
            return super.onContextItemSelected(item);
        }

        LinearLayout row = (LinearLayout) info.targetView;
        // The holder's number, text, commentary and note views supply the strings used by the
        // actions below.
        VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) row.getTag();

        TextView textNumber = holder.number;
        TextView textText = holder.text;
        TextView textCommentary = holder.commentary;
        TextView tvNotes = holder.note;

        String strVerseID = String.valueOf(info.id);
        String strNumber = String.valueOf(textNumber.getText());
        String strText = String.valueOf(textText.getText());
        String strCommentary = String.valueOf(textCommentary.getText());
        String strNotes = String.valueOf(tvNotes.getText());

        // Three share formats for the same verse: "FB" for Facebook, "Other" for the chooser and
        // copy, and "WA" for WhatsApp.
        String strFacebook = helper.buildShareText(ctx,"FB", bookName, String.valueOf(chapterNumber), strNumber, strText);
        String strOthers = helper.buildShareText(ctx,"Other", bookName, String.valueOf(chapterNumber), strNumber, strText);
        String strWhatsApp = helper.buildShareText(ctx,"WA", bookName, String.valueOf(chapterNumber), strNumber, strText);

        switch (item.getItemId()) {
            // Marking works like a tap on the row: an unmarked verse opens the color sheet, and a
            // marked verse is reset to code 0 and animated back to the plain background.
            case R.id.mark:
                // -- Tracking
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Mark");
                // -- Tracking

                int rowColor = ((ColorDrawable) row.getBackground()).getColor();
                String marked = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                if (marked.equals("0")) {
                    // Select COLOR to be used
                    showColorSheet(strVerseID, position, rowColor, strNumber, strText);
                } else {
                    // Change color to default
                    repository.setMark(strVerseID, 0);
                    // Change Row color to default
                    helper.animateBackground(ctx, row, rowColor, colorBgr, 300, 0);
                    helper.showSnackbar(ctx, rootView, String.valueOf(getResources().getText(R.string.gdecreeJeroboa)), "SHORT", 3);
                }
                LoaderManager.getInstance(activity).restartLoader(112, null, ChapterActivity.this);
                return true;

            case R.id.note:
                // -- Tracking
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Notes");
                // -- Tracking

                // Open Notes Dialog
                NoteEditorDialog.INSTANCE.show(ctx,Integer.parseInt(strVerseID), 0);
                notesDialogOpened = true;
                return true;

            // Id of the "copy note" item that onCreateContextMenu adds when the row shows a note.
            // It copies the displayed note text.
            case 7777:
                ClipboardManager noteClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (noteClipboard != null) {
                    ClipData noteClip = ClipData.newPlainText(getResources().getText(R.string.app_name), strNotes);
                    noteClipboard.setPrimaryClip(noteClip);

                    // Snackbar Notification
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)), "SHORT", 0);
                }
                return true;

            // Favorites are toggled by row id, and the loader restarts so the row redraws.
            case R.id.fav:
                // -- Tracking
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Favorites");
                // -- Tracking

                // Favorites
                if (repository.toggleFavorite(strVerseID)) {
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.physsoSilen)), "SHORT", 1);
                }
                else {
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.swhetheSpoiled)), "SHORT", 1);
                }
                LoaderManager.getInstance(activity).restartLoader(112, null, ChapterActivity.this);
                return true;

            case R.id.listen:
                // -- Tracking
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Listen");
                // -- Tracking

                if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                    // Listen works as a toggle: a speaking engine is stopped, a ready one reads
                    // this verse, and otherwise an engine is started with action 2 and this
                    // verse's text and number.
                    ttsRef.get().stop();
                    buttonSound.setColorFilter(getResources().getColor(R.color.jthenRewar));
                } else {
                    // If tts is initialized
                    if (ttsEnabled) {
                        speakVerse(strText, strNumber);
                    } else {
                        startTts(2, strText, strNumber);
                    }
                }

                return true;

            case R.id.whats:
                // The intent targets the "com.whatsapp" package directly. An
                // ActivityNotFoundException is swallowed, and the item still returns true.
                if (helper.isWhatsAppInstalled(ctx)) {
                    try {
                        // -- Tracking
                        if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Whatsapp");
                        // -- Tracking

                        Intent whatsAppIntent = new Intent();
                        whatsAppIntent.setAction(Intent.ACTION_SEND);
                        whatsAppIntent.setPackage("com.whatsapp");
                        whatsAppIntent.putExtra(Intent.EXTRA_TEXT, strWhatsApp);
                        whatsAppIntent.setType("text/plain");
                        startActivity(whatsAppIntent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;

            case R.id.face:
                // -- Tracking
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Facebook");
                // -- Tracking

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(strFacebook)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" +
                                getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                        .build();
                // Shares the "FB" text as a quote on a store link for this package through the
                // Facebook share dialog.
                new ShareDialog(this).show(content);
                return true;

            case R.id.share:
                // -- Tracking
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu", "Share");
                // -- Tracking

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.betsabDnqzg));
                intent.putExtra(Intent.EXTRA_TEXT, strOthers);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.uynhscSanabal)));
                return true;

            case R.id.copy:
                // -- Tracking
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Copy");
                // -- Tracking

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), strOthers);
                    clipboard.setPrimaryClip(clip);

                    //Snackbar Notification
                    helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)), "SHORT", 0);
                }

                return true;

            case R.id.copycom:
                // -- Tracking
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Copy commentary");
                // -- Tracking

                if (!strCommentary.equals("")) {
                    ClipboardManager commClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (commClipboard != null) {
                        ClipData commClip = ClipData.newPlainText(getResources().getText(R.string.app_name), strCommentary);
                        commClipboard.setPrimaryClip(commClip);

                        //Snackbar Notification
                        helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(R.string.zlivingJdeyw)), "SHORT", 0);
                    }
                }

                return true;

            case R.id.share_as_img:
                // -- Tracking
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Menu","Share with img");
                // -- Tracking

                helper.shareAsImage(ctx,"Verse", chapterCount, strText, bookName, strNumber, chapterNumber, bookNumber,helper.getImageStyle(ctx));
                return true;

        } // end switch on ContextItem
        return super.onContextItemSelected(item);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. Most fields are filled in the
        // order their later uses need.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgo_behold);

        // Remember the orientation to detect a change since the last start
        int orientation = getResources().getConfiguration().orientation;
        // AppState.orientation 0 means no orientation has been recorded yet. A change from the
        // recorded value sets needsRefresh, which blocks the interstitial on this start.
        if (AppState.orientation != 0) {
            if (AppState.orientation != orientation) {
                needsRefresh = true;
                AppState.orientation = orientation;
            }
        } else {
            AppState.orientation = orientation;
        }

        activity = this;

        ActionBar actionBar = getSupportActionBar(); // Action Bar

        helper.applyWindowStyle(ctx,getWindow());

        // Initialise ads
        if (AppState.admobEnabled && helper.isOnline(ctx)) {
            // The ad SDKs are started only when AdMob is enabled and the device is online.
            helper.initAds(ctx.getApplicationContext());
            helper.prepareAds(ctx.getApplicationContext());
        }

        // The content frame of the window. The loading overlay is added to it, and snackbars are
        // anchored to it.
        rootView = findViewById(android.R.id.content);// this covers full activity
        swipeInstruction = findViewById(R.id.jimmediRemnan);
        adView = findViewById(R.id.udrunkenSedit);
        emptyView = findViewById(android.R.id.empty);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = LayoutInflater.from(this);
            @SuppressLint("InflateParams") View titleBar = inflator.inflate(R.layout.gloriou_hrvjs, null);
            // assign the view to the actionbar
            titleView = titleBar.findViewById(R.id.ysabbathFooli);
            // The custom title view replaces the action bar title. A tap on it opens the chapter
            // picker.
            actionBar.setCustomView(titleBar);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Settings
        // Default for font size
        fontSize = prefs.getInt("fontSize", Integer.parseInt(ctx.getString(R.string.rdeviseTribes)));

        // Get Total Number of books in the database
        bookTotal = repository.getBookTotal();

        // Check app settings
        showComments = prefs.getBoolean("showComments", true);
        // Each display toggle defaults to true when its preference is absent.
        showNotes = prefs.getBoolean("showNotes", true);
        showNumbers = prefs.getBoolean("showNumbers", true);

        // The "noBanner" and "isPurchased" preferences both remove the ad area below.
        boolean noBanner = prefs.getBoolean("noBanner", false);

        // Theme
        modType = prefs.getInt("modType", 1);

        // Remove ads
        purchased = prefs.getBoolean("isPurchased",false);

        // Counts screens created in this process and records the chosen font name in AppState.
        AppState.screenCount++;
        AppState.fontName = prefs.getString("fwantinPorter", "DEFAULT");

        // Report screen
        if (tracker != null) tracker.trackScreen(ChapterActivity.this,"Verses");

        // Layout
        View contentLayout = findViewById(R.id.contenido);

        // Each banner type joins the fallback chain at a different entry point: 4 AdMob banner, 3
        // WebView, 2 AdMob native, 1 Facebook native. Type 0 collapses the ad area and removes the
        // content's top padding.
        if (helper.isOnline(ctx) && !noBanner && !purchased) {
            switch (helper.getBannerType(this)) {
                case 4:
                    loadAdmobBanner();
                    break;

                case 3:
                    loadWebViewAd();
                    break;

                case 2:
                    loadAdmobNative();
                    break;

                case 1:
                    loadFacebookNative();
                    break;

                case 0:
                    // Remove dummy viewgroups. Set padding top to zero
                    if (adView != null) {
                        adView.removeAllViews();
                        adView.setVisibility(View.GONE);
                        contentLayout.setPadding(0, 0, 0, 0);
                    }
                    break;
            }
        }

        // A disabled banner or a purchase hides the ad area and removes the content's top padding,
        // whatever the banner type.
        if (noBanner || purchased) {
            // Remove dummy viewgroups.
            if (adView != null) {
                adView.setVisibility(View.GONE);
                // Set padding top to zero
                contentLayout.setPadding(0, 0, 0, 0);
            }
        }

        // Theme colors are resolved once per creation. getView and the mark logic compare against
        // and paint with these values.
        colorBgr = getResources().getColor(R.color.xpoxwRestitu);
        colorTxt = getResources().getColor(R.color.svbwDinner);
        colorAccent = getResources().getColor(R.color.jthenRewar);
        colorLbl = getResources().getColor(R.color.jgoodGoods);
        colorInactive = getResources().getColor(R.color.dmarinerRifle);

        // Applies the stored mode to the app. 1 and 2 match AppCompatDelegate's MODE_NIGHT_NO and
        // MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(modType);
        // Get item from intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing integer extras read as 0, so a launch without "Ver" or "Daily" has no
            // highlight and no daily style.
            bookNumber = bundle.getInt("Book");
            chapterNumber = bundle.getInt("Chap");
            highlightVerse = bundle.getInt("Ver"); // Highlight Search results
            chapterCount = bundle.getInt("ChapQuant");
            bookName = bundle.getString("BookName");
            // Determine if daily bible reading is being used.
            dailyMark = bundle.getInt("Daily");
            launchSource = bundle.getString("xwidowhWtif");

            // A launch from "Daily" or "Remember" is recorded in AppState.openedFromReminder for
            // code outside this screen.
            if (launchSource != null && (launchSource.equals("Daily") || launchSource.equals("Remember"))) {
                AppState.openedFromReminder = true;
            }

            // A daily reading saves this chapter as the book's last chapter and this book as the
            // last book, then cancels the notification with id 3010.
            if (dailyMark == 1) {
                // Refresh last verse reading
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("last" + bookName, String.valueOf(chapterNumber));
                editor.putInt("lastBook", bookNumber);
                editor.apply();

                // Clear reminder / notifications
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(3010);
                }

            }
        }

        listView = findViewById(android.R.id.list);
        // Text filtering is enabled on the list, and onQueryTextChange drives it through the
        // adapter's filter.
        listView.setTextFilterEnabled(true);
        listView.setOnScrollListener(scrollListener);

        // Only one item can be selected at a time
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Single choice with a selector color, so setSelected marks one row at a time.
        listView.setSelector(R.color.rgoestHornets);

        // Add progress bar
        loadingLayout = new RelativeLayout(ctx);
        // Builds the loading overlay: a large indeterminate spinner, also set as the list's empty
        // view, centred at 100 by 100 pixels over the background color.
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.xpoxwRestitu));
        ProgressBar progress = new ProgressBar(ctx, null, android.R.attr.progressBarStyleLarge);
        progress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progress.setIndeterminate(true);
        listView.setEmptyView(progress);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingLayout.addView(progress, lp);
        rootView.addView(loadingLayout);

        // Start loading the verses
        LoaderManager.getInstance(activity).initLoader(112, null, this).forceLoad();

        // set title
        titleView.setText(MessageFormat.format("{0} {1}", bookName, chapterNumber));
        // bookIndex must be set before the adapter binds any row, because getView looks up titles,
        // commentary and notes with it.
        bookIndex = repository.getBookIndex(bookNumber);
        // Fill our adapter with a cursor
        listView.setAdapter(verseAdapter = createVerseAdapter(showComments, showNotes, showNumbers));
        // Posted so the scroll runs after the list has laid out. Verse n sits at position n - 1,
        // so verse 12 scrolls to position 11. An exception here is swallowed.
        if (highlightVerse != 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // scroll to highlighted verse
                        listView.smoothScrollToPositionFromTop(highlightVerse - 1, 0, 120);
                        // set selected verse
                        listView.setSelection(highlightVerse - 1);
                    } catch (Exception e) {
                    }
                }
            });
        }

        ImageView homeButton = findViewById(R.id.home);

        // Home Button
        homeButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Opens MathaHolocau on top of this screen without
                                              // finishing it.
                                              startActivity(new Intent(ChapterActivity.this, MathaHolocau.class));
                                          }
                                      }
        );

        // Previous and Next Chapter
        ImageView prev = findViewById(R.id.prev);
        ImageView next = findViewById(R.id.next);

        // The prev and next buttons are greyed at the same bounds where navigateChapter does
        // nothing: book 1 chapter 1, and the last chapter of the book numbered bookTotal.
        prev.setColorFilter((bookNumber == 1 && chapterNumber == 1) ? getResources().getColor(R.color.hmadmenaWmsf)
                : getResources().getColor(R.color.jthenRewar));
        next.setColorFilter((bookNumber == bookTotal && chapterNumber == chapterCount) ? getResources().getColor(R.color.hmadmenaWmsf)
                : getResources().getColor(R.color.jthenRewar));

        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navigateChapter("prev");
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navigateChapter("next");
            }
        });

        //Speaker
        buttonSound = findViewById(R.id.sound);
        // The sound button uses the same toggle as the Listen menu item: stop if speaking, read if
        // ready, otherwise start an engine for the chapter.
        buttonSound.setColorFilter(getResources().getColor(R.color.jthenRewar));
        buttonSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound responsiveness
                if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                    ttsRef.get().stop();
                    buttonSound.setColorFilter(getResources().getColor(R.color.jthenRewar));
                } else {

                    // If tts is initialized
                    if (ttsEnabled) {
                        speakChapter(verseAdapter.getCursor());
                    } else {
                        startTts(OPEN_CHAPTER, "", "");
                    }
                }
            }
        });

        //Comments
        buttonComment = findViewById(R.id.comments);
        // A resource string equal to "0" removes the commentary button. The notes button has the
        // same switch, while the numbers button is always shown.
        if (getResources().getString(R.string.deverAchito).equals("0")) {
            buttonComment.setVisibility(View.GONE);
        } else {
            buttonComment.setColorFilter(showComments ? getResources().getColor(R.color.jthenRewar) :
                    getResources().getColor(R.color.hignoraAccust));

            buttonComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDisplayOption(1);
                }
            });
        }

        //Notes
        buttonNotes = findViewById(R.id.notes);
        if (getResources().getString(R.string.gtentsEstimat).equals("0")) {
            buttonNotes.setVisibility(View.GONE);
        } else {
            buttonNotes.setColorFilter(showNotes ? getResources().getColor(R.color.jthenRewar) :
                    getResources().getColor(R.color.hignoraAccust));

            buttonNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDisplayOption(2);
                }
            });
        }

        //Numbers
        buttonNumbers = findViewById(R.id.numbers);
        buttonNumbers.setColorFilter(showNumbers ? getResources().getColor(R.color.jthenRewar) :
                getResources().getColor(R.color.hignoraAccust));
        buttonNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDisplayOption(3);
            }
        });

        //Font Size option
        ImageView buttonFont = findViewById(R.id.text);
        // Opens the font size dialog with enough context (verse, book, chapter, count, name, daily
        // flag) for it to reopen this chapter.
        buttonFont.setColorFilter(getResources().getColor(R.color.jthenRewar));
        // Font Size
        buttonFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report Click Event Clicked
                tracker.trackEvent(ctx,"Chapter","Click","Font");
                // Open Font Size Dialog
                FontSizeDialog.INSTANCE.show(ctx,highlightVerse, bookNumber, chapterNumber, chapterCount, bookName, dailyMark);
                fontDialogOpened = true;
            }
        });

        // Long presses on the list open the context menu built by onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                // Use this if cursor adapter
                currentCursor = (Cursor) verseAdapter.getItem(position);
                if (currentCursor != null) {

                    VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) view.getTag();
                    TextView textText = holder.text;
                    TextView textNumber = holder.number;

                    String strText = String.valueOf(textText.getText());
                    String strNumber = String.valueOf(textNumber.getText());
                    String verseId = String.valueOf(id);

                    String marked = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                    // getView sets every row's background with setBackgroundColor, which is what
                    // makes this cast to ColorDrawable hold for rows it drew.
                    int rowColor = ((ColorDrawable) view.getBackground()).getColor();

                    if (marked.equals("0")) {
                        // Select rowColor to be used
                        showColorSheet(verseId, position, rowColor, strNumber, strText);
                    } else {
                        // Change color to default
                        repository.setMark(verseId, 0);
                        // Change Row color to default
                        helper.animateBackground(ctx, view, rowColor, colorBgr, 300, dailyMark);
                        helper.showSnackbar(ctx, rootView, String.valueOf(getResources().getText(R.string.gdecreeJeroboa)), "SHORT", 3);
                    }
                    view.setSelected(true); // Set as Prior verse row selection
                    // Update CursorAdapter
                    LoaderManager.getInstance(activity).restartLoader(112, null, ChapterActivity.this);
                }
            }
        });

        // Filter code
        verseAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            // The filter's query provider. No constraint returns the current cursor, one character
            // returns the whole chapter again, and two or more characters run
            // repository.searchVerses on this chapter.
            public Cursor runQuery(CharSequence constraint) {

                if (constraint == null || constraint.length() == 0) {
                    return verseAdapter.getCursor();
                }

                if (constraint.length() > 1) {
                    // Search the database for the pressed constraint
                    return repository.searchVerses(bookNumber, chapterNumber, constraint.toString());
                }
                // default
                return repository.getVerses(bookNumber, chapterNumber);
            }
        });

        // Adding Navigation
        titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The title opens the chapter picker for this book, and the flag records that
                // onDestroy must dismiss it.
                ChapterPickerDialog.INSTANCE.show(ctx,bookNumber, chapterCount,bookName);
                chapterDialogOpened = true;
            }
        }); // end Navigation

        // Horizontal swipes change chapter: a right swipe goes back and a left swipe goes forward.
        // Vertical swipes show or hide the hint.
        listView.setOnTouchListener(new SwipeTouchListener(ctx) {
            @Override
            public void onSwipeRight() {
                navigateChapter("prev");
            }

            @Override
            public void onSwipeLeft() {
                navigateChapter("next");
            }

            @Override
            public void onSwipeDown() {
                swipeInstruction.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwipeUp() {
                swipeInstruction.setVisibility(View.GONE);
            }
        });

    } // end onCreate

    // context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu is inflated for each long press, then adjusted to the pressed row's commentary,
        // note, favorite and mark state.
        getMenuInflater().inflate(R.menu.satisfi_receiv, menu);

        MenuItem menuFav = menu.findItem(R.id.fav);
        MenuItem menuMark = menu.findItem(R.id.mark);
        MenuItem menuWhatsApp = menu.findItem(R.id.whats);
        MenuItem menuNotes = menu.findItem(R.id.note);
        MenuItem menuCommentCopy = menu.findItem(R.id.copycom);

        //Get information on which row has been selected
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout row = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) row.getTag();
        TextView textCommentary = holder.commentary;
        TextView textNotes = holder.note;

        String strComment = String.valueOf(textCommentary.getText());
        String strVerseID = String.valueOf(info.id);
        String strNotes = String.valueOf(textNotes.getText());

        // Check Preference settings for commentaries
        if (getResources().getString(R.string.deverAchito).equals("0")) {
            // Copy commentary is hidden when the commentary feature is off, or when the row's
            // commentary is empty or equals the zlivingJdeyw text.
            menuCommentCopy.setVisible(false);
        }
        // Hide copy commentary if empty
        if (strComment.equals("") || (strComment.contentEquals(ctx.getResources().getText(R.string.zlivingJdeyw)))) {
            menuCommentCopy.setVisible(false);
        }

        // Notes or comments
        if (getResources().getString(R.string.gtentsEstimat).equals("0")) {
            // When the notes feature is on and the row shows real note text (not the fnamesPyiaw
            // placeholder), the note item is retitled and a copy-note item with id 7777 is added
            // at order 9.
            menuNotes.setVisible(false);
        } else if (!strNotes.equals("") && !strNotes.contentEquals(ctx.getResources().getText(R.string.fnamesPyiaw))) {
            menuNotes.setTitle(getResources().getText(R.string.wsaridOut));
            menu.add(0, 7777, 9, ctx.getResources().getText(R.string.tlifteZwatk));
        }

        // WhatsApp menu
        menuWhatsApp.setVisible(helper.isWhatsAppInstalled(ctx));

        // The favorite item is retitled for verses already in favorites.
        if (repository.isFavorite(strVerseID)) {
            menuFav.setTitle(getResources().getText(R.string.hlaughteImmol));
        }
        // Set Mark attributes
        int marked = ((ColorDrawable) row.getBackground()).getColor();

        // A row counts as marked when its background differs from the plain background color, and
        // the mark item's title follows that.
        if (marked == colorBgr) {
            menuMark.setTitle(getResources().getText(R.string.mquestiHateth));
        } else {
            menuMark.setTitle(getResources().getText(R.string.yceremonPonik));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Two menu resources are merged into one options menu, with dividers shown between groups.
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.person_thala, menu);
        inflater.inflate(R.menu.stirred_sacrifi, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.jvrbfxMonths);

        SearchView searchView = (SearchView) searchItem.getActionView();

        // The hint names the book and chapter being searched.
        searchView.setQueryHint(getResources().getString(R.string.boffspParta) + " " + bookName + " " + chapterNumber + "...");

        if (searchManager != null) {
            // Search wiring happens only when the search service is available; otherwise queries
            // never reach onQueryTextChange.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(this);
        }

        // Dynamic set of comments
        MenuItem commentsItem = menu.findItem(R.id.comen);
        MenuItem menuNotes = menu.findItem(R.id.note);
        MenuItem menuNumbers = menu.findItem(R.id.numbers);
        MenuItem menuNight = menu.findItem(R.id.menu_night);

        // Titles change only for the enabled toggles and for night mode, so disabled options keep
        // the titles from the menu resource.
        if (showComments) {
            commentsItem.setTitle(getResources().getString(R.string.bdepthPsalte));
        }

        if (showNotes) {
            menuNotes.setTitle(getResources().getString(R.string.zzeuhaAmmisad));
        }
        if (showNumbers) {
            menuNumbers.setTitle(getResources().getString(R.string.cloaveWritt));
        }

        if (modType == 2) {
            menuNight.setTitle(getResources().getString(R.string.ftransfeFarthe));
        }

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            // Collapsing the search ends searching, hides the empty view and gives the sound
            // button its idle color. Expanding sets searching and greys the button, because speech
            // is refused during a search.
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searching = false;
                emptyView.setVisibility(View.INVISIBLE);
                buttonSound.setColorFilter(getResources().getColor(R.color.jthenRewar));
                return true;
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                // -- Tracking
                tracker.trackEvent(ctx,"Chapter","Click","Search");
                searching = true;
                buttonSound.setColorFilter(getResources().getColor(R.color.hignoraAccust));
                return true;
            }
        });

        // Kept so toggleDisplayOption can retitle items later.
        optionsMenu = menu;
        return true;
    }

    @Override
    public void onDestroy() {

        //Cancel speech
        releaseTts();

        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }

        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }

        if (admobBannerView != null) {
            admobBannerView.destroy();
        }

        if (webView != null) {
            webView.destroy();
        }

        if (adView != null) {
            adView.removeAllViews();
        }

        if (rowHolder != null) {
            rowHolder = null;
        }

        // The list drops the adapter, and the adapter releases its cursor, before the last used
        // cursor is closed.
        if (listView != null) {
            listView.setAdapter(null);
        }

        // The pending snackbar task from onNewIntent is removed so it cannot run after the screen
        // is gone.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

        if (verseAdapter != null) {
            verseAdapter.swapCursor(null);
        }

        if (currentCursor != null) {
            currentCursor.close();
        }

        // Every dialog this screen may have opened is dismissed before the window goes away.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // The shared picker, font and note dialogs are dismissed only when this screen has opened
        // them.
        if (notesDialogOpened) {
            NoteEditorDialog.INSTANCE.dismiss();
        }
        if (chapterDialogOpened) {
            ChapterPickerDialog.INSTANCE.dismiss();
        }
        if (fontDialogOpened) {
            FontSizeDialog.INSTANCE.dismiss();
        }

        AppState.inForeground = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent and sets needsRefresh, so returning through a new intent
        // shows no interstitial.
        super.onNewIntent(intent);
        setIntent(intent);
        needsRefresh = true;

        int noteResult;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Here "xwidowhWtif" is read as an int. Bundle.getInt returns 0 when the extra is
            // missing or holds a String, so only an integer result reloads the list and shows a
            // message.
            if ((noteResult = bundle.getInt("xwidowhWtif")) != 0) {
                LoaderManager.getInstance(activity).restartLoader(112, null, ChapterActivity.this);

                // A result of 1 selects the hsuffiSennac message, and any other non-zero value
                // selects qfallenCrackli.
                final int finalMsgId = noteResult == 1 ? R.string.hsuffiSennac : R.string.qfallenCrackli;

                // Show the message once the screen is refreshed
                handler.postDelayed(runnable = new Runnable() {
                    @Override
                    public void run() {
                        helper.showSnackbar(ctx,rootView, String.valueOf(getResources().getText(finalMsgId)), "LONG", 2);
                    }
                }, 300);
            }
        }
    }

    // On selecting action bar icons
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.init:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Home");
                intent = new Intent(this, MathaHolocau.class);
                startActivity(intent);
                return true;

            case R.id.favorites:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Favorites");
                intent = new Intent(this, FavoritesActivity.class);
                startActivity(intent);
                return true;

            case R.id.notes:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Notes");
                intent = new Intent(this, NotesActivity.class);
                startActivity(intent);
                return true;

            case R.id.highlighted:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Highlighted");
                intent = new Intent(this, OfferDaughters.class);
                startActivity(intent);
                return true;

            case R.id.chapters:
                // Open Chapter Dialog
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Chap modal");
                ChapterPickerDialog.INSTANCE.show(ctx,bookNumber, chapterCount,bookName);
                chapterDialogOpened = true;
                return true;

            case R.id.listen:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Listen");

                // Same toggle as the sound button. A speaking engine is stopped and the item
                // returns right away.
                if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                    ttsRef.get().stop();
                    buttonSound.setColorFilter(getResources().getColor(R.color.jthenRewar));
                    return true;
                }

                // If tts is initialized
                if (ttsEnabled) {
                    speakChapter(verseAdapter.getCursor());
                } else {
                    startTts(OPEN_CHAPTER, "", "");
                }

                return true;

            case R.id.comen:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Show comments");
                toggleDisplayOption(1);
                return true;

            case R.id.note:
                //notes
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Show notes");
                toggleDisplayOption(2);
                return true;

            case R.id.numbers:
                //numbers
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Show numbers");
                toggleDisplayOption(3);
                return true;

            case R.id.menu_daily:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Daily");
                // The "dailyVerse" entries, in the order NotificationReceiver stores them and
                // shareAsImage takes them: 0 chapter count, 1 verse text, 3 book name, 4 verse,
                // 5 chapter, 2 book id and 7 background. Index 6 is not used here.
                ArrayList<String> dailyVerse = helper.getStoredList(ctx, "dailyVerse");
                // An empty list does nothing. Otherwise the entries are parsed by fixed index, so
                // a stored list needs at least eight entries.
                if (dailyVerse.size() > 0) {

                    int chapQuant = Integer.parseInt(dailyVerse.get(0));
                    String verseText = dailyVerse.get(1);
                    int bookId = Integer.parseInt(dailyVerse.get(2));
                    String dailyBookName = dailyVerse.get(3);
                    String verseNumber = dailyVerse.get(4);
                    int chapNumber = Integer.parseInt(dailyVerse.get(5));
                    int bgNumber = Integer.parseInt(dailyVerse.get(7));

                    helper.shareAsImage(ctx,"Verse", chapQuant, verseText, dailyBookName, verseNumber, chapNumber, bookId, bgNumber);
                }
                return true;

            case R.id.menu_random:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Random");
                intent = new Intent(this, VerseActivity.class);
                intent.putExtra("xwidowhWtif", "Random");
                startActivity(intent);
                return true;

            case R.id.menu_night:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Night");
                // The mode cycles between two states: 2 becomes MODE_NIGHT_NO (1), and 1 or any
                // other value becomes night (2) only when it was exactly 1, otherwise light (1).
                if (modType == 2) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    modType = 1;
                } else {
                    if (modType == 1) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        modType = 2;
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        modType = 1;
                    }
                }

                // The new mode is saved before recreating, so the new instance reads it back in
                // onCreate.
                prefs.edit().putInt("modType", modType).apply();

                // Refresh activity
                if (activity != null && !activity.isFinishing()) {
                    // Cancel speech
                    releaseTts();
                    activity.recreate();
                }

                return true;

            case R.id.text_size:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Text size");
                // Open Font Size Dialog
                FontSizeDialog.INSTANCE.show(ctx,highlightVerse, bookNumber, chapterNumber, chapterCount, bookName, dailyMark);
                fontDialogOpened = true;
                return true;

            case R.id.menu_ads:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Remove ads");
                intent = new Intent(this, SubscriptionActivity.class);
                startActivity(intent);
                return true;

            case R.id.menu_settings:
                if (tracker != null) tracker.trackEvent(ctx,"Chapter","Top Menu","Settings");
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        // Pausing clears the foreground flag, drops the utterance listener field, resets the sound
        // button and pauses both web and AdMob banners.
        super.onPause();

        AppState.inForeground = false;

        // Cancel reading
        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (buttonSound != null) {
            buttonSound.setColorFilter(getResources().getColor(R.color.jthenRewar));
        }

        if (helper.isOnline(this)) {
            if (webView != null) {
                webView.onPause();
            }
        }

        // The chapter picker is dismissed when leaving the screen. The font dialog waits for
        // onStop.
        if(chapterDialogOpened){
            ChapterPickerDialog.INSTANCE.dismiss();
        }

        if (admobBannerView != null) { //Pause Admob
            admobBannerView.pause();
        }
        // Remove pending runnable
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Any color sheet is closed, because its saved verse position may not match the list after
        // a reload.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        // Marks the app as in the foreground and applies the font scale before the list draws
        // again.
        super.onResume();

        AppState.inForeground = true;

        // Initialize fontSize
        helper.setFontScale(this, getResources().getConfiguration(), helper.fontScale(fontSize));

        if (admobBannerView != null) {
            admobBannerView.resume();
        }

        if (helper.isOnline(this)) {
            if (webView != null) {
                webView.onResume();
            }
        }

        // A sheet left over from before the pause is closed again here.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // Worked example: a chapter opened by navigateChapter has source "Verse". On its first
        // resume, not purchased and with no refresh flag, it shows an interstitial. On returning
        // from another screen, onRestart has already set needsRefresh, so none is shown.
        if (launchSource != null && !needsRefresh && !launchSource.equals("After") && !launchSource.equals("Daily")
                && !launchSource.equals("Remember") && !purchased) {

            // Load interstitial ad
            helper.showInterstitial(ctx,activity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        // Stops speech but keeps the engine, unlike onDestroy, so reading can resume after the
        // screen returns.
        stopSpeech();

        AppState.inForeground = false;

        // Cancel reading
        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (buttonSound != null) {
            buttonSound.setColorFilter(getResources().getColor(R.color.jthenRewar));
        }

        // The AdMob native ad is destroyed whenever the screen stops.
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }

        super.onStop();
            // The font dialog is dismissed after the stop completes.
            if(fontDialogOpened){
                FontSizeDialog.INSTANCE.dismiss();
            }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Swap Cursor
        if (verseAdapter != null) {
            // The old cursor is detached from the adapter and closed here, because the loader is
            // discarding it.
            Cursor cursor = verseAdapter.swapCursor(null);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores the verse's id, list position, current background color, number and text in
     * preferences, then shows the color sheet whose clicks onColorClick handles.
     */
    public void showColorSheet(final String verseId, final int position, final int priorColor,
                               final String verseNumber, final String verseText) {
        // Switch to UI thread as this bottom sheet will perform ui updates.
        runOnUiThread(new Runnable() {
            public void run() {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", verseId);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", priorColor);
                editor.putString("fexecraLaverber", verseNumber);
                editor.putString("ver_text", verseText);
                editor.apply();

                int layout;

                // A different sheet layout is used before Lollipop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layout = R.layout.dreams_enduret;
                } else {
                    layout = R.layout.ministe_blessed;
                }

                View view = getLayoutInflater().inflate(layout, null);
                bottomSheet = new BottomSheetDialog(ChapterActivity.this);
                bottomSheet.setContentView(view);
                // The sheet is created even when the screen is finishing, but it is shown only
                // when the screen is not.
                if (activity != null && !activity.isFinishing()) {
                    bottomSheet.show();
                }

            }
        });

    }

    /**
     * Handler bound to the looper of the thread that constructs the activity. It holds the screen
     * only weakly, has no message handling of its own, and is used for postDelayed and
     * removeCallbacks.
     */
    private static class ChapterHandler extends Handler {

        private final WeakReference<ChapterActivity> activityRef;

        public ChapterHandler(ChapterActivity chapterActivity) {
            this.activityRef = new WeakReference<>(chapterActivity);
        }
    }

    /**
     * Set to true when this screen shows the note editor, the chapter picker or the font size
     * dialog. onPause, onStop and onDestroy read them to decide which shared dialog to dismiss,
     * and nothing here sets them back to false.
     */
    private boolean notesDialogOpened,chapterDialogOpened,fontDialogOpened;


}
