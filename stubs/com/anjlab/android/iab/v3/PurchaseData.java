// Stand-in for anjlab in-app billing (PurchaseData): the details of a purchase, read from Play's purchase JSON.
package com.anjlab.android.iab.v3;

import java.util.Date;

public class PurchaseData {

    public String orderId;
    public String productId;
    public Date purchaseTime;
    public PurchaseState purchaseState;
    public boolean autoRenewing;
}
