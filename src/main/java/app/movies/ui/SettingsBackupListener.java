/*
 * Sends presses from the dialog it is attached to into the settings activity's handleDialogClick,
 * passing the dialog and the which value, a button constant or list position, unchanged.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity;

/**
 * This class binds to SettingsActivity and its method handleDialogClick(DialogInterface, int).
 */
public final class SettingsBackupListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    public SettingsBackupListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.handleDialogClick(dialog, which);
    }
}
