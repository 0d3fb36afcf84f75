/*
 * An Action that, when run, calls onMovieActionDone on the SingleActivity it was built with.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleActivityCallback implements Action {
    private final SingleActivity activity;

    @Override
    public final void run() {
        this.activity.onMovieActionDone();
    }

    public SingleActivityCallback(SingleActivity singleActivity) {
        this.activity = singleActivity;
    }
}
