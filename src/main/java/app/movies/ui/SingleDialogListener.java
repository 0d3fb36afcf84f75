/*
 * Routes presses from the dialog it is attached to into the single activity's handleDialogClick,
 * passing the dialog and the which value, a button constant or list position, unchanged.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SingleActivity;

/**
 * This class binds to SingleActivity and its method handleDialogClick(DialogInterface, int).
 */
public final class SingleDialogListener implements DialogInterface.OnClickListener {
    private final SingleActivity activity;

    public SingleDialogListener(SingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.handleDialogClick(dialog, which);
    }
}
