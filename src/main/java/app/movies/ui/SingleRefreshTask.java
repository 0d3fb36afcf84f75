/*
 * Wraps SingleActivity.refresh as a Runnable, so each run refreshes the activity given at
 * construction.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleRefreshTask implements Runnable {
    private final SingleActivity activity;

    public SingleRefreshTask(SingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refresh();
    }
}
