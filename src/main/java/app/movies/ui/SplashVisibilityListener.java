package app.movies.ui;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashVisibilityListener implements BooleanCallback {
  /**
   * Stateless, so one shared instance serves all callers; the constructor is private.
   */
  public static final SplashVisibilityListener INSTANCE = new SplashVisibilityListener();

  private SplashVisibilityListener() {
  }

  @Override
  public final void onResult(boolean result) {
    SplashActivity.onVisibilityResult(result);
  }
}
