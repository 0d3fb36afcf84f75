/*
 * On click, calls SingleActivity.handleViewClick with two views: first the one bound at
 * construction, then the view that was actually clicked, which may be a different view.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleActivityViewClickListener implements View.OnClickListener {
    private final SingleActivity activity;
    private final View targetView;

    @Override
    public final void onClick(View view) {
        this.activity.handleViewClick(this.targetView, view);
    }

    public SingleActivityViewClickListener(SingleActivity singleActivity, View view) {
        this.activity = singleActivity;
        this.targetView = view;
    }
}
