/*
 * Adapts Volley's error listener to an IntCallback: MovieRequest.deliverError turns each
 * VolleyError into the HTTP status code, or -1 when no response arrived.
 */
package app.movies.sync;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.backup.IntCallback;

public final class ErrorResponseListener implements Response.ErrorListener {
    private final IntCallback errorListener;

    public ErrorResponseListener(IntCallback errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        MovieApi.MovieRequest.deliverError(this.errorListener, error);
    }
}
