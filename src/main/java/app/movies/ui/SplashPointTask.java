/*
 * Runnable that hands the Point fixed at construction to SplashActivity.onPointReady each time it
 * runs.
 */
package app.movies.ui;

import android.graphics.Point;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashPointTask implements Runnable {
  private final SplashActivity activity;

  private final Point point;

  public SplashPointTask(SplashActivity activity, Point point) {
    this.activity = activity;
    this.point = point;
  }

  @Override
  public final void run() {
    activity.onPointReady(point);
  }
}
