package app.movies.ui;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.SplashActivity;

/**
 * Hands the result to SplashActivity.onBackendSignIn, unchanged and without storing
 * it.
 */
public final class SplashBackendSignInListener implements BooleanCallback {
    private final SplashActivity activity;

    public SplashBackendSignInListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean value) {
        activity.onBackendSignIn(value);
    }
}
