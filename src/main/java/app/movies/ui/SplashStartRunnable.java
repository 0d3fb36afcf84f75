package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

/**
 * This class binds to SplashActivity and its method runStart().
 */
public final class SplashStartRunnable implements Runnable {
    private final SplashActivity activity;

    public SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Wraps runStart so it can be posted or scheduled as a Runnable.
        activity.runStart();
    }
}
