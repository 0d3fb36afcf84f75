/*
 * Forwards a dialog click to the handler's onItemDialogClick, putting first the item index bound
 * at construction, so one handler method can tell which item index each listener belongs to.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity.SettingsItemHandler;

public final class SettingsItemDialogListener implements DialogInterface.OnClickListener {
    private final SettingsItemHandler handler;
    private final int itemIndex;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.handler.onItemDialogClick(this.itemIndex, dialogInterface, i);
    }

    public SettingsItemDialogListener(SettingsItemHandler handler, int itemIndex) {
        this.handler = handler;
        this.itemIndex = itemIndex;
    }
}
