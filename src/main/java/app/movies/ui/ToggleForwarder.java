package app.movies.ui;

import app.backup.BooleanCallback;

/**
 * Forwards the boolean result to the toggle listener's onMovieAdded without changing or storing it.
 */
public final class ToggleForwarder implements BooleanCallback {
    private final MinicardAdapter.MinicardToggleListener target;

    public ToggleForwarder(MinicardAdapter.MinicardToggleListener target) {
        this.target = target;
    }

    @Override
    public final void onResult(boolean value) {
        target.onMovieAdded(value);
    }
}
