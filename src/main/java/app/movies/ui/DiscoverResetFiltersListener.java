package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DiscoverActivity;

/**
 * Forwards dialog clicks to onResetFilters on the activity with the dialog and button index.
 */
public final class DiscoverResetFiltersListener implements DialogInterface.OnClickListener {
    private final DiscoverActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onResetFilters(dialogInterface, i);
    }

    public DiscoverResetFiltersListener(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }
}
