package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity;

/**
 * This class binds to SettingsActivity and its method handleConfirmClick(DialogInterface, int).
 */
public final class SettingsConfirmListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    public SettingsConfirmListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Separate from SettingsBackupListener so a confirm dialog's buttons reach
        // handleConfirmClick, not handleDialogClick.
        activity.handleConfirmClick(dialog, which);
    }
}
