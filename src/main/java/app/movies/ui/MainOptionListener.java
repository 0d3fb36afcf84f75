package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.MainActivity;

/**
 * This class binds to MainActivity and its method onUpdateConfirmed(DialogInterface, int).
 */
public final class MainOptionListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public MainOptionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The update dialog's Yes button.
        activity.onUpdateConfirmed(dialog, which);
    }
}
