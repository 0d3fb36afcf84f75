/*
 * Adapts BackendSyncService.onFinished to BooleanCallback, forwarding each success flag exactly as
 * it arrives, with no other state.
 */
package app.network;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ServiceFlagCallback implements BooleanCallback {
    private final BackendSyncService service;

    public ServiceFlagCallback(BackendSyncService service) {
        this.service = service;
    }

    @Override
    public final void onResult(boolean success) {
        this.service.onFinished(success);
    }
}
