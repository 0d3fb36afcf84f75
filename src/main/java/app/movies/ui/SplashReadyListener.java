/*
 * Implements the GDPR consent callback by calling SplashActivity.onConsentAccepted whenever
 * onAccepted fires, adding no arguments or state.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashReadyListener implements GdprConsentHandler.GdprConsentCallback {
    private final SplashActivity activity;

    public SplashReadyListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccepted() {
        activity.onConsentAccepted();
    }
}
