/*
 * Forwards each click, with the clicked view, to SingleActivity.handleClick; the only state it
 * keeps is the activity reference.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleRatingClickListener implements View.OnClickListener {
    private final SingleActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.handleClick(view);
    }

    public SingleRatingClickListener(SingleActivity singleActivity) {
        this.activity = singleActivity;
    }
}
