/*
 * Adapts BackendSyncService.onErrorCode to IntCallback, forwarding each integer it receives
 * unchanged, with no other state.
 */
package app.network;

import app.backup.IntCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ServiceIntCallback implements IntCallback {
    private final BackendSyncService service;

    public ServiceIntCallback(BackendSyncService service) {
        this.service = service;
    }

    @Override
    public final void onValue(int status) {
        this.service.onErrorCode(status);
    }
}
