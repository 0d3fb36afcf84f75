package app.network;

import app.backup.IntCallback;
import app.backup.JsonCallback;

import java.util.Map;

/**
 * A Retryable that repeats the same fetch call, with the same method, parameter map, reply
 * listener and status callback.
 */
public final class MapSyncTask implements ApiClient.Retryable {
    private final ApiClient selfRef;
    private final String methodRef;
    private final Map paramsRef;
    private final JsonCallback listener;
    private final IntCallback callback;

    public MapSyncTask(ApiClient selfRef, String methodRef, Map paramsRef, JsonCallback listener, IntCallback callback) {
        this.selfRef = selfRef;
        this.methodRef = methodRef;
        this.paramsRef = paramsRef;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void retry() {
        this.selfRef.fetch(this.methodRef, this.paramsRef, this.listener, this.callback);
    }
}
