package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

/**
 * This class binds to SplashActivity and its method runTask().
 */
public final class SplashTaskRunnable implements Runnable {
    private final SplashActivity activity;

    public SplashTaskRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Wraps runTask so it can be posted or scheduled as a Runnable.
        activity.runTask();
    }
}
