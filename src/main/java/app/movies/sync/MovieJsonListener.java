/*
 * Success callback for a movie request: passes the JSON response to
 * MovieJsonMapper.handleMovieResponse, which parses it and calls the values listener, or reports
 * -1 to the error listener when parsing fails.
 */
package app.movies.sync;

import app.backup.IntCallback;
import app.backup.JsonCallback;

import org.json.JSONObject;

public final class MovieJsonListener implements JsonCallback {
    private final MovieJsonMapper mapper;
    private final MovieJsonMapper.ValuesListener listener;
    private final IntCallback errorListener;

    public MovieJsonListener(MovieJsonMapper mapper, MovieJsonMapper.ValuesListener listener, IntCallback errorListener) {
        this.mapper = mapper;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public final void accept(JSONObject response) {
        this.mapper.handleMovieResponse(this.listener, this.errorListener, response);
    }
}
