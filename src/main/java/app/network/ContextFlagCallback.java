/*
 * Adapts BackendSyncService.doneWith to BooleanCallback by binding a Context at construction, so
 * the later boolean result is delivered along with it.
 */
package app.network;

import android.content.Context;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ContextFlagCallback implements BooleanCallback {
    private final BackendSyncService service;
    private final Context context;

    public ContextFlagCallback(BackendSyncService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void onResult(boolean callback) {
        // The flag is passed through unchanged.
        this.service.doneWith(this.context, callback);
    }
}
