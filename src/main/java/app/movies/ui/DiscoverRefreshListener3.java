package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.DiscoverActivity;

/**
 * Action that calls refresh on the DiscoverActivity given at construction, keeping a reference to
 * it.
 */
public final /* synthetic */ class DiscoverRefreshListener3 implements Action {

    private final DiscoverActivity arg$1;

    public /* synthetic */ DiscoverRefreshListener3(DiscoverActivity discoverActivity)  {
        this.arg$1 = discoverActivity;
    }

    @Override
    public final void run() {
        this.arg$1.refresh();
    }
}
