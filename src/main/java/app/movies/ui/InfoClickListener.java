package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.InfoActivity;

/**
 * This class binds to InfoActivity and its method handleClick(View).
 */
public final class InfoClickListener implements View.OnClickListener {
    private final InfoActivity activity;

    public InfoClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is forwarded, so one listener can serve several views.
        activity.handleClick(view);
    }
}
