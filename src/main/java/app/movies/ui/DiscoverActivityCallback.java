/*
 * An Action that, when run, calls onDiscoverActionDone on the DiscoverActivity it was built with.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverActivityCallback implements Action {
    private final DiscoverActivity activity;

    @Override
    public final void run() {
        this.activity.onDiscoverActionDone();
    }

    public DiscoverActivityCallback(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }
}
