package app.network;

import app.backup.IntCallback;
import app.backup.JsonCallback;

import java.util.Map;

/**
 * A Retryable that repeats the same fetch call, with the same path, parameter map, reply
 * listener and status callback.
 */
public final class MapSyncTask implements ApiClient.Retryable {
    private final ApiClient client;
    private final String urlPath;
    private final Map params;
    private final JsonCallback listener;
    private final IntCallback callback;

    public MapSyncTask(ApiClient client, String urlPath, Map params, JsonCallback listener, IntCallback callback) {
        this.client = client;
        this.urlPath = urlPath;
        this.params = params;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void retry() {
        this.client.fetch(this.urlPath, this.params, this.listener, this.callback);
    }
}
