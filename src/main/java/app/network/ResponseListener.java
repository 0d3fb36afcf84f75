/*
 * Adapts a Volley success listener to a JsonCallback: each response is cast to JSONObject and
 * handed to ApiRequest.deliver, which calls the stored callback.
 */
package app.network;

import app.backup.JsonCallback;

import com.android.volley.Response;

import org.json.JSONObject;

/** Forwards a parsed response to a {@link JsonCallback}. */
public final class ResponseListener implements Response.Listener {
    private final JsonCallback callback;

    public ResponseListener(JsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response) {
        ApiClient.ApiRequest.deliver(callback, (JSONObject) response);
    }
}
