package app.db;

/**
 * A {@link Runnable} which passes a movie ID to
 * {@link MovieUpdater#fetchMovie(String)}
 */
public final class StringRunnable implements Runnable {

    /**
     * The delegate Updater class
     */
    private final MovieUpdater delegate;

    /**
     * The movie ID to be fetched
     */
    private final String movie;

    /**
     * Default and only constructor
     * @param del the delegate
     * @param m the movie ID
     */
    public StringRunnable(MovieUpdater del, String m) {
        delegate = del;
        movie = m;
    }

    /**
     * The ID is fixed at construction, so each instance always fetches the same movie.
     */
    @Override
    public void run() {
        delegate.fetchMovie(movie);
    }
}
