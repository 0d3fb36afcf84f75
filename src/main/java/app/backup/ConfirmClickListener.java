/*
 * Dialog button handler that forwards the market flag fixed at construction, the dialog and the
 * pressed button to the update checker's openStore.
 */
package app.backup;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final UpdateChecker presenter;
    private final boolean useMarket;

    public ConfirmClickListener(UpdateChecker presenter, boolean useMarket) {
        this.presenter = presenter;
        this.useMarket = useMarket;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        presenter.openStore(useMarket, dialog, which);
    }
}
