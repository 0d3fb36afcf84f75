/*
 * Runnable that, when run, passes its stored Activity to
 * BillingUtil.PurchaseReceiver.showUnlockMessage, so that call can be posted or deferred.
 */
package app.backup;

import android.app.Activity;

public final class ActivityDiscoverTask implements Runnable {
    private final Activity activity;

    public ActivityDiscoverTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BillingUtil.PurchaseReceiver.showUnlockMessage(this.activity);
    }
}
