/*
 * Click listener that forwards every click, with the clicked view, to onViewClick on the
 * SingleActivity given at construction.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleActivityClickListener implements View.OnClickListener {

    private final SingleActivity activity;

    public SingleActivityClickListener(SingleActivity singleActivity) {
        this.activity = singleActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onViewClick(view);
    }
}
