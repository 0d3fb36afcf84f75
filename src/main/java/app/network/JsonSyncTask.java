package app.network;

import app.backup.IntCallback;
import app.backup.JsonCallback;

import org.json.JSONObject;

/**
 * A Retryable that repeats the same post call, with the same method, JSON body, reply listener and
 * status callback.
 */
public final class JsonSyncTask implements ApiClient.Retryable {
    private final ApiClient selfRef;
    private final String methodRef;
    private final JSONObject jsonRef;
    private final JsonCallback listener;
    private final IntCallback callback;

    public JsonSyncTask(ApiClient selfRef, String methodRef, JSONObject jsonRef, JsonCallback listener, IntCallback callback) {
        this.selfRef = selfRef;
        this.methodRef = methodRef;
        this.jsonRef = jsonRef;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void retry() {
        this.selfRef.put(this.methodRef, this.jsonRef, this.listener, this.callback);
    }
}
