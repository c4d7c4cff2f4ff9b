package catholic.bible.free.offline;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * The application: starts the helper and the analytics backends, and holds the ad and location
 * state that outlives a screen.
 */
public class TogetherRemembrance extends Application {

    private static TogetherRemembrance instance;

    public static Location lastLocation;
    public static boolean interstitialLoaded;
    public static int interstitialFailures;
    public static int facebookFailures;
    public static int adMode;
    public static int purchaseReturnFlag;

    private int openCount;
    private int pendingAction;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppHelper.INSTANCE.initialize(this);
        Analytics.INSTANCE.initFirebase(this);
        Analytics.INSTANCE.initFacebook(this);
        // The remove-ads screen offers subscribing only where in-app billing is available.
        AppHelper.INSTANCE.getPreferences(this).edit()
                .putInt("canbuy", BillingProcessor.isIabServiceAvailable(this) ? 1 : 0).apply();
    }

    public static TogetherRemembrance getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** How many screens have been opened since the app started. */
    public int getOpenCount() {
        return openCount;
    }

    void countOpen() {
        openCount++;
    }

    /** The intro page action (a string id) waiting to be replayed, or 0. */
    public int getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(int action) {
        pendingAction = action;
    }
}
