// Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient:billing):
// the outcome of connecting to the billing service.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
