/*
 * Adapts BackendSyncService.onProgress to IntPairCallback. OfflineSyncQueue.finishUpdate sends
 * (doneCount, totalCount) to such a callback, for example (1, 3).
 */
package app.network;

import app.backup.IntPairCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ServiceIntPairCallback implements IntPairCallback {
    private final BackendSyncService service;

    public ServiceIntPairCallback(BackendSyncService service) {
        this.service = service;
    }

    @Override
    public final void accept(int remaining, int total) {
        this.service.onProgress(remaining, total);
    }
}
