/*
 * Passes each multi-choice dialog toggle (the dialog, the item index and its new checked state)
 * straight to DiscoverActivity.onMultiChoiceClick, so the activity receives every toggle.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final DiscoverActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        this.activity.onMultiChoiceClick(dialogInterface, i, z);
    }

    public DiscoverMultiChoiceListener(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }
}
