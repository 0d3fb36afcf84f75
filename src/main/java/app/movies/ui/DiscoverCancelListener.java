package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DiscoverActivity;

/**
 * Forwards dialog clicks to onDialogCancel on the activity with the dialog and button index.
 */
public final class DiscoverCancelListener implements DialogInterface.OnClickListener {
    private final DiscoverActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onDialogCancel(dialogInterface, i);
    }

    public DiscoverCancelListener(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }
}
