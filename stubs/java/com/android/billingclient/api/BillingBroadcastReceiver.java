// Stand-in for Google Play Billing's internal purchase-broadcast receiver
// (com.android.billingclient:billing): on the store's purchases-updated broadcast it reports the
// purchases owned. Fields keep the names MainActivity reads: b whether it is registered, c its
// manager.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillingBroadcastReceiver extends BroadcastReceiver {

    public boolean b;
    public final BillingBroadcastManager c;
    private final PurchasesUpdatedListener listener;

    BillingBroadcastReceiver(BillingBroadcastManager manager, PurchasesUpdatedListener listener) {
        this.c = manager;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onPurchasesUpdated(BillingResults.l, BillingClientImpl.ownedPurchases());
    }
}
