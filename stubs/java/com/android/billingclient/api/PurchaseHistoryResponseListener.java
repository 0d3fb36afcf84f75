// Stand-in for Google Play Billing's PurchaseHistoryResponseListener (com.android.billingclient:billing):
// the answer to a purchase-history query.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
