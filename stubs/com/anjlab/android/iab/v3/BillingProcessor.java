// Stand-in for anjlab in-app billing (BillingProcessor), which wraps Google Play Billing. There is no store here:
// initialisation reports ready, every purchase attempt fails with "billing unavailable", and no purchase is valid.
// Only a test may record a purchase, through recordTestPurchase; nothing in the app calls it.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** Play's BILLING_UNAVAILABLE response code. */
    private static final int BILLING_UNAVAILABLE = 3;
    private static final List<BillingProcessor> connectedProcessors = new ArrayList<>();
    private static final Map<String, PurchaseInfo> testPurchases = new HashMap<>();

    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    /** Like the library's constructor, this starts initialisation at once. */
    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
        initialize();
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void initialize() {
        if (connected) return;
        connected = true;
        connectedProcessors.add(this);
        mainHandler.post(() -> {
            if (connected) handler.onBillingInitialized();
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSubscriptionUpdateSupported() {
        return true;
    }

    /** No purchase screen exists here: the attempt fails and the handler hears of it. */
    public boolean subscribe(Activity activity, String productId) {
        mainHandler.post(() -> {
            if (connected)
                handler.onBillingError(BILLING_UNAVAILABLE, new IllegalStateException("Billing unavailable: " + productId));
        });
        return false;
    }

    /** Only a purchase recorded by recordTestPurchase is valid. */
    public boolean isValidPurchaseInfo(PurchaseInfo purchaseInfo) {
        return purchaseInfo != null && testPurchases.get(purchaseInfo.purchaseData.productId) == purchaseInfo;
    }

    public void release() {
        connected = false;
        connectedProcessors.remove(this);
    }

    /**
     * For tests only: records a purchase of productId and hands it to every connected processor's
     * handler (onProductPurchased), as the library does when Play reports a successful purchase.
     */
    public static PurchaseInfo recordTestPurchase(String productId) {
        String json;
        try {
            json = new JSONObject()
                    .put("orderId", "TEST." + productId)
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", PurchaseState.PurchasedSuccessfully.ordinal())
                    .put("autoRenewing", true)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PurchaseInfo info = new PurchaseInfo(json, "test-signature");
        testPurchases.put(productId, info);
        for (BillingProcessor processor : new ArrayList<>(connectedProcessors))
            processor.handler.onProductPurchased(productId, info);
        return info;
    }
}
