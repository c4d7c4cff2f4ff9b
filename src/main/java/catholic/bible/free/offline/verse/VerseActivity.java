/*
 * Shows one Bible verse over a background image and fills a banner container with a single ad.
 * onCreate takes the verse from the intent extras, from saved state, or from a random database
 * row. It then posts a runnable that measures the container, picks the ad layouts and a text size
 * level, and only then sets the verse text. Ad loading is a chain: Facebook native, then AdMob
 * native, then AdMob banner, then Facebook again. Each network failure raises adAttempt, and once
 * it passes maxAdAttempts the web banner page is loaded instead. Sharing sends a snapshot of
 * rootLayout through ACTION_SEND, optionally aimed at one installed app.
 */
package catholic.bible.free.offline.verse;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import catholic.bible.free.offline.AppState;
import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.MathaHolocau;
import catholic.bible.free.offline.R;
import catholic.bible.free.offline.components.HighlightTextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class VerseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Passed to helper.getBackground. It comes from the "imgBg" extra, from saved state, or from
     * helper.getRandomBackground.
     */
    private int backgroundId;
    private HighlightTextView verseView;
    private TextView referenceView;
    private RelativeLayout rootLayout;
    private LinearLayout bannerContainer;
    private AppCompatActivity activity;
    /**
     * origin holds the "xwidowhWtif" extra or saved value and is passed on to helper.openReading.
     * verseText and bookName are combined into the shown text, the reference and the share text.
     */
    private String origin, verseText, bookName;
    /**
     * nativeAdLayoutRes is inflated for AdMob native ads and adLayoutRes for Facebook native ads.
     * Both get defaults in onCreate and are overwritten by the sizing runnable. textSizeLevel
     * comes from the same runnable, and fontSize from preferences feeds the font scale in
     * onResume.
     */
    private int bookId, verseNumber, chapterNumber, chapterCount, textSizeLevel, fontSize,
            nativeAdLayoutRes, adLayoutRes;
    /**
     * A random-verse row read by index: 0 is the verse number, 1 the book id, 2 the chapter
     * number, 3 the book name and 4 the verse text. Numeric entries are parsed with
     * Integer.parseInt.
     */
    private ArrayList<String> verseList;
    /**
     * True for random verses. Only then does tapping the image or heading replace the verse with
     * another random one.
     */
    private boolean isRandom;
    /**
     * Set below Lollipop. It selects the alternate content layout and the low-resolution image.
     */
    private boolean isOldSdk;


    //Ad Stuff
    private boolean webBannerFailed;
    /**
     * Starts at 1 and rises only through advanceAdAttempt. Each loader continues while adAttempt
     * <= 6. For example, if every network ad fails, the sequence is Facebook (1), native (2),
     * banner (3), Facebook (4), native (5), banner (6). The next loader then sees 7 and loads the
     * web banner.
     */
    private int adAttempt = 1;
    private final int maxAdAttempts = 6;
    private AdView adMobBannerView;
    private WebView webBannerView;
    /**
     * Receives pop-up windows opened by the web banner. It is destroyed when the next pop-up
     * arrives and again in onDestroy.
     */
    private WebView newWebView;
    private NativeAdListener facebookListener;
    private NativeAdLayout facebookNativeLayout;
    private LinearLayout facebookNativeAdLayoutView;
    private MediaView facebookIconView, facebookMediaView;
    private com.facebook.ads.NativeAd facebookNativeAd;
    private NativeAd admobNativeAd;
    private NativeAdView admobNativeAdView;
    /**
     * Holds the most recently posted runnable, either the sizing one from onCreate or the AdMob
     * banner one. onPause and onDestroy remove only the one referenced here.
     */
    private Runnable runnable;
    /**
     * shareKey is the package name, "_", then book id, chapter and verse joined without
     * separators. reference reads "Book chapter:verse". Both are rebuilt whenever the random verse
     * changes.
     */
    private String shareKey, reference;


    /**
     * Routes the toolbar up arrow through onBackPressed, so the Daily leave-screen hook also runs
     * for up navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Called by EasyPermissions. Request codes 12 to 15 map to the share targets "all", "fb", "wp"
     * and "ig". The share runs with sendText false, unlike direct taps in onActionClick, which
     * pass true.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        analytics.logEvent(context, "Permission", "Write external", "Granted");
        switch (requestCode) {
            case 12:
                shareImage(rootLayout, false, "all");
                break;

            case 13:
                shareImage(rootLayout, false, "fb");
                break;

            case 14:
                shareImage(rootLayout, false, "wp");
                break;
            case 15:
                shareImage(rootLayout, false, "ig");
                break;
            default:
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Denied results take the same share path as granted ones, so the share still opens; only
        // the logged label differs.
        analytics.logEvent(context, "Permission", "Write external", "Denied");
        switch (requestCode) {
            case 12:
                shareImage(rootLayout, false, "all");
                break;
            case 13:
                shareImage(rootLayout, false, "fb");
                break;
            case 14:
                shareImage(rootLayout, false, "wp");
                break;
            case 15:
                shareImage(rootLayout, false, "ig");
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The null check comes first because origin is null when the activity started without
        // extras or an origin value.
        if (origin != null) {
            if (this.origin.equals("Daily")) {
                helper.onLeaveScreen(context, "After");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this call sits between
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // Kept so the anonymous click listeners can hand the activity to helper.openReading.
        activity = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setContentView(R.layout.promis_indeed);
        } else {
            isOldSdk = true;
            setContentView(R.layout.salomit_forwar);

        }

        ActionBar actionBar = getSupportActionBar();

        // Runs after setContentView so the window already has its content when the helper adjusts
        // it.
        helper.setupWindow(context, getWindow());

        //Initialize the views
        rootLayout = findViewById(R.id.wextinguWhithe);
        bannerContainer = findViewById(R.id.onoiseCourag);

        verseView = findViewById(R.id.rstoppeCanti);
        referenceView = findViewById(R.id.grefusedMesseng);
        TextView appname = findViewById(R.id.uplasterMaids);

        //Set view default values
        verseView.setText("");
        referenceView.setText("");
        // The app name view is cleared and then set straight away to the package name on the next
        // step.
        appname.setText("");

        appname.setText(context.getPackageName());
        // Default ad layouts, used if an ad loads before the sizing runnable has measured the
        // container.
        nativeAdLayoutRes = R.layout.stand_condem;
        adLayoutRes = R.layout.chanaan_standin;
        if (actionBar != null) {
            actionBar.hide();
        }

        if (analytics != null)
            analytics.setScreen(this, "After");

        // Ads load only when the device is online, the noBanner flag is off and nothing has been
        // purchased. In any other case the container stays as inflated.
        boolean isPurchased = preferences.getBoolean("isPurchased", false);
        boolean noBanner = preferences.getBoolean("noBanner", false);
        fontSize = preferences.getInt("fontSize", Integer.parseInt(context.getString(R.string.rdeviseTribes)));

        // A static reset, so any other screen reading AppState.bannerType sees 0 after this screen
        // opens.
        AppState.bannerType = 0;

        if (helper.isOnline(context) && !noBanner && !isPurchased) {
            //1=facebook, 2=admob native, 3=webview, 4=admob banner
            switch (helper.getBannerType(context)) {
                // Type 0 clears the container and then starts with the Facebook ad, like type 1. A
                // value outside 0 to 4 loads no ad at all.
                case 0:
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                    }
                    loadFacebookAd();
                    break;
                case 1: //Facebook native
                    loadFacebookAd();
                    break;
                case 2: //Admob native
                    loadAdmobNativeAd();
                    break;
                case 3: // Webview
                    loadWebBanner();
                    break;
                case 4: //Admob banner
                    loadAdmobBannerAd();
                    break;
            }
        }

        // Fetched before the extras are checked, so a Random origin and the no-extras fallback can
        // both use this row without another query.
        verseList = database.getRandomVerse();


        Bundle extras = getIntent().getExtras();
        // Extras take precedence, so the saved bundle is read only when the intent has no extras or
        // asks for a random verse. Only the origins "Daily" and "Random" change behaviour.
        if (extras != null && (savedInstanceState == null || !"Random".equals(extras.getString("xwidowhWtif")))) {
            origin = extras.getString("xwidowhWtif");
            //Remember that the screen was opened from the daily verse
            if (origin != null) {
                if (this.origin.equals("Daily")) {
                    AppState.openedFromDaily = true;
                }
            }

            if (origin != null && origin.equals("Random")) {
                isRandom = true;
                // With an empty row, the verse fields keep their defaults (null text, zero
                // numbers), and the background id stays 0.
                if (verseList.size() > 0) {
                    verseText = verseList.get(4);
                    bookName = verseList.get(3);
                    verseNumber = Integer.parseInt(verseList.get(0));
                    chapterNumber = Integer.parseInt(verseList.get(2));
                    bookId = Integer.parseInt(verseList.get(1));
                    chapterCount = database.getChapterCount(bookId);
                    backgroundId = helper.getRandomBackground(context);
                }
            } else {
                // A verse passed in by the caller gets the fixed image and heading. Random verses
                // keep whatever the layout declares.
                ImageView verseImage = findViewById(R.id.premarFatnes);
                TextView verseHeading = findViewById(R.id.uheadsPosses);
                verseImage.setImageResource(isOldSdk ? R.drawable.ic_low_image : R.drawable.destroy_without);
                verseHeading.setText(R.string.tsephoHeigh);

                // These keys match those written by onSaveInstanceState. Missing ints read back as
                // 0.
                verseText = extras.getString("v_text");
                bookName = extras.getString("b_name");
                verseNumber = extras.getInt("v_number");
                chapterNumber = extras.getInt("c_number");
                bookId = extras.getInt("b_id");
                chapterCount = extras.getInt("ChapQuant");
                backgroundId = extras.getInt("imgBg");
            }

        } else if (savedInstanceState != null) {

            // Keys must match those written in onSaveInstanceState.
            isRandom = savedInstanceState.getBoolean("isRandom");
            verseText = savedInstanceState.getString("v_text");
            bookName = savedInstanceState.getString("b_name");
            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");
            chapterCount = savedInstanceState.getInt("ChapQuant");
            backgroundId = savedInstanceState.getInt("imgBg");
            origin = savedInstanceState.getString("xwidowhWtif");

        } else {
            // No extras and no saved state: the screen behaves as if the origin were Random, but
            // origin itself stays null.
            isRandom = true;

            // Queries once more only if the first query returned nothing, then reads the same five
            // indexes as the Random branch.
            if (this.verseList.size() == 0) {
                verseList = database.getRandomVerse();
            }

            verseText = verseList.get(4);
            bookName = verseList.get(3);
            verseNumber = Integer.parseInt(verseList.get(0));
            chapterNumber = Integer.parseInt(verseList.get(2));
            bookId = Integer.parseInt(verseList.get(1));
            backgroundId = helper.getRandomBackground(context);
            chapterCount = database.getChapterCount(bookId);

        }

        // Example: package "p", book 1, chapter 3, verse 16 gives "p_1316".
        shareKey = getPackageName() + "_" + String.valueOf(bookId) + String.valueOf(chapterNumber) + String.valueOf(verseNumber);
        // The background is set before the fade starts, so the animation shows the new image.
        rootLayout.setBackground(helper.getBackground(context, backgroundId));

        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.enclo_almight);
        rootLayout.startAnimation(fadeIn);

        final String quote = "\"";
        StringBuilder sb = new StringBuilder();
        sb.append(quote);
        sb.append(verseText);
        sb.append(quote);
        // Example: verse text In the beginning becomes "In the beginning", wrapped in double
        // quotes. The same quoted form is sized and displayed in the runnable.
        final String quotedVerseText = sb.toString();

        // Example: book "John", chapter 3, verse 16 gives "John 3:16".
        reference = bookName + " " + chapterNumber + ":" + verseNumber;

        // Placeholder level until the runnable replaces it. onActionClick reuses whatever value is
        // current.
        textSizeLevel = 15;

        //Set the layout when views have been created
        bannerContainer.post(runnable = new Runnable() {
            @Override
            public void run() {

                // The dp height picks a bucket, with upper bounds checked in 50 dp steps. For
                // example, a 320 dp container fails every test up to "height <= 300", matches
                // "height <= 350", and gets level 13 with untrul_samaria and equally_weigh.
                // Anything over 800 dp gets level 70.
                int height = helper.pxToDp(context, bannerContainer.getHeight());

                if (height <= 100) {
                    nativeAdLayoutRes = R.layout.ocjgy_toget;
                    adLayoutRes = R.layout.wounded_kingdom;
                    textSizeLevel = 7;
                } else if (height <= 150) {
                    nativeAdLayoutRes = R.layout.stand_condem;
                    adLayoutRes = R.layout.chanaan_standin;
                    textSizeLevel = 8;
                } else if (height <= 200) {
                    nativeAdLayoutRes = R.layout.stand_condem;
                    adLayoutRes = R.layout.chanaan_standin;
                    textSizeLevel = 9;
                } else if (height <= 250) {
                    nativeAdLayoutRes = R.layout.healed_written;
                    adLayoutRes = R.layout.conscio_covenan;
                    textSizeLevel = 10;
                } else if (height <= 300) {
                    nativeAdLayoutRes = R.layout.thysel_lawgive;
                    adLayoutRes = R.layout.nations_povert;
                    textSizeLevel = 11;
                } else if (height <= 350) {
                    nativeAdLayoutRes = R.layout.untrul_samaria;
                    adLayoutRes = R.layout.equally_weigh;
                    textSizeLevel = 13;
                } else if (height <= 400) {
                    nativeAdLayoutRes = R.layout.untrul_samaria;
                    adLayoutRes = R.layout.equally_weigh;
                    textSizeLevel = 16;
                } else if (height <= 450) {
                    nativeAdLayoutRes = R.layout.untrul_samaria;
                    adLayoutRes = R.layout.equally_weigh;
                    textSizeLevel = 19;
                } else if (height <= 500) {
                    nativeAdLayoutRes = R.layout.untrul_samaria;
                    adLayoutRes = R.layout.equally_weigh;
                    textSizeLevel = 23;
                } else if (height <= 550) {
                    nativeAdLayoutRes = R.layout.untrul_samaria;
                    adLayoutRes = R.layout.equally_weigh;
                    textSizeLevel = 27;
                } else if (height <= 600) {
                    nativeAdLayoutRes = R.layout.untrul_samaria;
                    adLayoutRes = R.layout.equally_weigh;
                    textSizeLevel = 32;
                } else if (height <= 650) {
                    nativeAdLayoutRes = R.layout.untrul_samaria;
                    adLayoutRes = R.layout.equally_weigh;
                    textSizeLevel = 38;
                } else if (height <= 700) {
                    nativeAdLayoutRes = R.layout.conver_maligna;
                    adLayoutRes = R.layout.desire_accordi;
                    textSizeLevel = 42;
                } else if (height <= 750) {
                    nativeAdLayoutRes = R.layout.conver_maligna;
                    adLayoutRes = R.layout.desire_accordi;
                    textSizeLevel = 50;
                } else if (height <= 800) {
                    nativeAdLayoutRes = R.layout.conver_maligna;
                    adLayoutRes = R.layout.desire_accordi;
                    textSizeLevel = 62;
                } else {
                    nativeAdLayoutRes = R.layout.conver_maligna;
                    adLayoutRes = R.layout.desire_accordi;
                    textSizeLevel = 70;
                }

                // helper.getVerseTextSize receives both the level and the quoted text, so the text
                // length can affect the sp size.
                verseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getVerseTextSize(textSizeLevel, quotedVerseText));


                Animation fadeIn = AnimationUtils.loadAnimation(
                        context, R.anim.enclo_almight);
                // The animation starts before setText, so the text that fades in is already the
                // new verse.
                verseView.startAnimation(fadeIn);
                verseView.setText(quotedVerseText);
                referenceView.setText(reference);

            }
        });

        //Handle clicking of the verse text or reference to open actual reading
        verseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Opens the full reading at this verse with the same arguments as the reference
                // click. The constant 1 is passed unchanged.
                helper.openReading(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1, origin);
            }
        });

        referenceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                helper.openReading(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1, origin);

            }
        });


    }


    @Override
    public void onDestroy() {
        // Each ad object is released only if its loader created it. Every step checks for null
        // because at most one ad path may have run.
        super.onDestroy();
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (adMobBannerView != null) {
            adMobBannerView.destroy();
        }
        if (webBannerView != null) {
            webBannerView.destroy();
        }
        if (newWebView != null) {
            newWebView.destroy();
        }
        // Removes the pending runnable so it cannot measure or fill the container after the
        // activity is gone.
        if (bannerContainer != null) {
            if (runnable != null) {
                bannerContainer.removeCallbacks(runnable);
            }
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }

        if (facebookNativeAd != null) {
            // The Facebook ad is destroyed, its views are unregistered, and the field is nulled,
            // so a late callback that reaches onAdLoaded takes its else branch.
            facebookNativeAd.destroy();
            facebookNativeAd.unregisterView();
            facebookNativeAd = null;
        }
        if (facebookNativeLayout != null) {
            facebookNativeLayout.removeAllViews();
            facebookNativeLayout = null;
        }
        if (facebookListener != null) {
            facebookListener = null;
        }
        if (facebookIconView != null) {
            facebookIconView.destroy();
        }
        if(facebookMediaView != null)
            facebookMediaView.destroy();

    }

    @Override
    public void onPause() {
        // The web banner is paused only when online. onResume applies the same check before
        // resuming it.
        if (helper.isOnline(context)) {
            if (webBannerView != null) {
                webBannerView.onPause();
            }
        }
        if (adMobBannerView != null) {
            adMobBannerView.pause();
        }
        // A sizing or banner runnable that has not yet run is dropped here and is not posted again
        // on resume.
        if (bannerContainer != null) {
            if (runnable != null) {
                bannerContainer.removeCallbacks(runnable);
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions then dispatches to onPermissionsGranted or onPermissionsDenied with the
        // same request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        // fontSize is read in onCreate, which always runs first.
        helper.applyFontScale(this, getResources().getConfiguration(), helper.fontScale(fontSize));
        if (adMobBannerView != null) {
            adMobBannerView.resume();
        }
        if (helper.isOnline(context)) {
            if (webBannerView != null) {
                webBannerView.onResume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Every key written here is read back in the savedInstanceState branch of onCreate.
        // Renaming one side alone loses that value on recreation.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("ChapQuant", chapterCount);
        savedInstanceState.putString("v_text", verseText);
        savedInstanceState.putString("b_name", bookName);
        savedInstanceState.putInt("v_number", verseNumber);
        savedInstanceState.putInt("c_number", chapterNumber);
        savedInstanceState.putInt("b_id", bookId);
        savedInstanceState.putInt("imgBg", backgroundId);
        savedInstanceState.putString("xwidowhWtif", origin);
        savedInstanceState.putBoolean("isRandom", isRandom);

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Click handler for the action views. Each action is bound to two ids, and both ids of a pair
     * behave the same. Share taps pass sendText true.
     */
    public void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.premarFatnes:
            case R.id.uheadsPosses:
                // A new random background is drawn on every tap, whether or not the verse itself
                // is random. backgroundId is left unchanged.
                rootLayout.setBackground(helper.getBackground(context, helper.getRandomBackground(context)));

                //Get the verse info
                Animation fadeIn = AnimationUtils.loadAnimation(
                        context, R.anim.enclo_almight);
                rootLayout.startAnimation(fadeIn);
                // Passed-in verses keep their text and only the background changes. Random verses
                // fetch a new row and rebuild the key, the reference and the sized text.
                if (isRandom) {
                    verseList = database.getRandomVerse();
                    if (verseList.size() > 0) {
                        verseText = verseList.get(4);
                        bookName = verseList.get(3);
                        verseNumber = Integer.parseInt(verseList.get(0));
                        chapterNumber = Integer.parseInt(verseList.get(2));
                        bookId = Integer.parseInt(verseList.get(1));
                        chapterCount = database.getChapterCount(bookId);
                        shareKey = getPackageName() + "_" + bookId + chapterNumber + verseNumber;
                        reference = bookName + " " + chapterNumber + ":" + verseNumber;
                        referenceView.setText(reference);
                        // Reuses the textSizeLevel chosen by the sizing runnable, so the new verse
                        // is sized for the same container.
                        verseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getVerseTextSize(textSizeLevel, "\"" + verseText + "\""));
                        verseView.setText("\"" + verseText + "\"");
                    }
                }
                break;
            case R.id.csawesCenser:
            case R.id.vgieziRemna:
                startActivity(new Intent(this, MathaHolocau.class));
                break;
            case R.id.gvenisonWhom:
            case R.id.akegjOqydf:
                shareImage(rootLayout, true, "all");
                break;
            case R.id.hblaspheProspe:
            case R.id.zshoesPersec:
                shareImage(rootLayout, true, "fb");
                break;
            case R.id.xgentileWonderf:
            case R.id.qdefeateDoubtfu:
                shareImage(rootLayout, true, "wp");
                break;
            case R.id.rmurdereInhabit:
            case R.id.btsvzwHarlo:
                shareImage(rootLayout, true, "ig");
                break;
            default:
                // Do nothing
        }

    }


    private Uri createShareUri(View view, boolean sendText) {
        // Snapshots the given view, normally rootLayout, so the shared image shows the verse over
        // its background.
        Bitmap bitmap = helper.getBitmapFromView(view);
        // The helper turns the bitmap, reference, verse text and shareKey into a URI. shareImage
        // handles a null result.
        return helper.getShareImageUri(context, bitmap, sendText, reference, verseText,
                shareKey, "", true);

    }

    // Shares a snapshot of the view, to a given app when it is installed ("fb", "ig", "wp") or to any app
    private void shareImage(View view, boolean sendText, String shareTo) {
        // The text extra is built even for image shares, so the receiving app gets both the
        // caption and the image.
        String shareText = helper.getShareText(context, "Other", bookName, String.valueOf(chapterNumber), String.valueOf(verseNumber), verseText);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("image/jpeg");
        String targetPackage = null;

        // A target package is set only when its app is installed. Otherwise targetPackage stays null
        // and the chooser lists every app that accepts the intent.
        switch (shareTo) {
            case "wp":
                if (helper.isWhatsappInstalled(context)) {
                    // For "wp", "fb" and "ig", analytics logs the share only when the matching
                    // helper check succeeds.
                    targetPackage = "com.whatsapp";
                    if (analytics != null) {
                        analytics.logEvent(context, "After", "Share image", "Whatsapp");
                    }
                }
                break;
            case "fb":
                if (helper.isFacebookInstalled(context)) { //Ensure app is installed before trying to share
                    targetPackage = "com.facebook.katana";
                    if (analytics != null) {
                        analytics.logEvent(context, "After", "Share image", "Facebook");
                    }
                    // Facebook packages are tried in the order katana, orca, android, lite. The
                    // first installed one wins, and if none is installed targetPackage stays null.
                    if (!helper.isPackageInstalled(context, targetPackage)) {
                        targetPackage = "com.facebook.orca";
                        if (!helper.isPackageInstalled(context, targetPackage)) {
                            targetPackage = "com.facebook.android";
                            if (!helper.isPackageInstalled(context, targetPackage)) {
                                targetPackage = "com.facebook.lite";
                                if (!helper.isPackageInstalled(context, targetPackage)) {
                                    targetPackage = null;
                                }
                            }
                        }
                    }
                }
                break;
            case "ig":
                if (helper.isInstagramInstalled(context)) {
                    targetPackage = "com.instagram.android";
                    if (analytics != null)
                        analytics.logEvent(context, "After", "Share image", "Instagram");
                }
                break;
            default:
                break;
        }


        // The chooser title comes from a string resource.
        String title = context.getResources().getString(R.string.uynhscSanabal);
        PackageManager packageManager = getPackageManager();

        try {
            // setPackage(null) clears any target, so a share to "all" or to an app that is not
            // installed is offered to every matching app.
            intent.setPackage(targetPackage);
        } catch (ActivityNotFoundException ignored) {
        }

        // MATCH_DEFAULT_ONLY keeps only activities that accept default-category intents. If none
        // remain for the target, the intent is switched to text/plain and no snapshot is taken.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            // The sendText flag is passed on as is. A null URI leaves the intent typed
            // image/jpeg but without a stream.
            Uri uri = createShareUri(view, sendText);
            if (uri != null) {
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            intent.setType("text/plain");
        }

        try {
            // The chooser is always shown, even when a single target package is set.
            startActivity(Intent.createChooser(intent, title));
        } catch (android.content.ActivityNotFoundException ignored) {
        }

    }


    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner() {
        // Checked again here because this method is also the fallback once adAttempt passes
        // maxAdAttempts.
        if (helper.isOnline(context)) {

            webBannerView = findViewById(R.id.inecessaDomesti);
            if (webBannerView != null) {
                webBannerView.setVisibility(View.VISIBLE);
                // A hardware layer is set on the banner WebView before any page loads.
                webBannerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                final WebSettings webSettings = webBannerView.getSettings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Third-party cookies are enabled only from Lollipop on, where this
                    // CookieManager method exists.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webBannerView, true);
                }

                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                // Multiple-window support makes the page's window.open calls reach onCreateWindow
                // when the chrome client below is installed.
                webSettings.setSupportMultipleWindows(true);
                // Pop-ups are intercepted only when the helper allows them. The new WebView exists
                // to receive the pop-up's URLs, which it passes to helper.openUrl; the next pop-up
                // destroys it. Returning true tells WebView that a window was supplied through the
                // transport.
                if (helper.isPopupAllowed(context)) {
                    webBannerView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onCreateWindow(final WebView view, boolean isDialog,
                                                      boolean isUserGesture, Message resultMsg) {
                            // Only one pop-up WebView is kept at a time, so the previous one is
                            // destroyed first.
                            if (newWebView != null) newWebView.destroy();
                            newWebView = new WebView(view.getContext());
                            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                            transport.setWebView(newWebView);
                            resultMsg.sendToTarget();
                            newWebView.setWebViewClient(new WebViewClient() {
                                @SuppressLint("NewApi")
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view,
                                                                        String url) {
                                    // Any non-empty URL from the pop-up is passed to
                                    // helper.openUrl. Returning false also lets the pop-up WebView
                                    // load it.
                                    if (url != null && !url.isEmpty()) {
                                        helper.openUrl(context, url);
                                    }
                                    return false;
                                }
                            });
                            // return true so that you can handle it by yourself
                            return true;
                        }

                    });
                }


                webBannerView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                        super.doUpdateVisitedHistory(view, url, isReload);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        boolean isOpened;
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) && !url.endsWith(".banner.html")) {
                            helper.openUrl(context, url);
                            isOpened = true;
                        } else {
                            isOpened = false;
                        }

                        return isOpened;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // onReceivedError fires between onPageStarted and onPageFinished, so the
                        // flag reflects only the current load.
                        if (webBannerFailed) {
                            webBannerView.setVisibility(View.INVISIBLE);
                        } else {
                            webBannerView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        webBannerFailed = false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        webBannerFailed = true;
                    }
                });

                // The URL is the resource string, then "a/", the package name and ".banner.html".
                // This suffix is what shouldOverrideUrlLoading keeps inside the WebView.
                webBannerView.loadUrl(getResources().getString(R.string.vthronOther) + "a/" + this.getPackageName() + ".banner.html");
            }

        }

    }


    @SuppressLint("InflateParams")
    private void loadAdmobNativeAd() {
        // Past the attempt limit, the web banner replaces any further network ad request.
        if (adAttempt <= maxAdAttempts) {
            if (AppState.admobEnabled && bannerContainer != null) {
                // Only native mode 1 requests a native ad. Other modes go straight to the banner
                // without using an attempt.
                if (helper.getNativeAdMode(context) == 1) {
                    AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.wneighMurmuri));

                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // Show the ad.
                            //Ensure the activity has not been destroyed before launching the native ad
                            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                nativeAd.destroy();
                                return;
                            }
                            // The previous native ad is destroyed before being replaced, so only
                            // one stays referenced.
                            if (admobNativeAd != null) {
                                admobNativeAd.destroy();
                            }
                            admobNativeAd = nativeAd;
                            // Uses whichever layout the sizing runnable chose. If the ad arrives
                            // first, the stand_condem default from onCreate is used.
                            admobNativeAdView = (NativeAdView) getLayoutInflater().inflate(nativeAdLayoutRes, null);
                            helper.populateNativeAdView(nativeAd, admobNativeAdView, true);
                            bannerContainer.removeAllViews();
                            bannerContainer.addView(admobNativeAdView);
                        }
                    });

                    // Video in the native ad starts muted.
                    VideoOptions videoOptions =
                            new VideoOptions.Builder()
                                    .setStartMuted(true).build();
                    NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions).build();
                    builder.withNativeAdOptions(nativeAdOptions);

                    final AdRequest.Builder requestBuilder = new AdRequest.Builder();

                    //Build and the ad and listen for operation results.
                    AdLoader adLoader = builder.withAdListener(new AdListener() {

                        @Override
                        public void onAdClicked() {
                            analytics.logEvent(context, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdClosed() {
                            analytics.logEvent(context, "Admob", "Native", "Closed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            //Remove the ad view and load the banner
                            bannerContainer.removeView(admobNativeAdView);
                            analytics.logEvent(context, "Admob", "Native", "Error: " + error);
                            advanceAdAttempt();
                            loadAdmobBannerAd();
                        }
                    }).build();
                    adLoader.loadAd(requestBuilder.build());
                } else {
                    loadAdmobBannerAd();
                }
            } else {
                // With AdMob disabled or no container, one attempt is used and the chain moves on
                // to Facebook.
                advanceAdAttempt();
                loadFacebookAd();
            }
        } else {
            loadWebBanner();
        }

    }


    private void loadFacebookAd() {
        if (adAttempt <= maxAdAttempts) {
            // Requires the helper's Facebook check, the AppState.facebookEnabled flag and a
            // container. Otherwise one attempt is used and the chain moves on to AdMob native.
            if (helper.isFacebookInstalled(context) && AppState.facebookEnabled && bannerContainer != null) {
                facebookNativeAd = new com.facebook.ads.NativeAd(context, getString(R.string.lwallsMpkwy));

                // Kept in a field so onDestroy can drop the reference along with the ad.
                facebookListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        //Do nothing
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        analytics.logEvent(context, "Facebook", "Native", "Error: " + error.getErrorMessage());
                        // Removes any earlier Facebook view from the container, uses one attempt,
                        // and hands over to AdMob native.
                        bannerContainer.removeView(facebookNativeAdLayoutView);
                        advanceAdAttempt();
                        loadAdmobNativeAd();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookNativeAd != null) {
                            // Remove all views before updating the ad

                            facebookNativeAd.unregisterView();

                            // Inflate the ad
                            facebookNativeLayout = findViewById(R.id.vswelleVisita);
                            if(facebookNativeLayout != null){
                                facebookNativeLayout.setVisibility(View.VISIBLE);
                                LayoutInflater inflater = LayoutInflater.from(VerseActivity.this);
                                // Inflated with attachToRoot false so the layout parameters come
                                // from facebookNativeLayout, then added explicitly below.
                                facebookNativeAdLayoutView = (LinearLayout) inflater.inflate(adLayoutRes, facebookNativeLayout, false);
                            }
                            // If vswelleVisita is missing from the current layout, no view is
                            // built and the loaded ad is left unshown.
                            if (facebookNativeAdLayoutView != null && facebookNativeLayout != null) {
                                facebookNativeLayout.addView(facebookNativeAdLayoutView);
                                // Create native UI using the ad metadata
                                facebookIconView = facebookNativeAdLayoutView.findViewById(R.id.ikgvcRednes);
                                TextView nativeAdTitle = facebookNativeAdLayoutView.findViewById(R.id.rsubstaShinet);
                                TextView nativeAdBody = facebookNativeAdLayoutView.findViewById(R.id.zsapphiDiscove);
                                facebookMediaView = facebookNativeAdLayoutView.findViewById(R.id.native_ad_media);
                                Button nativeAdCallToAction = facebookNativeAdLayoutView.findViewById(R.id.fburntOverflo);

                                // Set the Text
                                nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());
                                nativeAdBody.setText(facebookNativeAd.getAdBodyText());
                                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

                                // Create Options view for display
                                LinearLayout adChoicesView = findViewById(R.id.tvzbqmManc);
                                AdOptionsView adOptionsView = new AdOptionsView(VerseActivity.this, facebookNativeAd, facebookNativeLayout);
                                adOptionsView.setIconColor(ContextCompat.getColor(context, R.color.jthenRewar));
                                adOptionsView.setSingleIcon(true);
                                // The options icon is a single 15 dp icon in the jthenRewar
                                // colour.
                                adOptionsView.setIconSizeDp(15);
                                adChoicesView.removeAllViews();
                                adChoicesView.addView(adOptionsView, 0);

                                // Register Views
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(facebookIconView);
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdBody);
                                clickableViews.add(nativeAdCallToAction);
                                // facebookMediaView holds native_ad_media and goes in the media
                                // view slot. facebookIconView goes in the icon slot.
                                facebookNativeAd.registerViewForInteraction(
                                        facebookNativeAdLayoutView,
                                        facebookMediaView,
                                        facebookIconView,
                                        clickableViews);
                            }
                        } else {
                            // Reached when onDestroy has already nulled the ad. It falls back to
                            // AdMob native without using an attempt.
                            analytics.logEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
                            bannerContainer.removeView(facebookNativeAdLayoutView);
                            loadAdmobNativeAd();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        analytics.logEvent(context, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        //Do nothing
                    }
                };

                // The listener is attached through the load config, so all callbacks above belong
                // to this single request.
                facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig().withAdListener(facebookListener).build());
            } else {
                advanceAdAttempt();
                loadAdmobNativeAd();
            }
        } else {
            loadWebBanner();
        }
    }

    private void loadAdmobBannerAd() {
        if (adAttempt <= maxAdAttempts) {
            if (AppState.admobEnabled) {
                if (bannerContainer != null) {
                    // Posted so the container has its measured size. The runnable field is
                    // replaced, so onPause and onDestroy cancel this job instead of the sizing
                    // one.
                    bannerContainer.post(runnable = new Runnable() {
                        @Override
                        public void run() {
                            Configuration configuration = getResources().getConfiguration();
                            int orientation = configuration.orientation;

                            int heightDp = helper.pxToDp(context, bannerContainer.getHeight());

                            int widthDp = helper.pxToDp(context, bannerContainer.getWidth());

                            // Fit the ad into the container, minus the content padding
                            int contentPadding = helper.pxToDp(context, helper.getContentPadding(context));
                            // Example in portrait: a 400 x 120 dp container with 16 dp padding
                            // gives height 120 - 16 - 10 = 94 and width 400 - 70 = 330. In
                            // landscape, a 700 x 150 dp container gives height 150 - 70 = 80 and
                            // width 700 - 16 - 30 = 654.
                            int desiredHeight = heightDp - contentPadding;
                            int desiredWidth = widthDp;

                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                desiredHeight = heightDp - 70;
                                desiredWidth = (widthDp - contentPadding - 30);
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                desiredHeight = desiredHeight - 10;
                                desiredWidth = desiredWidth - 70;
                            }

                            AdSize adSize;

                            // If padding leaves no positive width or height, the banner falls back
                            // to full width with automatic height.
                            if (desiredWidth > 0 && desiredHeight > 0)
                                adSize = new AdSize(desiredWidth, desiredHeight);
                            else
                                adSize = new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);


                            adMobBannerView = new AdView(context);
                            adMobBannerView.setAdSize(adSize);
                            adMobBannerView.setAdUnitId(context.getString(R.string.boupHzc));

                            bannerContainer.setGravity(Gravity.CENTER);
                            final AdRequest.Builder requestBuilder = new AdRequest.Builder();
                            // The view is added to the container before the request, so a filled
                            // ad appears in place.
                            bannerContainer.addView(adMobBannerView);
                            adMobBannerView.loadAd(requestBuilder.build());
                            adMobBannerView.setAdListener(new AdListener() {

                                @Override
                                public void onAdClicked() {
                                    analytics.logEvent(context, "Admob", "Banner", "Click");
                                }

                                @Override
                                public void onAdClosed() {
                                    analytics.logEvent(context, "Admob", "Banner", "Closed");
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError error) {
                                    //Remove the banner and try the Facebook ad
                                    bannerContainer.removeView(adMobBannerView);
                                    analytics.logEvent(context, "Admob", "Banner", "Error: " + error);

                                    advanceAdAttempt();
                                    loadFacebookAd();
                                }


                                @Override
                                public void onAdLoaded() {
                                }

                                @Override
                                public void onAdOpened() {
                                }
                            });
                        }
                    });
                    // Returning here ends the method, so the Facebook fallback below runs only
                    // when AdMob is disabled or there is no container. That fallback does not use
                    // an attempt.
                    return;
                }
            }
            loadFacebookAd();
        } else {
            loadWebBanner();
        }

    }

    /**
     * The only place adAttempt changes. Each call moves the ad chain one step closer to the web
     * banner fallback.
     */
    private void advanceAdAttempt() {
        adAttempt++;
    }

}
