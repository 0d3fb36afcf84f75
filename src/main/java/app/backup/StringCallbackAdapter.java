/*
 * Billing-library consume listener that hands the result and the purchase token to
 * BillingUtil.onConsumeResult unchanged.
 */
package app.backup;

public final class StringCallbackAdapter implements com.android.billingclient.api.ConsumeResponseListener {
    private final BillingUtil billingUtil;

    public StringCallbackAdapter(BillingUtil billingUtil) {
        this.billingUtil = billingUtil;
    }

    @Override
    public final void onConsumeResponse(com.android.billingclient.api.BillingResult result, String token) {
        this.billingUtil.onConsumeResult(result, token);
    }
}
