/*
 * Sends app events and screen views to Firebase Analytics and to the Facebook app events logger,
 * each only after AppHelper.canTrack agrees. Both backends stay null until initFirebase or
 * initFacebook runs, and until then calls are dropped for that backend without error. trackEvent,
 * trackScreen and setScreen only forward to logEvent and logScreen.
 */
package catholic.bible.free.offline;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public enum Analytics {

    INSTANCE;

    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Static, unlike the Firebase field, and set only by initFacebook.
     */
    private static AppEventsLogger facebookLogger;

    public void initFacebook(Context context) {
        facebookLogger = AppEventsLogger.newLogger(context);
    }

    public void logScreen(Activity activity, String title) {
        if (firebaseAnalytics != null && AppHelper.INSTANCE.canTrack(activity)) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, title);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getLocalClassName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    public void logEvent(Context context, String category, String action, String label) {
        if (AppHelper.INSTANCE.canTrack(context)) {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Action", action);
                bundle.putString("Label", label);
                // Spaces become underscores because Firebase event names take only letters, digits
                // and underscores; for example "Facebook Ads" is logged as "Facebook_Ads".
                firebaseAnalytics.logEvent(category.replaceAll(" ", "_"), bundle);
            }
            if (facebookLogger != null) {
                Bundle params = new Bundle();
                // Facebook gets the action as the parameter key and the label as its value, for
                // example event "Admob" with {"Interstitial": "Click"}.
                params.putString(action, label);
                facebookLogger.logEvent(category, params);
            }
        }
    }

    public void initFirebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackEvent(Context context, String category, String action, String label) {
        logEvent(context, category, action, label);
    }

    public void trackScreen(Activity activity, String title) {
        logScreen(activity, title);
    }

    public void setScreen(Activity activity, String title) {
        logScreen(activity, title);
    }
}
