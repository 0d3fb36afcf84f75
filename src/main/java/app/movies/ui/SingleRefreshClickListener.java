package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

/**
 * Forwards view clicks to onRefreshClick on the activity, passing the clicked view unchanged.
 */
public final class SingleRefreshClickListener implements View.OnClickListener {
    private final SingleActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onRefreshClick(view);
    }

    public SingleRefreshClickListener(SingleActivity singleActivity) {
        this.activity = singleActivity;
    }
}
