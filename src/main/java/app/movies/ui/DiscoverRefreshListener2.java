/*
 * Adapts DiscoverActivity.refresh to the Action interface, so each run call triggers one refresh
 * on the activity held from construction.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverRefreshListener2 implements Action {
    private final DiscoverActivity activity;

    public DiscoverRefreshListener2(DiscoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refresh();
    }
}
