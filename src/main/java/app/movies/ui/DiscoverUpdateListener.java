/*
 * Action that, when run, calls update on the DiscoverActivity it was built with, so that update
 * can be handed around as a callback.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverUpdateListener implements Action {

    private final DiscoverActivity activity;

    public DiscoverUpdateListener(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }

    @Override
    public final void run() {
        this.activity.update();
    }
}
