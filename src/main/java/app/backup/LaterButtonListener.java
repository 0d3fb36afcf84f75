/*
 * Neutral-button handler of the rate dialog: dismisses it and, if a SettingsStore exists, stores 5
 * under "rate_dialog".
 */
package app.backup;

import android.view.View;

public class LaterButtonListener implements View.OnClickListener {
    public final RateDialogShowListener listener;

    public LaterButtonListener(RateDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.alertDialog.dismiss();
        SettingsStore settingsStore = this.listener.rateDialog.prefs;
        if (settingsStore != null) {
            // The positive and negative buttons store -1 under this same key instead.
            settingsStore.saveInt("rate_dialog", 5, true);
        }
    }
}
