/*
 * Attaches the rate dialog's three button handlers once it is shown, the earliest point at which
 * getButton returns the buttons. Listeners set on the buttons themselves replace the dialog's
 * automatic dismiss, so each handler decides whether to close it.
 */
package app.backup;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class RateDialogShowListener implements DialogInterface.OnShowListener {
    public final RateDialog rateDialog;
    public final AlertDialog alertDialog;

    public RateDialogShowListener(RateDialog rateDialog, AlertDialog alertDialog) {
        this.rateDialog = rateDialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        // -1, -3 and -2 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL and BUTTON_NEGATIVE.
        dialog.getButton(-1).setOnClickListener(new PositiveButtonListener(this));
        dialog.getButton(-3).setOnClickListener(new LaterButtonListener(this));
        dialog.getButton(-2).setOnClickListener(new NeverButtonListener(this));
    }
}
