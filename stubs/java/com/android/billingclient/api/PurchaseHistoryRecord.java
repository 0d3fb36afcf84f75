// Stand-in for Google Play Billing's PurchaseHistoryRecord (com.android.billingclient:billing): the
// record of a past purchase.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getSku() {
        return purchase.getSku();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }
}
