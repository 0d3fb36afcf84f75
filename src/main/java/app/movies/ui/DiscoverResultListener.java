/*
 * A JSON callback bound to one request type: each object it receives goes to
 * DiscoverActivity.onDiscoverResult together with that type, so one activity method can tell
 * replies apart.
 */
package app.movies.ui;

import app.backup.JsonCallback;

import it.obrivan.moviestowatch.DiscoverActivity;

import org.json.JSONObject;

public final class DiscoverResultListener implements JsonCallback {
    private final DiscoverActivity activity;
    private final int requestType;

    @Override
    public final void accept(JSONObject jSONObject) {
        this.activity.onDiscoverResult(this.requestType, jSONObject);
    }

    public DiscoverResultListener(DiscoverActivity discoverActivity, int i) {
        this.activity = discoverActivity;
        this.requestType = i;
    }
}
