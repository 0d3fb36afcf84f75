/*
 * Adapts one BackendSyncService method to BooleanCallback by keeping a Context, so each boolean
 * result reaches finishWith together with that Context.
 */
package app.network;

import android.content.Context;

import app.backup.BooleanCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

public final class ContextBoolCallback implements BooleanCallback {
    private final BackendSyncService service;
    private final Context context;

    public ContextBoolCallback(BackendSyncService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void onResult(boolean op) {
        // The Context comes from construction time, not from the caller of onResult.
        this.service.finishWith(this.context, op);
    }
}
