/*
 * Forwards every click on a view using this listener to the add-movie activity's handleClick,
 * passing the clicked view unchanged.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.AddMovieActivity;

/**
 * This class binds to AddMovieActivity and its method handleClick(View).
 */
public final class AddMovieClickListener implements View.OnClickListener {
    private final AddMovieActivity activity;

    public AddMovieClickListener(AddMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleClick(view);
    }
}
