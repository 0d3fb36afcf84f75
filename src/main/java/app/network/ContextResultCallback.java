/*
 * Volley error listener that binds a Context, a Retryable and an IntCallback at construction, then
 * hands each VolleyError with all three to ApiClient.ApiRequest.handleError.
 */
package app.network;

import android.content.Context;

import app.backup.IntCallback;

public final class ContextResultCallback implements com.android.volley.Response.ErrorListener {
    private final Context context;
    private final ApiClient.Retryable listener;
    private final IntCallback callback;

    public ContextResultCallback(Context context, ApiClient.Retryable listener, IntCallback callback) {
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        // The Retryable lets handleError repeat the original call, and the IntCallback receives
        // its integer outcome.
        ApiClient.ApiRequest.handleError(this.context, this.listener, this.callback, error);
    }
}
