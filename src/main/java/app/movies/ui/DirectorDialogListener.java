/*
 * Routes dialog presses to the director activity's handleDialogClick, passing the dialog and the
 * which value unchanged; which is a button constant or a list position, as DialogInterface defines
 * it.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DirectorActivity;

/**
 * This class binds to DirectorActivity and its method handleDialogClick(DialogInterface, int).
 */
public final class DirectorDialogListener implements DialogInterface.OnClickListener {
    private final DirectorActivity activity;

    public DirectorDialogListener(DirectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.handleDialogClick(dialog, which);
    }
}
