/*
 * Reports acceptance of the secondary consent to the splash activity; it is separate from
 * SplashCallback, so the two consents reach different methods.
 */
package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

/**
 * This class binds to SplashActivity and its method onSecondaryConsentAccepted().
 */
public final class SplashSecondaryCallback implements GdprConsentHandler.GdprConsentCallback {
    private final SplashActivity activity;

    public SplashSecondaryCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccepted() {
        activity.onSecondaryConsentAccepted();
    }
}
