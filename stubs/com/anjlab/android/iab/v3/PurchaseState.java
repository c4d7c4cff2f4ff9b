// Stand-in for anjlab in-app billing (PurchaseState): the state of a purchase, by Play's purchaseState number.
package com.anjlab.android.iab.v3;

public enum PurchaseState {
    PurchasedSuccessfully, Canceled, Refunded, SubscriptionExpired
}
