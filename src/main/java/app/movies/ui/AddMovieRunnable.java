package app.movies.ui;

import it.obrivan.moviestowatch.AddMovieActivity;

/**
 * This class binds to AddMovieActivity and its method addMovie(MovieData).
 */
public final class AddMovieRunnable implements Runnable {
    private final AddMovieActivity activity;
    private final MovieData movie;

    public AddMovieRunnable(AddMovieActivity activity,
        MovieData movie) {
        this.activity = activity;
        this.movie = movie;
    }

    @Override
    public final void run() {
        // Passes the movie captured at construction, so the activity adds it whenever this runs.
        activity.addMovie(movie);
    }
}
