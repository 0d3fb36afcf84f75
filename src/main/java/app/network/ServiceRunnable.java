/*
 * Runnable that calls BackendSyncService.runTask on whatever thread runs it, with no other state.
 */
package app.network;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ServiceRunnable implements Runnable {
    private final BackendSyncService service;

    public ServiceRunnable(BackendSyncService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.runTask();
    }
}
