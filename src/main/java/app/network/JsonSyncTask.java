package app.network;

import app.backup.IntCallback;
import app.backup.JsonCallback;

import org.json.JSONObject;

/**
 * A Retryable that repeats the same put call, with the same path, JSON body, reply listener and
 * status callback.
 */
public final class JsonSyncTask implements ApiClient.Retryable {
    private final ApiClient client;
    private final String urlPath;
    private final JSONObject json;
    private final JsonCallback listener;
    private final IntCallback callback;

    public JsonSyncTask(ApiClient client, String urlPath, JSONObject json, JsonCallback listener, IntCallback callback) {
        this.client = client;
        this.urlPath = urlPath;
        this.json = json;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void retry() {
        this.client.put(this.urlPath, this.json, this.listener, this.callback);
    }
}
