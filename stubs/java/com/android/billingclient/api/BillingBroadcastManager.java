// Stand-in for Google Play Billing's internal broadcast manager (com.android.billingclient:billing):
// holds the receiver of the store's purchase broadcasts. MainActivity registers that receiver
// itself, so the fields keep the names its code reads: a the context, b the receiver.
package com.android.billingclient.api;

import android.content.Context;

public class BillingBroadcastManager {

    public final Context a;
    public final BillingBroadcastReceiver b;

    BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.a = context;
        this.b = new BillingBroadcastReceiver(this, listener);
    }
}
