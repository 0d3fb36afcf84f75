/*
 * Adapts BackendSyncService.onComplete to BooleanCallback, passing each boolean result on
 * unchanged without extra context.
 */
package app.network;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ServiceBoolCallback implements BooleanCallback {
    private final BackendSyncService service;

    public ServiceBoolCallback(BackendSyncService service) {
        this.service = service;
    }

    @Override
    public final void onResult(boolean op) {
        this.service.onComplete(op);
    }
}
