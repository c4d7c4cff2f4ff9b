/*
 * Holds one Facebook Audience Network interstitial, loads it with the fb_inter unit id, and shows
 * it only once it reports loaded. After each dismissal, non-premium users get the same ad object
 * reloaded with the same listener. An error instead starts a whole new load, and these retries
 * stop once the shared failure counter reaches 3.
 */
package catholic.bible.free.offline;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public enum FacebookInterstitial {

    INSTANCE;

    public InterstitialAd interstitial;
    private final Analytics analytics = Analytics.INSTANCE;
    private final AppHelper helper = AppHelper.INSTANCE;

    public boolean showInterstitial(Context context) {
        // Starts true and is cleared on every path that shows nothing; the premium path leaves it
        // true, so a premium user sees the paywall and the caller gets true.
        boolean shown = true;
        if (helper.isPremium(context)) helper.showPaywall(context, "");
        else if (interstitial != null && interstitial.isAdLoaded()) {
            if (!interstitial.show()) shown = false;
        } else {
            shown = false;
        }
        return shown;
    }

    public void loadInterstitial(final Context context) {
        interstitial = new InterstitialAd(context, context.getResources().getString(R.string.fb_inter));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                analytics.logEvent(context, "Facebook Ads", "Interstitial", "Closed");
                // Reloads the same ad object with this same listener, so click and close logging
                // carry on for the next ad.
                if (!helper.isPremium(context)) interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(this).build());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                TogetherRemembrance.facebookFailures += 1;
                // The shared counter is not reset here; starting from zero, the first two errors
                // start a fresh load, which replaces the interstitial field, and later errors only
                // log.
                if (TogetherRemembrance.facebookFailures < 3) {
                    loadInterstitial(context);
                }
                analytics.logEvent(context, "Facebook Ads", "Interstitial", "Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                analytics.logEvent(context, "Facebook Ads", "Interstitial", "Click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitial.loadAd(interstitial.buildLoadAdConfig()
                .withAdListener(listener)
                .build());
    }
}
