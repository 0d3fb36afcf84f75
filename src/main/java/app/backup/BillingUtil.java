package app.backup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import app.util.AppUtils;
import it.obrivan.moviestowatch.R;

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
    /**
     * The pro offer, once it shows.
     */
    public AlertDialog proDialog;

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
     * The pro offer (the drawer's "Get Pro", the settings' colour themes): buy pro, or restore a
     * purchase made before. Its buttons are wired once it shows, so that a tap reaches buyPro.
     */
    public void launchPurchase(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.nav_pro)
                .setMessage(R.string.pro_offer)
                .setPositiveButton(R.string.pro_buy, null)
                .setNeutralButton(R.string.pro_restore, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogShowListener(this, activity));
        dialog.show();
    }

    public void bindDialogButtons(Activity activity, DialogInterface dialog) {
        proDialog = (AlertDialog) dialog;
        ActionClickListener listener = new ActionClickListener(this, activity);
        proDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);
        proDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(listener);
    }

    /**
     * A button of the pro offer. "Restore" looks for an earlier purchase; "Buy" asks the store for
     * the pro product, and the purchase flow starts once its details arrive.
     */
    public void buyPro(Activity activity, View button) {
        proDialog.dismiss();
        if (button == proDialog.getButton(DialogInterface.BUTTON_NEUTRAL)) {
            restorePurchases(activity);
            return;
        }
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
        } else {
            new IntCallbackAdapter2(new FinishCallbackAdapter(this)).onValue(result.getResponseCode());
        }
    }

    /**
     * The end of a purchase flow. A new pro purchase unlocks pro; a user who backed out is not
     * told of an error.
     */
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        int code = result.getResponseCode();
        if (code != BillingClient.BillingResponseCode.OK) {
            Task then = code == BillingClient.BillingResponseCode.USER_CANCELED ? ResetAction.INSTANCE : new FinishCallbackAdapter(this);
            new IntCallbackAdapter2(then).onValue(code);
        } else if (!proPurchased && ownsPro(purchases)) {
            unlock();
        }
    }

    /**
     * Looks up what the account owns in the store, behind a progress dialog.
     */
    public void restorePurchases(Activity activity) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.please_wait));
        progress.setCancelable(false);
        progress.show();
        Purchase.PurchasesResult owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        new ProgressDialogCallback(this, progress).onPurchasesUpdated(owned.getBillingResult(), owned.getPurchasesList());
    }

    public void onRestoreResult(ProgressDialog progress, BillingResult result, List purchases) {
        progress.dismiss();
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && ownsPro(purchases)) {
            if (!proPurchased) {
                unlock();
            }
        } else {
            new IntCallbackAdapter2(new FinishCallbackAdapter(this)).onValue(result.getResponseCode());
        }
    }

    /**
     * Pro is bought: the changes waiting for the backend are pushed first, so that the screens
     * rebuilt with pro start from the synced state.
     */
    public void unlock() {
        AppUtils.pushDeltas(context, new SettingsCallbackAdapter(this, true));
    }

    /**
     * The push is over: pro unlocks whether or not it reached the backend, and the open screens
     * are told.
     */
    public void syncProState(boolean unlocked, boolean synced) {
        if (unlocked && !proPurchased) {
            proPurchased = true;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cinemaniac_purchase_evt"));
        }
    }

    /**
     * Uses up a purchase that is not pro, so that it can be bought again.
     */
    public void consume(String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, new StringCallbackAdapter(this));
    }

    public void onConsumeResult(BillingResult result, String purchaseToken) {
        // A purchase that could not be used up is tried again at the next start.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            new IntCallbackAdapter2(ResetAction.INSTANCE).onValue(result.getResponseCode());
        }
    }

    /**
     * A billing error: its code is logged, then the given task runs.
     */
    public static void notifyFailure(Task then, int code) {
        Log.w("BillingUtil", "Billing error " + code);
        then.execute();
    }

    public void onBillingError() {
        Toast.makeText(context, R.string.pro_error, Toast.LENGTH_LONG).show();
    }

    /**
     * For errors that the user need not hear of.
     */
    public static void doNothing() {
    }

    public static class PurchaseReceiver extends BroadcastReceiver {
        private final Activity activity;

        public PurchaseReceiver(Activity activity) {
            this.activity = activity;
        }

        /**
         * The thanks show first; the screen is then rebuilt with pro.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ActivityDiscoverTask(activity));
            handler.post(new ActivityStartTask(activity));
        }

        public static void showUnlockMessage(Activity activity) {
            Toast.makeText(activity, R.string.pro_unlocked, Toast.LENGTH_LONG).show();
        }

        public static void recreateActivity(Activity activity) {
            activity.recreate();
        }
    }
}
