/*
 * Adapts BackendSyncService.onDone to BooleanCallback, forwarding each boolean result as it
 * arrives, with no other state.
 */
package app.network;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ServiceFlagHandler implements BooleanCallback {
    private final BackendSyncService service;

    public ServiceFlagHandler(BackendSyncService service) {
        this.service = service;
    }

    @Override
    public final void onResult(boolean op) {
        this.service.onDone(op);
    }
}
