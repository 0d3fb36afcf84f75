package app.movies.ui;

/**
 * A search as the user typed it, which AddMovieRunnable hands to AddMovieActivity once typing has
 * paused.
 */
public class MovieData {
    public final String query;

    public MovieData(String query) {
        this.query = query;
    }
}
