/*
 * Adapts BackendSyncService.completeWith to BooleanCallback by holding a Context from construction
 * and passing it with each success flag.
 */
package app.network;

import android.content.Context;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ContextFlagHandler implements BooleanCallback {
    private final BackendSyncService service;
    private final Context context;

    public ContextFlagHandler(BackendSyncService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void onResult(boolean success) {
        // The flag is passed through unchanged.
        this.service.completeWith(this.context, success);
    }
}
