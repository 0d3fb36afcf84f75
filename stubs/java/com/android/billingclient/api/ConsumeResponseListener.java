// Stand-in for Google Play Billing's ConsumeResponseListener (com.android.billingclient:billing):
// the answer to a consume request.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
