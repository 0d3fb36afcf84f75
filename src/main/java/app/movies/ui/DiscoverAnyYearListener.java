/*
 * Passes each dialog button click, with the dialog and the clicked index, straight to
 * DiscoverActivity.onDialogClick, so the activity handles the choice itself.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverAnyYearListener implements DialogInterface.OnClickListener {
    private final DiscoverActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onDialogClick(dialogInterface, i);
    }

    public DiscoverAnyYearListener(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }
}
