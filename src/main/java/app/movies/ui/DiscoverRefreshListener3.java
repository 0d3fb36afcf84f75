/*
 * Action that, when run, calls refresh on the DiscoverActivity given at construction, so that
 * refresh can be passed around as an Action.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverRefreshListener3 implements Action {

    private final DiscoverActivity activity;

    public DiscoverRefreshListener3(DiscoverActivity discoverActivity)  {
        this.activity = discoverActivity;
    }

    @Override
    public final void run() {
        this.activity.refresh();
    }
}
