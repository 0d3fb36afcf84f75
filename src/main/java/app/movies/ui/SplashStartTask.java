/*
 * Wraps SplashActivity.startApp as a Runnable, so each run call starts the app through the held
 * activity.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashStartTask implements Runnable {
    private final SplashActivity activity;

    public SplashStartTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startApp();
    }
}
