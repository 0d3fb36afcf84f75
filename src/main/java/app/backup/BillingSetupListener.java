package app.backup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * Once the billing client is connected, learns from the purchases it holds whether pro is
 * unlocked, then goes through the account's purchase history.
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
            billingUtil.billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new MessageListener(this));
        }
    }

    /**
     * Pro is kept; anything else bought with the account (a consumable) is used up.
     */
    public void onPurchases(BillingResult result, List purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Object item : purchases) {
                PurchaseHistoryRecord record = (PurchaseHistoryRecord) item;
                if (!BillingUtil.PRO_SKU.equals(record.getSku())) {
                    billingUtil.consume(record.getPurchaseToken());
                }
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
