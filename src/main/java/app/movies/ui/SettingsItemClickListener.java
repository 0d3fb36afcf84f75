/*
 * Passes a dialog click, with the dialog and the button index, to the handler's onItemClick; the
 * only state it holds is the handler reference.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity.SettingsItemHandler;

public final class SettingsItemClickListener implements DialogInterface.OnClickListener {
    private final SettingsItemHandler handler;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.handler.onItemClick(dialogInterface, i);
    }

    public SettingsItemClickListener(SettingsItemHandler settingsItemHandler) {
        this.handler = settingsItemHandler;
    }
}
