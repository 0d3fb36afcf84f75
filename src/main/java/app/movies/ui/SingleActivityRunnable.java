package app.movies.ui;

import it.obrivan.moviestowatch.SingleActivity;

/**
 * Runnable that calls runScheduledTask on the activity each time it runs.
 */
public final class SingleActivityRunnable implements Runnable {
    private final SingleActivity activity;

    @Override
    public final void run() {
        this.activity.runScheduledTask();
    }

    public SingleActivityRunnable(SingleActivity singleActivity) {
        this.activity = singleActivity;
    }
}
