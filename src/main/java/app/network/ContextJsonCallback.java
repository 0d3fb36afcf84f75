/*
 * Adapts BackendSyncService.onReply to JsonCallback by binding a Context at construction, so each
 * received JSONObject is forwarded together with that Context.
 */
package app.network;

import android.content.Context;

import app.backup.JsonCallback;

import it.obrivan.moviestowatch.backend.BackendSyncService;

import org.json.JSONObject;

public final class ContextJsonCallback implements JsonCallback {
    private final BackendSyncService service;
    private final Context context;

    public ContextJsonCallback(BackendSyncService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void accept(JSONObject json) {
        // The object is passed through as received.
        this.service.onReply(this.context, json);
    }
}
