/*
 * Reacts to accepted consent from GdprConsentHandler by calling onConsentAccepted on the
 * SplashActivity it was built with.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashFinishListener implements GdprConsentHandler.GdprConsentCallback {
  private final SplashActivity activity;

  public SplashFinishListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAccepted() {
    activity.onConsentAccepted();
  }
}
