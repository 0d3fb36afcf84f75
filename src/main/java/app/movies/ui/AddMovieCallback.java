/*
 * Hands each JSON response to the add-movie activity's onJsonResult, together with the request
 * code fixed at construction, so the handler gets both values.
 */
package app.movies.ui;

import app.backup.JsonCallback;

import it.obrivan.moviestowatch.AddMovieActivity;

import org.json.JSONObject;

/**
 * This class binds to AddMovieActivity and its method onJsonResult(int, JSONObject).
 */
public final class AddMovieCallback implements JsonCallback {
    private final AddMovieActivity activity;
    /**
     * Set once per instance, so a separate callback is needed for each request code.
     */
    private final int requestCode;

    public AddMovieCallback(AddMovieActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void accept(JSONObject response) {
        activity.onJsonResult(requestCode, response);
    }
}
