package app.movies.ui;

import it.obrivan.moviestowatch.AddMovieActivity;

/**
 * This class binds to AddMovieActivity and its method onTypingPaused(SearchQuery).
 */
public final class AddMovieRunnable implements Runnable {
    private final AddMovieActivity activity;
    private final SearchQuery query;

    public AddMovieRunnable(AddMovieActivity activity,
        SearchQuery query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        // Passes the query captured at construction, so the activity searches for it when this runs.
        activity.onTypingPaused(query);
    }
}
