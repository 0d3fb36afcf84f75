/*
 * Turns any error code into a false result on a BooleanCallback; the code itself is dropped, so
 * every failure looks alike to the caller.
 */
package app.movies.sync;

import app.backup.BooleanCallback;
import app.backup.IntCallback;

public final class FailureCallback implements IntCallback {
    private final BooleanCallback callback;

    public FailureCallback(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onValue(final int error) {
        this.callback.onResult(false);
    }
}
