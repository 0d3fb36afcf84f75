/*
 * Consent callback that turns GdprConsentHandler's onAccepted into a call to
 * SplashActivity.onGdprAccepted for the activity given at construction.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashConsentCallback implements GdprConsentHandler.GdprConsentCallback {
   private final SplashActivity activity;

   public SplashConsentCallback(SplashActivity splashActivity) {
      this.activity = splashActivity;
   }

   @Override
   public final void onAccepted() {
      this.activity.onGdprAccepted();
   }
}
