/*
 * Defers BillingUtil.bindDialogButtons, with the stored Activity and the dialog, until the dialog
 * is on screen and its buttons exist.
 */
package app.backup;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    private final BillingUtil host;
    private final Activity activity;

    public DialogShowListener(BillingUtil host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        host.bindDialogButtons(activity, dialog);
    }
}
