/*
 * Pairs a fixed index with each value an IntCallback delivers and passes both to
 * DirectorActivity.onValueSelected; the index is set once at construction and never changes.
 */
package app.movies.ui;

import app.backup.IntCallback;

import it.obrivan.moviestowatch.DirectorActivity;

public final class DirectorSelectionListener implements IntCallback {
    private final DirectorActivity activity;
    private final int index;

    public DirectorSelectionListener(DirectorActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onValue(int value) {
        activity.onValueSelected(index, value);
    }
}
