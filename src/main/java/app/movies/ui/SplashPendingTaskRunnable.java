/*
 * Runnable that calls SplashActivity.runPendingTask when run, so that call can be given to
 * anything that accepts a Runnable.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashPendingTaskRunnable implements Runnable {
   private final SplashActivity activity;

   public SplashPendingTaskRunnable(SplashActivity splashActivity) {
      this.activity = splashActivity;
   }

   @Override
   public final void run() {
      this.activity.runPendingTask();
   }
}
