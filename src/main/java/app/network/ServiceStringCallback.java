/*
 * Adapts BackendSyncService.onDataChanged to StringCallback. OfflineSyncQueue sends its tags
 * "movie", "categories" and "settings" through such a callback.
 */
package app.network;

import app.backup.StringCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ServiceStringCallback implements StringCallback {
    private final BackendSyncService service;

    public ServiceStringCallback(BackendSyncService service) {
        this.service = service;
    }

    @Override
    public final void onString(String data) {
        this.service.onDataChanged(data);
    }
}
