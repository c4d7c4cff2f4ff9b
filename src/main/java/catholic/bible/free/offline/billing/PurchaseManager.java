package catholic.bible.free.offline.billing;

import android.content.Context;

/**
 * The purchase record that SubscriptionActivity stores, encoded, under "purchaseInfo" in the
 * app preferences after a valid purchase.
 */
public class PurchaseManager {

    private static PurchaseManager instance;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Reads the stored purchase record back from the preferences; "" when nothing was bought.
     */
    public String getPurchaseInfo(Context context) {
        return context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE)
                .getString("purchaseInfo", "");
    }
}
