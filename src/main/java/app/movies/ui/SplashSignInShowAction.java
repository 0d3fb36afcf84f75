/*
 * Adapts one SplashActivity, fixed at construction, to the Action interface; every run makes the
 * same call, and nothing is stored between runs.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.SplashActivity;

/**
 * Runs the splash activity's startup callback when invoked.
 */
public final class SplashSignInShowAction implements Action {
   private final SplashActivity activity;

   public SplashSignInShowAction(SplashActivity splashActivity) {
      this.activity = splashActivity;
   }

   @Override
   public final void run() {
      this.activity.onStartupCallback();
   }
}
