/*
 * Keeps one process-wide Google interstitial ad, loads it with the last known location when there
 * is one, and shows it on request. Loading and the listener callbacks share state through static
 * fields on TogetherRemembrance: a loaded flag that controls whether the ad may be shown, and a
 * failure counter that caps automatic retries. loadInterstitial must run before showInterstitial
 * can show anything. Each close reloads with a second unit id taken from resources, so the cycle
 * is load, show, close, load.
 */
package catholic.bible.free.offline;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public enum AdmobInterstitial {

    INSTANCE;

    public InterstitialAd interstitial;
    private boolean shown;
    private final Analytics analytics = Analytics.INSTANCE;
    private final AppHelper helper = AppHelper.INSTANCE;

    private void buildAndLoad() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The location comes from the shared field that location updates fill in; until a fix
        // arrives, the request is sent without one.
        Location location = TogetherRemembrance.lastLocation;
        if (location != null)
            builder.setLocation(location);
        interstitial.loadAd(builder.build());
    }

    /**
     * The shared loaded flag is cleared before the new ad is created, so a true left over from an
     * earlier ad cannot let showInterstitial show one that is still loading.
     */
    public void loadInterstitial(final String adUnitId, final Context context) {
        interstitial = null;
        TogetherRemembrance.interstitialLoaded = false;
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adUnitId);
        buildAndLoad();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                // Called when the user has left the app.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                TogetherRemembrance.interstitialLoaded = false;
                // Each failure adds one to the shared counter, which is not reset in this file. A
                // new load happens only while the total stays below 3, so starting from zero the
                // first two failures retry and later ones stop.
                TogetherRemembrance.interstitialFailures += 1;
                if (TogetherRemembrance.interstitialFailures < 3) {
                    loadInterstitial(adUnitId, context);
                }
                analytics.logEvent(context, "Admob", "Interstitial", "Failed: " + error.toString());
            }

            @Override
            public void onAdClicked() {
                analytics.logEvent(context, "Admob", "Interstitial", "Click");
            }

            @Override
            public void onAdLoaded() {
                TogetherRemembrance.interstitialLoaded = true;
            }

            @Override
            public void onAdClosed() {
                analytics.logEvent(context, "Admob", "Interstitial", "Closed");
                // After a close, the next ad uses the admob_inter_next unit id rather than the id
                // passed to the first load.
                loadInterstitial(context.getResources().getString(R.string.admob_inter_next), context);
            }
        });
    }

    /**
     * Returns whether show() was called. Premium users get the paywall and the result is false.
     * When adMode is 1, the shared loaded flag is enough to show the ad; otherwise the ad's own
     * isLoaded must also be true.
     */
    public synchronized boolean showInterstitial(Context context) {
        shown = false;
        if (helper.isPremium(context)) {
            helper.showPaywall(context, "");
        } else if (interstitial != null) {
            if (TogetherRemembrance.interstitialLoaded) {
                if (TogetherRemembrance.adMode == 1) {
                    shown = true;
                    interstitial.show();
                } else if (interstitial.isLoaded()) {
                    shown = true;
                    interstitial.show();
                }
            }
        }
        return shown;
    }
}
