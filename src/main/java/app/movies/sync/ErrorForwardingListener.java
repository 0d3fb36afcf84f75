/*
 * Passes an error code unchanged to a wrapped IntCallback, so a request's error can be routed to
 * another handler.
 */
package app.movies.sync;

import app.backup.IntCallback;

public final class ErrorForwardingListener implements IntCallback {
    private final IntCallback listener;

    public ErrorForwardingListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onValue(final int error) {
        this.listener.onValue(error);
    }
}
