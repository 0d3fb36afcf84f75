package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

/**
 * Forwards every click, with the clicked view, to SingleActivity.onViewClick, and keeps the
 * activity referenced.
 */
public final /* synthetic */ class SingleActivityClickListener implements View.OnClickListener {

    private final SingleActivity arg$1;

    public /* synthetic */ SingleActivityClickListener(SingleActivity singleActivity) {
        this.arg$1 = singleActivity;
    }

    @Override
    public final void onClick(View view) {
        this.arg$1.onViewClick(view);
    }
}
