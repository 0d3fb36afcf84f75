package app.movies.ui;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.SplashActivity;

/**
 * Hands the boolean result to the splash activity's onToggleResult, unchanged and without storing
 * it.
 */
public final class SplashToggleListener implements BooleanCallback {
    private final SplashActivity activity;

    public SplashToggleListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean value) {
        activity.onToggleResult(value);
    }
}
