package app.movies.ui;

import it.obrivan.moviestowatch.SingleActivity;

/**
 * Runnable that calls animateRating on the activity each time it runs.
 */
public final class SingleActivityRunnable implements Runnable {
    private final SingleActivity activity;

    @Override
    public final void run() {
        this.activity.animateRating();
    }

    public SingleActivityRunnable(SingleActivity singleActivity) {
        this.activity = singleActivity;
    }
}
