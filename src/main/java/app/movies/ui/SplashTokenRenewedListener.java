/*
 * Single shared BooleanCallback, reachable only through INSTANCE because the constructor is
 * private, that passes each result to the static SplashActivity.onTokenRenewed.
 */
package app.movies.ui;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashTokenRenewedListener implements BooleanCallback {
  public static final SplashTokenRenewedListener INSTANCE = new SplashTokenRenewedListener();

  private SplashTokenRenewedListener() {
  }

  @Override
  public final void onResult(boolean result) {
    SplashActivity.onTokenRenewed(result);
  }
}
