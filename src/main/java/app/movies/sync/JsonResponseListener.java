/*
 * Adapts Volley's JSON success listener to a JsonCallback, handing each JSONObject response
 * through MovieRequest.deliverJson to the wrapped callback unchanged.
 */
package app.movies.sync;

import com.android.volley.Response;

import app.backup.JsonCallback;

import org.json.JSONObject;

public final class JsonResponseListener implements Response.Listener<JSONObject> {
    private final JsonCallback listener;

    public JsonResponseListener(JsonCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(final JSONObject response) {
        MovieApi.MovieRequest.deliverJson(this.listener, response);
    }
}
