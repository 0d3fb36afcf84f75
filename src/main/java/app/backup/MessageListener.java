/*
 * Adapts the billing library's purchase-history callback to BillingSetupListener.onPurchases,
 * passing the result and the purchase list through unchanged.
 */
package app.backup;

import java.util.List;

public final class MessageListener implements com.android.billingclient.api.PurchaseHistoryResponseListener {
    private final BillingSetupListener listener;

    public MessageListener(BillingSetupListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPurchaseHistoryResponse(com.android.billingclient.api.BillingResult result, List purchases) {
        this.listener.onPurchases(result, purchases);
    }
}
