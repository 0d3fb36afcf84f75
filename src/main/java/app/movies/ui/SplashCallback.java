package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

/**
 * This class binds to SplashActivity and its method onConsentAccepted().
 */
public final class SplashCallback implements GdprConsentHandler.GdprConsentCallback {
    private final SplashActivity activity;

    public SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccepted() {
        // Takes no consent details. Reaching onAccepted alone triggers onConsentAccepted.
        activity.onConsentAccepted();
    }
}
