package app.backup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Keeps what the billing client reports about the "pro" purchase, and starts that purchase.
 */
public class BillingUtil {
    /**
     * The in-app product that unlocks "pro".
     */
    public static final String PRO_SKU = "pro";
    /**
     * Set only when the billing client reports the pro purchase in this process.
     */
    public static boolean proPurchased;

    /**
     * The application's context, which the billing client is built with.
     */
    public Context context;
    /**
     * Set by MainActivity when it connects the client.
     */
    public BillingClientImpl billingClient;
    /**
     * The activity that asked for the purchase flow, until the product details arrive.
     */
    public Activity purchaseActivity;

    public BillingUtil(Context context) {
        this.context = context;
    }

    public static boolean isProUnlocked(Context context) {
        return proPurchased;
    }

    /**
     * True when the list holds a completed purchase of the pro product.
     */
    public static boolean ownsPro(List purchases) {
        if (purchases != null) {
            for (Object item : purchases) {
                Purchase purchase = (Purchase) item;
                if (PRO_SKU.equals(purchase.getSku())
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registered by MainActivity for the local "cinemaniac_purchase_evt" broadcast.
     */
    public static BroadcastReceiver createPurchaseReceiver(Activity activity) {
        return new PurchaseReceiver(activity);
    }

    /**
     * Asks the store for the pro product; the flow starts once its details arrive.
     */
    public void launchPurchase(Activity activity) {
        purchaseActivity = activity;
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(PRO_SKU))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new UpdateListenerAdapter(this));
    }

    public void onSkuDetailsResult(BillingResult result, List details) {
        // Without the product there is nothing to sell, and no flow starts.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                && details != null && !details.isEmpty() && purchaseActivity != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails((SkuDetails) details.get(0))
                    .build();
            billingClient.launchBillingFlow(purchaseActivity, flowParams);
        }
    }

    /**
     * A new pro purchase unlocks pro and tells the open screens, which rebuild themselves.
     */
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                && !proPurchased && ownsPro(purchases)) {
            proPurchased = true;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cinemaniac_purchase_evt"));
        }
    }

    public static class PurchaseReceiver extends BroadcastReceiver {
        private final Activity activity;

        public PurchaseReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            recreateActivity(activity);
        }

        public static void recreateActivity(Activity activity) {
            activity.recreate();
        }
    }
}
