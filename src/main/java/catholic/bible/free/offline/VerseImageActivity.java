/*
 * Shows one Bible verse over a background image, lets the user share that view as a JPEG, and
 * fills an ad slot below it. onCreate takes the verse from intent extras, from saved state, or
 * from the repository's daily verse. It builds the quoted text and the "book chapter:verse" title,
 * then starts the ad chain chosen by the helper's provider setting. The ad loaders call one
 * another on failure and share the adAttempts counter; once it passes six, a web banner is loaded
 * instead. Share buttons check the storage permission first, and the EasyPermissions callbacks
 * finish the share using request codes 12 to 15, which must match the codes afterClick sends.
 */
package catholic.bible.free.offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import catholic.bible.free.offline.components.HighlightTextView;
import catholic.bible.free.offline.util.BibleRepository;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class VerseImageActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private final Analytics analytics = Analytics.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;

    private int chapterCount;
    private int bookId;
    private int chapterNumber;
    private int verseNumber;
    private String verseText;
    private String bookName;
    /**
     * Set to true only when the activity started with neither extras nor saved state and took the
     * daily verse; the reload button then restarts without extras, so the new instance picks the
     * daily verse again.
     */
    private boolean fromNotification;
    /**
     * Index that the helper turns into the background drawable; it comes from the "imgBg" extra,
     * from saved state, or from the helper when the daily verse is used.
     */
    private int backgroundIndex;
    /**
     * File name handed to the helper when the share image is saved; it is built in onCreate once
     * the verse fields are known.
     */
    private String shareFileName;
    private String shareTitle;
    private LinearLayout adContainer;
    private RelativeLayout verseImageLayout;

    /**
     * Base size in sp before adjustTextSize scales it to the verse; it is 15 until the sizing
     * runnable replaces it with 9, 12, 13 or 17.
     */
    private int verseTextSize;

    /**
     * Kept in a field so onPause and onDestroy can take it off the container's message queue.
     */
    private Runnable adSizeRunnable;

    /**
     * This activity itself, assigned first in onCreate; the ad callbacks, analytics and sharing
     * read it, so nothing that uses it may run before that assignment.
     */
    private Context appContext;

    private MediaView admobMediaView;
    private UnifiedNativeAdView admobNativeAdView;
    private AdView admobBannerView;

    private WebView webView;
    private LinearLayout fbAdContainerView;
    private com.facebook.ads.MediaView fbIconView;
    private NativeAd fbNativeAd;
    private com.facebook.ads.MediaView fbMediaView;
    private NativeAdLayout fbAdLayout;
    private NativeAdListener fbAdListener;

    /**
     * Read from the "ref" extra or saved state; when null or empty, onBackPressed opens
     * MathaHolocau before finishing.
     */
    private String referrer;

    /**
     * Layout inflated for the Facebook native ad, while adLayoutResId below is used for the AdMob
     * native ad; the sizing runnable may replace both, so an ad that arrives earlier uses the
     * earlier layout.
     */
    private int smallAdLayoutResId;
    private int adLayoutResId;

    /**
     * Retry counter shared by all three network loaders, starting at 1; each loader proceeds while
     * it is at most 6, otherwise it calls loadWebAd. Example with neither network enabled,
     * starting at Facebook: 1 to 2, AdMob 2 to 3, Facebook 3 to 4, AdMob 4 to 5, Facebook 5 to 6,
     * AdMob 6 to 7, then Facebook sees 7 and loads the web banner.
     */
    private int adAttempts = 1;

    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        if (adAttempts <= 6) {
            if (AppState.admobEnabled && adContainer != null) {
                // Format 1 requests a native ad; any other value goes straight to the banner
                // without counting an attempt.
                if (appHelper.getAdmobFormat(appContext) == 1) {
                    AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), appContext.getString(R.string.admob_native));
                    AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Inflated with no parent because it is added to adContainer right
                            // after being filled; the layout is whatever adLayoutResId holds when
                            // the ad arrives.
                            admobNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                                    .inflate(adLayoutResId, null);
                            populateAdmobView(unifiedNativeAd, admobNativeAdView);
                            adContainer.addView(admobNativeAdView);
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            // On failure the partly built view is removed, the attempt counted,
                            // and the chain moves to the banner of the same network.
                            adContainer.removeView(admobNativeAdView);
                            analytics.logEvent(appContext, "Admob", "Native", "Error: " + error.toString());
                            incrementAdAttempts();
                            loadAdmobBanner();
                        }

                        @Override
                        public void onAdClicked() {
                            analytics.logEvent(appContext, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdClosed() {
                            analytics.logEvent(appContext, "Admob", "Native", "Closed");
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder()
                            .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                            .build()).build();

                    // The location is attached only when TogetherRemembrance.lastLocation has been
                    // set; otherwise the request goes out without it.
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    if (TogetherRemembrance.lastLocation != null)
                        requestBuilder.setLocation(TogetherRemembrance.lastLocation);

                    adLoader.loadAd(requestBuilder.build());
                } else {
                    loadAdmobBanner();
                }
            } else {
                // AdMob disabled or no container: count the attempt and hand over to Facebook.
                incrementAdAttempts();
                loadFacebookNative();
            }
        } else {
            // More than six attempts: stop asking ad networks and show the web banner.
            loadWebAd();
        }
    }

    /**
     * Loaders call this before handing off after a failed load or a skipped network. The format
     * switch into the banner, the banner's own disabled path and the null branch of the Facebook
     * load handoff do not call it.
     */
    private void incrementAdAttempts() {
        adAttempts++;
    }

    private void loadAdmobBanner() {
        if (adAttempts <= 6) {
            if (AppState.admobEnabled && adContainer != null) {
                // A fresh banner is built on each call, sized from getBannerAdSize, and added to
                // the container before loading so it already has a parent when filled.
                admobBannerView = new AdView(getApplicationContext());
                admobBannerView.setAdSize(getBannerAdSize());
                admobBannerView.setAdUnitId(appContext.getString(R.string.admob_banner));

                adContainer.setGravity(Gravity.CENTER);
                AdRequest.Builder builder = new AdRequest.Builder();
                if (TogetherRemembrance.lastLocation != null)
                    builder.setLocation(TogetherRemembrance.lastLocation);

                adContainer.addView(admobBannerView);
                admobBannerView.loadAd(builder.build());

                // The listener is set after loadAd is called; on failure the banner is removed,
                // the attempt counted and Facebook tried next.
                admobBannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        adContainer.removeView(admobBannerView);
                        analytics.logEvent(appContext, "Admob", "Banner", "Error: " + error.toString());
                        incrementAdAttempts();
                        loadFacebookNative();
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                        analytics.logEvent(appContext, "Admob", "Banner", "Click");
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                        analytics.logEvent(appContext, "Admob", "Banner", "Closed");
                    }
                });
            } else {
                // AdMob disabled here hands off to Facebook without counting an attempt.
                loadFacebookNative();
            }
        } else {
            loadWebAd();
        }
    }

    private AdSize getBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp and truncates: 1080 px at density 2.625 gives 411.43, so the
        // adaptive banner is requested 411 dp wide.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive banner width for the device's current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds the rationale dialog for a storage request. The request code comes back in the
     * permission callbacks and picks the share target: 12 all, 13 fb, 14 wp, 15 ig.
     */
    private PermissionRequest buildPermissionDialog(int requestCode, String permission) {
        PermissionRequest.Builder builder = new PermissionRequest.Builder(this, requestCode, permission);

        builder.setRationale(appContext.getString(R.string.no_permission));
        builder.setPositiveButtonText(appContext.getString(R.string.exit_yes));
        builder.setNegativeButtonText(appContext.getString(R.string.exit_no));
        builder.setTheme(R.style.popupRationaleStyle);

        return builder.build();
    }

    /**
     * Renders the given view into a bitmap, has the helper save it and return a Uri, then opens a
     * system chooser for an image/jpeg ACTION_SEND. The exist flag is passed through to
     * saveShareImage; afterClick passes true once permission is held, and the permission callbacks
     * pass false.
     */
    private void shareImage(final View verseImg, boolean exist, String where) {
        Bitmap bitmap = appHelper.getBitmapFromView(verseImg);
        Uri uri = appHelper.saveShareImage(appContext, bitmap, exist, shareTitle, verseText, shareFileName, "", true);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // When the helper returns no Uri, no intent is built and nothing is shown.
        if (uri != null) {
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_text));
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));

            // "wp", "fb" and "ig" try to restrict the chooser to one installed app. "all" matches
            // no case, so every app accepting the intent is listed. The same happens when the
            // target app is not installed, because no package gets set.
            switch (where) {
                case "wp":
                    try {
                        if (appHelper.isWhatsappInstalled(appContext)) {
                            if (analytics != null) {
                                analytics.logEvent(appContext, "After", "Share image", "Whatsapp");
                            }
                            share.setPackage("com.whatsapp");
                        }
                    } catch (ActivityNotFoundException e) {
                    }
                    break;
                case "fb":
                    try {
                        if (appHelper.isFacebookInstalled(appContext)) {
                            if (analytics != null) {
                                analytics.logEvent(appContext, "After", "Share image", "Facebook");
                            }
                            // The first installed package in this order wins; if none of the four
                            // is installed, the share stays unrestricted.
                            if (appHelper.isPackageInstalled(appContext, "com.facebook.katana")) {
                                share.setPackage("com.facebook.katana");
                            } else if (appHelper.isPackageInstalled(appContext, "com.facebook.orca")) {
                                share.setPackage("com.facebook.orca");
                            } else if (appHelper.isPackageInstalled(appContext, "com.facebook.android")) {
                                share.setPackage("com.facebook.android");
                            } else if (appHelper.isPackageInstalled(appContext, "com.facebook.lite")) {
                                share.setPackage("com.facebook.lite");
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                    }
                    break;
                case "ig":
                    try {
                        if (appHelper.isInstagramInstalled(appContext)) {
                            if (analytics != null) {
                                analytics.logEvent(appContext, "After", "Share image", "Instagram");
                            }
                            share.setPackage("com.instagram.android");
                        }
                    } catch (ActivityNotFoundException e) {
                    }
                    break;
            }

            // The chooser is started only inside the Uri check, with the optional package set
            // above.
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
        }
    }

    /**
     * Needs the Facebook app installed, Facebook enabled and a container. The NativeAd and its
     * listener are kept in fields so onDestroy can release them.
     */
    private void loadFacebookNative() {
        if (adAttempts <= 6) {
            if (appHelper.isFacebookInstalled(this) && AppState.facebookEnabled && adContainer != null) {
                // Instantiate a NativeAd object.
                fbNativeAd = new NativeAd(this, getString(R.string.fb_native));
                fbAdListener = new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        //ad failed to load
                        analytics.logEvent(appContext, "Facebook", "Native", "Error: " + adError.getErrorMessage());
                        // On error the view is removed, the attempt counted and AdMob native
                        // tried, so the two native formats alternate until the counter passes six.
                        adContainer.removeView(fbAdContainerView);
                        incrementAdAttempts();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (fbNativeAd != null) {
                            // Unregister last ad
                            fbNativeAd.unregisterView();

                            // Add the Ad view into the ad container.
                            fbAdLayout = findViewById(R.id.native_banner_ad_container);
                            fbAdLayout.setVisibility(View.VISIBLE);
                            LayoutInflater inflater = LayoutInflater.from(VerseImageActivity.this);
                            // Inflate the Ad view.
                            fbAdContainerView = (LinearLayout) inflater.inflate(smallAdLayoutResId, fbAdLayout, false);
                            if (fbAdContainerView != null)
                                if (fbAdLayout != null) {
                                    fbAdLayout.addView(fbAdContainerView);

                                    fbIconView = fbAdContainerView.findViewById(R.id.native_ad_icon);
                                    TextView nativeAdTitle = fbAdContainerView.findViewById(R.id.native_ad_title);
                                    TextView nativeAdBody = fbAdContainerView.findViewById(R.id.native_ad_body);
                                    fbMediaView = fbAdContainerView.findViewById(R.id.native_ad_media);
                                    Button nativeAdCallToAction = fbAdContainerView.findViewById(R.id.native_ad_call_to_action);

                                    // Setting the Text
                                    nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
                                    nativeAdBody.setText(fbNativeAd.getAdBodyText());
                                    nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());

                                    // Add the AdChoices icon
                                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                                    AdOptionsView adOptionsView = new AdOptionsView(VerseImageActivity.this, fbNativeAd, fbAdLayout);
                                    adOptionsView.setIconColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
                                    adOptionsView.setSingleIcon(true);
                                    adOptionsView.setIconSizeDp(15);
                                    adChoicesContainer.removeAllViews();
                                    adChoicesContainer.addView(adOptionsView, 0);

                                    // Register the icon, title, body and CTA button to listen for clicks.
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(fbIconView);
                                    clickableViews.add(nativeAdTitle);
                                    clickableViews.add(nativeAdBody);
                                    clickableViews.add(nativeAdCallToAction);
                                    // The container, media view, icon view and the listed views
                                    // become the ad's clickable areas.
                                    fbNativeAd.registerViewForInteraction(fbAdContainerView, fbMediaView, fbIconView, clickableViews);
                                }
                        } else {
                            // A null ad at this point hands off to AdMob without counting an
                            // attempt.
                            analytics.logEvent(appContext, "Facebook", "Native", "Error: null onAdLoaded");
                            adContainer.removeView(fbAdContainerView);
                            loadAdmobNative();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        analytics.logEvent(appContext, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }
                };
                // Request an ad
                fbNativeAd.loadAd(fbNativeAd.buildLoadAdConfig().withAdListener(fbAdListener).build());
            } else {
                // Facebook skipped: count the attempt and try AdMob native.
                incrementAdAttempts();
                loadAdmobNative();
            }
        } else {
            loadWebAd();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebAd() {
        // Offline, the method does nothing and the slot stays empty.
        if (appHelper.isOnline(this)) {
            webView = findViewById(R.id.iframe_view);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                // Hardware layer from KitKat on, software layer on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                WebSettings webSettings = webView.getSettings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Third-party cookies are enabled only from Lollipop, where this method
                    // exists.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);
                webView.setWebViewClient(new WebViewClient() {
                    // http, https and market links go to the helper and return true, so the
                    // WebView does not follow them; other schemes and null return false, and the
                    // WebView handles them itself.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null) {
                            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) {
                                appHelper.openUrl(appContext, url);
                                return true;
                            }
                        }
                        return false;
                    }
                });

                // The page address is the server_url string, then "a/", then the app's package
                // name, then ".banner.html".
                String url = getResources().getString(R.string.server_url) + "a/" + getPackageName() + ".banner.html";
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Binds each asset view by id in the inflated layout, fills it from the ad, and calls
     * setNativeAd last so the SDK sees every registered view.
     */
    private void populateAdmobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        admobMediaView = adView.findViewById(R.id.admobnativead_media);
        adView.setMediaView(admobMediaView);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        // Icon, body and call to action may be missing, so check before trying to display them.

        if (nativeAd.getIcon() == null) {
            // With no icon, the first ad image stands in; with no images either, the icon view is
            // left empty.
            List<com.google.android.gms.ads.formats.NativeAd.Image> adImages = nativeAd.getImages();
            if (adImages.size() > 0) {
                ((ImageView) adView.getIconView()).setImageDrawable(adImages.get(0).getDrawable());
            }
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // There could be no body in an ad
        if (nativeAd.getBody() == null) {
            // INVISIBLE rather than GONE keeps the body's space, so the layout does not shift
            // between ads.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Media content is set after the media view was registered on the ad view above.
        admobMediaView.setMediaContent(nativeAd.getMediaContent());
        admobMediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);

        adView.setNativeAd(nativeAd);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing up through onBackPressed gives the up button the same referrer handling as back.
        onBackPressed();

        return true;
    }

    /**
     * Click handler taking the tapped view and dispatching on its id; it needs no registration in
     * onCreate.
     */
    public void afterClick(View v) {
        switch (v.getId()) {
            case R.id.bibleName:
            case R.id.imgVerse:
                // Both the book name and the image open MathaHolocau with a slide animation.
                startActivity(new Intent(this, MathaHolocau.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.btn_reload: {
                // Restarts this activity with CLEAR_TOP and finishes the current one, with a fade
                // between them.
                Intent i = new Intent(VerseImageActivity.this, VerseImageActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // From the daily verse no extras are sent, so the new instance reads the daily
                // verse again. Otherwise the same verse is sent with a fresh background index.
                // "ref" is never copied, so back on the reloaded screen opens MathaHolocau.
                if (!fromNotification) {
                    i.putExtra("ChapQuant", chapterCount);
                    i.putExtra("v_text", verseText);
                    i.putExtra("b_name", bookName);
                    i.putExtra("v_number", verseNumber);
                    i.putExtra("c_number", chapterNumber);
                    i.putExtra("b_id", bookId);
                    i.putExtra("imgBg", appHelper.getBackgroundIndex(appContext));
                }
                startActivity(i);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case R.id.btn_share:
                // Holding the permission shares at once with exist true; otherwise a request with
                // code 12 is made and onPermissionsGranted or onPermissionsDenied finishes the
                // share.
                if (EasyPermissions.hasPermissions(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareImage(verseImageLayout, true, "all");
                } else {
                    EasyPermissions.requestPermissions(buildPermissionDialog(12, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
                break;
            case R.id.btn_face:
                if (EasyPermissions.hasPermissions(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareImage(verseImageLayout, true, "fb");
                } else {
                    EasyPermissions.requestPermissions(buildPermissionDialog(13, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
                break;
            case R.id.btn_whats:
                if (EasyPermissions.hasPermissions(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareImage(verseImageLayout, true, "wp");
                } else {
                    EasyPermissions.requestPermissions(buildPermissionDialog(14, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
                break;
            case R.id.btn_ig:
                if (EasyPermissions.hasPermissions(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareImage(verseImageLayout, true, "ig");
                } else {
                    EasyPermissions.requestPermissions(buildPermissionDialog(15, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The denial is logged and the share still runs, with exist false, for the target mapped
        // from the request code.
        analytics.logEvent(appContext, "Permission", "Write external", "Denied");

        switch (requestCode) {
            case 12:
                shareImage(verseImageLayout, false, "all");
                break;
            case 13:
                shareImage(verseImageLayout, false, "fb");
                break;
            case 14:
                shareImage(verseImageLayout, false, "wp");
                break;
            case 15:
                shareImage(verseImageLayout, false, "ig");
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Same code-to-target mapping as the denied callback; both pass exist false.
        analytics.logEvent(appContext, "Permission", "Write external", "Granted");

        switch (requestCode) {
            case 12:
                shareImage(verseImageLayout, false, "all");
                break;
            case 13:
                shareImage(verseImageLayout, false, "fb");
                break;
            case 14:
                shareImage(verseImageLayout, false, "wp");
                break;
            case 15:
                shareImage(verseImageLayout, false, "ig");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // No referrer: start MathaHolocau with NEW_TASK and CLEAR_TOP so it is brought forward
        // before this screen closes.
        if (referrer == null || referrer.equals("")) {
            Intent i = new Intent(VerseImageActivity.this, MathaHolocau.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        // Runs in both cases; with a referrer, the user returns to whatever screen lies below.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appContext = VerseImageActivity.this;
        int layoutId;
        // Two layouts chosen by API level 21; each must contain every id looked up below,
        // including afterAds and verseImg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutId = R.layout.letters_looking;
        } else {
            layoutId = R.layout.weapons_wherewith;
        }
        setContentView(layoutId);
        ActionBar actionBar = getSupportActionBar();

        appHelper.setupWindow(appContext, getWindow());

        verseImageLayout = findViewById(R.id.verseImg);
        adContainer = findViewById(R.id.afterAds);
        HighlightTextView verseTextView = findViewById(R.id.verseTitle);
        TextView verseNumberTextView = findViewById(R.id.verseNumber);
        TextView pkgNameTextView = findViewById(R.id.pkgName);

        // The package name is printed on the verse image, so it appears in shared pictures.
        pkgNameTextView.setText(appContext.getPackageName());

        // Defaults used by any ad that loads before the sizing runnable runs.
        adLayoutResId = R.layout.speaking_jerusalem;
        smallAdLayoutResId = R.layout.them_apostles;
        verseTextSize = 15;

        if (actionBar != null)
            actionBar.hide();

        if (analytics != null)
            analytics.logScreen(this, "After");

        // Ads are skipped when offline or when either preference flag "isPurchased" or "noBanner"
        // is true.
        SharedPreferences pref_remove_ad = appHelper.getPreferences(appContext);

        boolean isPurchased = pref_remove_ad.getBoolean("isPurchased", false);
        boolean noBanner = pref_remove_ad.getBoolean("noBanner", false);

        if (appHelper.isOnline(appContext)) {
            if (!noBanner && !isPurchased) {
                // Provider 0 clears the container, then loads Facebook; 1 loads Facebook, 2 AdMob
                // native, 3 the web banner; other values load nothing.
                switch (appHelper.getAdProvider(this)) {
                    case 0:
                        if (adContainer != null) adContainer.removeAllViews();
                        loadFacebookNative();
                        break;
                    case 1:
                        loadFacebookNative();
                        break;
                    case 2:
                        loadAdmobNative();
                        break;
                    case 3:
                        loadWebAd();
                        break;
                }
            }
        }

        // Intent extras win over saved state, so the saved-state branch runs only when the intent
        // carries no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chapterCount = extras.getInt("ChapQuant");
            verseText = extras.getString("v_text");
            bookName = extras.getString("b_name");

            verseNumber = extras.getInt("v_number");
            chapterNumber = extras.getInt("c_number");
            bookId = extras.getInt("b_id");
            backgroundIndex = extras.getInt("imgBg");

            referrer = extras.getString("ref");
            extras.getString("from");

        } else if (savedInstanceState != null) {
            chapterCount = savedInstanceState.getInt("ChapQuant");
            verseText = savedInstanceState.getString("v_text");
            bookName = savedInstanceState.getString("b_name");

            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");
            backgroundIndex = savedInstanceState.getInt("imgBg");

            referrer = savedInstanceState.getString("ref");
        } else {
            // Neither source exists: load the daily verse, whose list holds verse number, book id,
            // chapter, book name and text at indexes 0 to 4.
            fromNotification = true;
            BibleRepository bibleDatabase = new BibleRepository(appContext);
            bibleDatabase.open();

            ArrayList<String> dailyVerse = bibleDatabase.getDailyVerse();
            // An empty list leaves the verse fields at zero or null and skips the chapter count
            // lookup.
            if (dailyVerse.size() > 0) {
                verseText = dailyVerse.get(4);
                bookName = dailyVerse.get(3);
                verseNumber = Integer.parseInt(dailyVerse.get(0));
                chapterNumber = Integer.parseInt(dailyVerse.get(2));
                bookId = Integer.parseInt(dailyVerse.get(1));
                chapterCount = bibleDatabase.getChapterCount(bookId);
                backgroundIndex = appHelper.getBackgroundIndex(appContext);
            }
            bibleDatabase.close();
        }

        // The ints are appended as digits, not added: book 1, chapter 12, verse 3 gives the
        // package name followed by "_1123".
        shareFileName = getPackageName() + "_" + bookId + chapterNumber + verseNumber;

        verseImageLayout.setBackground(appHelper.getBackgroundDrawable(appContext, backgroundIndex));
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        verseImageLayout.startAnimation(fadeIn);

        // The quoted string is what gets sized and shown, and both click handlers and the runnable
        // reuse it.
        String verse = "\"" + verseText + "\"";

        // Also the title passed to saveShareImage, for example bookName followed by " 3:16".
        shareTitle = bookName + " " + chapterNumber + ":" + verseNumber;

        int adjustedVerseFontSize = appHelper.adjustTextSize(verseTextSize, verse);

        verseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, adjustedVerseFontSize);
        verseTextView.setText(verse);
        verseNumberTextView.setText(shareTitle);

        // Both the verse and its reference open the chapter through the helper with the same
        // arguments.
        verseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.openChapter(appContext, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1);
            }
        });
        verseNumberTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.openChapter(appContext, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1);
            }
        });

        // Pick the ad layouts and verse text size from the ad container's height in dp
        adContainer.post(adSizeRunnable = new Runnable() {
            @Override
            public void run() {
                // Read inside the posted runnable because in onCreate the container has not been
                // measured yet and reports a height of zero.
                int heightPixels = adContainer.getHeight();

                int heightDp = appHelper.pxToDp(appContext, heightPixels);

                // Bands in dp: up to 150, 151–190, 191–200 and above 200. The layouts set earlier
                // match the 151–190 band and stay in effect until this runs.
                if (heightDp <= 150) {
                    adLayoutResId = R.layout.certain_departing;
                    smallAdLayoutResId = R.layout.slaughter_nakedness;
                    verseTextSize = 9;
                } else if (heightDp > 150 && heightDp <= 190) {
                    adLayoutResId = R.layout.speaking_jerusalem;
                    smallAdLayoutResId = R.layout.them_apostles;
                    verseTextSize = 12;
                } else if (heightDp > 190 && heightDp <= 200) {
                    adLayoutResId = R.layout.publish_therefore;
                    smallAdLayoutResId = R.layout.tempting_according;
                    verseTextSize = 13;
                } else {
                    adLayoutResId = R.layout.wheresoever_reign;
                    smallAdLayoutResId = R.layout.against_nothing;
                    verseTextSize = 17;
                }
                // Only the verse text is resized; an ad already inflated keeps the layout it was
                // built with.
                verseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, appHelper.adjustTextSize(verseTextSize, verse));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases every ad object that was created, since any loader may have run during the
        // fallback chain.
        super.onDestroy();

        if (admobNativeAdView != null) {
            admobNativeAdView.destroy();
        }
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (admobMediaView != null)
            admobMediaView.removeAllViews();
        if (adContainer != null) {
            // Removing the pending runnable keeps it from touching views of a destroyed activity.
            adContainer.removeCallbacks(adSizeRunnable);
        }
        if (adContainer != null)
            adContainer.removeAllViews();
        // Destroyed and nulled so no later callback finds this ad.
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
            fbNativeAd.unregisterView();
            fbNativeAd = null;
        }
        if (fbAdLayout != null) {
            fbAdLayout.removeAllViews();
            fbAdLayout = null;
        }
        if (fbAdListener != null) {
            fbAdListener = null;
        }
        if (fbIconView != null)
            fbIconView.destroy();
        if (fbMediaView != null)
            fbMediaView.destroy();
    }

    @Override
    public void onPause() {
        // The web view is paused only while online, mirroring onResume.
        if (appHelper.isOnline(this)) {
            if (webView != null) {
                webView.onPause();
            }
        }
        if (admobBannerView != null) {
            admobBannerView.pause();
        }

        // If the activity pauses before the runnable has run, it is dropped and the initial
        // layouts and text size stay in effect.
        if (adContainer != null) {
            adContainer.removeCallbacks(adSizeRunnable);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        // Resumes the banner paused in onPause before the activity itself resumes.
        if (admobBannerView != null) {
            admobBannerView.resume();
        }
        if (appHelper.isOnline(this)) {
            if (webView != null) {
                webView.onResume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Keys match the intent extras so onCreate reads both sources the same way;
        // fromNotification is not saved.
        savedInstanceState.putInt("ChapQuant", chapterCount);
        savedInstanceState.putString("v_text", verseText);
        savedInstanceState.putString("b_name", bookName);

        savedInstanceState.putInt("v_number", verseNumber);
        savedInstanceState.putInt("c_number", chapterNumber);
        savedInstanceState.putInt("b_id", bookId);
        savedInstanceState.putInt("imgBg", backgroundIndex);

        savedInstanceState.putString("ref", referrer);
    }
}
