package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.MainActivity;

/**
 * This class binds to MainActivity and its method onGenreSelected(DialogInterface, int).
 */
public final class MainDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public MainDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // dialog and which are forwarded unchanged; which is the genre's position in the
        // single-choice list.
        activity.onGenreSelected(dialog, which);
    }
}
