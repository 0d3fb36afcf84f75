// Stand-in for Google Play Billing's internal table of ready-made results
// (com.android.billingclient:billing). MainActivity reads four of them, under these names.
package com.android.billingclient.api;

public final class BillingResults {

    public static final BillingResult c = new BillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
    public static final BillingResult d = new BillingResult(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
    public static final BillingResult l = new BillingResult(BillingClient.BillingResponseCode.OK);
    public static final BillingResult m = new BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);

    private BillingResults() {
    }
}
