/*
 * Runnable that defers a call to BillingUtil.PurchaseReceiver.recreateActivity for the Activity it
 * was built with.
 */
package app.backup;

import android.app.Activity;

public final class ActivityStartTask implements Runnable {
    private final Activity activity;

    public ActivityStartTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BillingUtil.PurchaseReceiver.recreateActivity(this.activity);
    }
}
