/*
 * Negative-button handler of the rate dialog: dismisses it, then RateDialog.saveRateDismissed
 * stores -1 under "rate_dialog" when a SettingsStore exists.
 */
package app.backup;

import android.view.View;

public class NeverButtonListener implements View.OnClickListener {
    public final RateDialogShowListener listener;

    public NeverButtonListener(RateDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.alertDialog.dismiss();
        RateDialog.saveRateDismissed(this.listener.rateDialog);
    }
}
