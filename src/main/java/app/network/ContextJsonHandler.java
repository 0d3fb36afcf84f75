/*
 * Adapts BackendSyncService.onResponse to JsonCallback by keeping a Context from construction and
 * handing it over with every JSONObject received.
 */
package app.network;

import android.content.Context;

import app.backup.JsonCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

import org.json.JSONObject;

public final class ContextJsonHandler implements JsonCallback {
    private final BackendSyncService service;
    private final Context context;

    public ContextJsonHandler(BackendSyncService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void accept(JSONObject json) {
        // The object is passed through as received.
        this.service.onResponse(this.context, json);
    }
}
