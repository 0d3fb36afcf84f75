// Stand-in for Google Play Billing's client (com.android.billingclient:billing), a billing service
// that is not rebuilt here. There is no store to bind: the client serves in-process and is
// connected once built, so a startConnection (MainActivity inlines one) reports OK at once. It
// answers unpaid: no purchases, no products, and a purchase flow ends as if the user backed out.
// Only a test's own call (addPurchaseForTest, addSkuDetailsForTest, resetForTest) changes that.
// MainActivity reads the client's internals, so the fields a, b, d, e, g and the inner class a
// keep the names that its code uses.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClientImpl extends BillingClient {

    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<SkuDetails> products = new ArrayList<>();

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** Library version, sent along when binding the service. */
    public String b = "3.0.3";
    /** Receiver of the store's purchase broadcasts. */
    public BillingBroadcastManager d;
    /** Application context. */
    public Context e;
    /** Connection to the billing service, while one is being made. */
    public a g;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingClientImpl(boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.e = context.getApplicationContext();
        this.listener = listener;
        this.d = new BillingBroadcastManager(e, listener);
        this.a = 2;
    }

    /** Stand-in only: a test makes the user own this purchase. */
    public static synchronized void addPurchaseForTest(Purchase purchase) {
        purchases.add(purchase);
    }

    /** Stand-in only: a test offers this product for sale. */
    public static synchronized void addSkuDetailsForTest(SkuDetails skuDetails) {
        products.add(skuDetails);
    }

    /** Stand-in only: back to no purchases and no products. */
    public static synchronized void resetForTest() {
        purchases.clear();
        products.clear();
    }

    static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(purchases);
    }

    /** The connection to the billing service; setup succeeds once it is connected. */
    public class a implements ServiceConnection {

        private final BillingClientStateListener stateListener;

        /** The second parameter is unused: callers pass null. */
        public a(BillingClientStateListener stateListener, Void unused) {
            this.stateListener = stateListener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BillingClientImpl.this.a = 2;
            stateListener.onBillingSetupFinished(BillingResults.l);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BillingClientImpl.this.a = 0;
            stateListener.onBillingServiceDisconnected();
        }
    }

    @Override
    public boolean isReady() {
        return a == 2;
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return BillingResults.m;
        }
        if (params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        // No purchase screen exists here: the flow is left as a user leaves it.
        mainHandler.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return BillingResults.l;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(BillingResults.m, null);
        }
        return new Purchase.PurchasesResult(BillingResults.l, ownedPurchases());
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        if (!isReady()) {
            mainHandler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResults.m, null));
            return;
        }
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : ownedPurchases()) {
            records.add(new PurchaseHistoryRecord(purchase));
        }
        mainHandler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResults.l, records));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        if (!isReady()) {
            mainHandler.post(() -> detailsListener.onSkuDetailsResponse(BillingResults.m, null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClientImpl.class) {
            for (SkuDetails details : products) {
                if (params.getSkusList().contains(details.getSku()) && params.getSkuType().equals(details.getType())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(BillingResults.l, found));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        BillingResult result = BillingResults.m;
        if (isReady()) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
            synchronized (BillingClientImpl.class) {
                for (Iterator<Purchase> it = purchases.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(token)) {
                        it.remove();
                        result = BillingResults.l;
                        break;
                    }
                }
            }
        }
        BillingResult consumed = result;
        mainHandler.post(() -> consumeListener.onConsumeResponse(consumed, token));
    }
}
