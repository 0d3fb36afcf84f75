package app.network;

import app.backup.BooleanCallback;
import app.backup.IntCallback;

/**
 * Receives the result of registering the device again after a 401 response: on success the
 * original request is retried, otherwise a 401 is delivered to the error callback.
 */
public final class ReauthListener implements BooleanCallback {
    private final ApiClient.Retryable callback;
    private final IntCallback errorCallback;

    public ReauthListener(ApiClient.Retryable callback, IntCallback errorCallback) {
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onResult(boolean result) {
        // Only adapts the callback interface. handleReauth decides between retrying and reporting
        // 401, so all reauth paths share that rule.
        ApiClient.ApiRequest.handleReauth(callback, errorCallback, result);
    }
}
