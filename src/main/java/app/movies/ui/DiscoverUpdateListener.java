package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.DiscoverActivity;

/**
 * Action that calls update on the DiscoverActivity given at construction each time it runs.
 */
public final /* synthetic */ class DiscoverUpdateListener implements Action {

    private final DiscoverActivity arg$1;

    public /* synthetic */ DiscoverUpdateListener(DiscoverActivity discoverActivity) {
        this.arg$1 = discoverActivity;
    }

    @Override
    public final void run() {
        this.arg$1.update();
    }
}
