package app.backup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Once the billing client is connected, learns from the purchases it holds whether pro is
 * unlocked.
 */
public class BillingSetupListener implements BillingClientStateListener {
    private final BillingUtil billingUtil;

    public BillingSetupListener(BillingUtil billingUtil) {
        this.billingUtil = billingUtil;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Purchase.PurchasesResult owned = billingUtil.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            BillingUtil.proPurchased = owned.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && BillingUtil.ownsPro(owned.getPurchasesList());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
