package app.movies.ui;

/**
 * A search as the user typed it, which AddMovieRunnable hands to AddMovieActivity once typing has
 * paused.
 */
public class SearchQuery {
    public final String query;

    public SearchQuery(String query) {
        this.query = query;
    }
}
