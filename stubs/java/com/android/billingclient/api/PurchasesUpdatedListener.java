// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing):
// purchases made or changed, including the end of a purchase flow.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases);
}
