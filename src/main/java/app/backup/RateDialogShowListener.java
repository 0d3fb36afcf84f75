package app.backup;

import android.content.DialogInterface;

public class RateDialogShowListener implements DialogInterface.OnShowListener {
    public final RateDialog rateDialog;
    public final d.b.k.l_2 alertDialog;

    public RateDialogShowListener(RateDialog rateDialog, d.b.k.l_2 alertDialog) {
        this.rateDialog = rateDialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        d.b.k.l_2 dialog = (d.b.k.l_2) dialogInterface;
        // -1, -3 and -2 are BUTTON_POSITIVE, BUTTON_NEUTRAL and BUTTON_NEGATIVE. They can be
        // looked up only once the dialog is shown.
        dialog.a(-1).setOnClickListener(new PositiveButtonListener(this));
        dialog.a(-3).setOnClickListener(new LaterButtonListener(this));
        dialog.a(-2).setOnClickListener(new NeverButtonListener(this));
    }
}
