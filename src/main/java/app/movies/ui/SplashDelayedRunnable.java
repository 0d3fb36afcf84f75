/*
 * When run, passes the follow-up Runnable captured at construction to the splash activity's
 * runDelayed, so one scheduled step hands the next step to the activity.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

/**
 * This class binds to SplashActivity and its method runDelayed(Runnable).
 */
public final class SplashDelayedRunnable implements Runnable {
    private final SplashActivity activity;
    private final Runnable then;

    public SplashDelayedRunnable(SplashActivity activity, Runnable then) {
        this.activity = activity;
        this.then = then;
    }

    @Override
    public final void run() {
        activity.runDelayed(then);
    }
}
