package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

/**
 * This class binds to SingleActivity and its method handleClick(View).
 */
public final class SingleClickListener implements View.OnClickListener {
    private final SingleActivity activity;

    public SingleClickListener(SingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is forwarded unchanged so the activity can branch on it.
        activity.handleClick(view);
    }
}
