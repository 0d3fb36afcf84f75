package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashLoadListener implements f.f.b.c.m.c_2 {
  private final SplashActivity activity;

  public SplashLoadListener(SplashActivity activity) {
    this.activity = activity;
  }

  /**
   * Hands the completed task to SplashActivity.onTaskComplete unchanged.
   */
  @Override
  public final void a(f.f.b.c.m.h_2 task) {
    activity.onTaskComplete(task);
  }
}
