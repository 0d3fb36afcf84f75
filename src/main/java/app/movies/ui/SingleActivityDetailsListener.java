package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

/**
 * Forwards view clicks to onDetailsClick on the activity, passing the clicked view unchanged.
 */
public final class SingleActivityDetailsListener implements View.OnClickListener {
    private final SingleActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onDetailsClick(view);
    }

    public SingleActivityDetailsListener(SingleActivity singleActivity) {
        this.activity = singleActivity;
    }
}
