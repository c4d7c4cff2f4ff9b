// Stand-in for anjlab in-app billing (PurchaseInfo): a purchase's JSON, its signature and the parsed PurchaseData.
// Here only BillingProcessor.recordTestPurchase (a test's call) ever makes one.
package com.anjlab.android.iab.v3;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class PurchaseInfo {

    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = parseResponseData(responseData);
    }

    private static PurchaseData parseResponseData(String responseData) {
        try {
            JSONObject json = new JSONObject(responseData);
            PurchaseData data = new PurchaseData();
            data.orderId = json.optString("orderId");
            data.productId = json.optString("productId");
            data.purchaseTime = new Date(json.optLong("purchaseTime", 0));
            data.purchaseState = PurchaseState.values()[json.optInt("purchaseState", 0)];
            data.autoRenewing = json.optBoolean("autoRenewing");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
