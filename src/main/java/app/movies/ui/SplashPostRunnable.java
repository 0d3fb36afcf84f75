/*
 * Runnable that, when run, passes the wrapped Runnable to SplashActivity.runCallback instead of
 * running it itself, leaving the activity to decide how it runs.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashPostRunnable implements Runnable {
   private final Runnable callback;
   private final SplashActivity activity;

   public SplashPostRunnable(SplashActivity splashActivity, Runnable runnable) {
      this.activity = splashActivity;
      this.callback = runnable;
   }

   @Override
   public final void run() {
      this.activity.runCallback(this.callback);
   }
}
