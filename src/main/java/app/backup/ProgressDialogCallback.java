/*
 * A purchases-updated listener that hands each billing result and purchase list to
 * BillingUtil.onRestoreResult, together with the ProgressDialog captured at construction, so that
 * method receives the dialog along with the outcome.
 */
package app.backup;

import android.app.ProgressDialog;

import java.util.List;

public final class ProgressDialogCallback implements com.android.billingclient.api.PurchasesUpdatedListener {
    private final BillingUtil billingUtil;
    private final ProgressDialog progressDialog;

    public ProgressDialogCallback(BillingUtil billingUtil, ProgressDialog progress) {
        this.billingUtil = billingUtil;
        this.progressDialog = progress;
    }

    @Override
    public final void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List list) {
        this.billingUtil.onRestoreResult(this.progressDialog, billingResult, list);
    }
}
