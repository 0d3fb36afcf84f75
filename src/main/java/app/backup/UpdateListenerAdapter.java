/*
 * A SKU-details response listener that forwards each billing result and details list unchanged to
 * the held BillingUtil's onSkuDetailsResult, keeping no state itself.
 */
package app.backup;

import java.util.List;

public final class UpdateListenerAdapter implements com.android.billingclient.api.SkuDetailsResponseListener {
    private final BillingUtil billingUtil;

    public UpdateListenerAdapter(BillingUtil billingUtil) {
        this.billingUtil = billingUtil;
    }

    @Override
    public final void onSkuDetailsResponse(com.android.billingclient.api.BillingResult result, List list) {
        this.billingUtil.onSkuDetailsResult(result, list);
    }
}
