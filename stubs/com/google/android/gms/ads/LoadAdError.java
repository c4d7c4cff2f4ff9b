// Stand-in for Google Mobile Ads (LoadAdError): the "no fill" error every load reports here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "Code: " + code + ", Message: " + message + ", Domain: " + domain;
    }

    /** Reports "no fill" to the listener, later on the main thread, as the SDK delivers its callbacks. */
    static void noFill(final AdListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null)
                    listener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    /** The listener as it is when the callback runs (callers may set it after loadAd). */
    interface AdListenerSource {
        AdListener listener();
    }
}
