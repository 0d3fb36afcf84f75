package app.auth;

import app.backup.BooleanCallback;

/**
 * A {@link BooleanCallback} implementation which does nothing.
 */
public final class NoOpBooleanListener implements BooleanCallback {

    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    public static final NoOpBooleanListener INSTANCE = new NoOpBooleanListener();

    private NoOpBooleanListener() {

    }

    @Override
    public void onResult(boolean result) {
        // Do nothing
    }
}
