/*
 * Stateless IntCallback that forwards every integer to the static FCMService.onErrorCode.
 */
package app.network;

import app.backup.IntCallback;

import it.obrivan.moviestowatch.backend.FCMService;

public final class FcmIntCallback implements IntCallback {
    /**
     * The private constructor makes INSTANCE the only object, shared by every caller.
     */
    public static final FcmIntCallback INSTANCE = new FcmIntCallback();

    private FcmIntCallback() {
    }

    @Override
    public final void onValue(int data) {
        FCMService.onErrorCode(data);
    }
}
