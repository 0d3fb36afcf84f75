/*
 * Holds everything needed to repeat a POST after the device registers again following a 401. retry
 * calls postWithToken with the original token, which sends a fresh request that carries its own
 * RetryCall.
 */
package app.network;

import app.backup.IntCallback;
import app.backup.JsonCallback;

import org.json.JSONObject;

/** Repeats a POST call with the same token (used after reauth). */
public final class RetryCall implements ApiClient.Retryable {
    private final ApiClient client;
    private final String path;
    private final JSONObject body;
    private final String token;
    private final JsonCallback onSuccess;
    private final IntCallback onError;

    public RetryCall(ApiClient client, String path, JSONObject body, String token, JsonCallback onSuccess, IntCallback onError) {
        this.client = client;
        this.path = path;
        this.body = body;
        this.token = token;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public final void retry() {
        client.postWithToken(path, body, token, onSuccess, onError);
    }
}
