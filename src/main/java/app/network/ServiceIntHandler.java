/*
 * Adapts BackendSyncService.onStatusCode to IntCallback, passing every received integer straight
 * through, with no other state.
 */
package app.network;

import app.backup.IntCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ServiceIntHandler implements IntCallback {
    private final BackendSyncService service;

    public ServiceIntHandler(BackendSyncService service) {
        this.service = service;
    }

    @Override
    public final void onValue(int remaining) {
        this.service.onStatusCode(remaining);
    }
}
