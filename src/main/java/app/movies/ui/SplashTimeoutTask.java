/*
 * Runnable that calls onTimeout on the SplashActivity it was built with each time it runs.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashTimeoutTask implements Runnable {
  private final SplashActivity activity;

  public SplashTimeoutTask(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.onTimeout();
  }
}
