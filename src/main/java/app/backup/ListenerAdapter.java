/*
 * A purchases-updated listener that forwards each billing result and purchase list unchanged to
 * the held BillingUtil's onPurchasesUpdated, keeping no state itself.
 */
package app.backup;

import java.util.List;

public final class ListenerAdapter implements com.android.billingclient.api.PurchasesUpdatedListener {
    private final BillingUtil billingUtil;

    public ListenerAdapter(BillingUtil billingUtil) {
        this.billingUtil = billingUtil;
    }

    @Override
    public final void onPurchasesUpdated(com.android.billingclient.api.BillingResult result, List list) {
        this.billingUtil.onPurchasesUpdated(result, list);
    }
}
