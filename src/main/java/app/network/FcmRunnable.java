/*
 * Runnable that, when run, calls the static FCMService.runTask with the BooleanCallback given at
 * construction.
 */
package app.network;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.backend.FCMService;

public final class FcmRunnable implements Runnable {
    private final BooleanCallback callback;

    public FcmRunnable(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The work happens on whichever thread or executor runs this object.
        FCMService.runTask(this.callback);
    }
}
