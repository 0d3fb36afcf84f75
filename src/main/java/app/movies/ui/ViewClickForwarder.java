package app.movies.ui;

import android.view.View;

/**
 * Routes view clicks to the toggle listener's onViewClick, passing the clicked view along.
 */
public final class ViewClickForwarder implements View.OnClickListener {
    private final MinicardAdapter.MinicardToggleListener target;

    public ViewClickForwarder(MinicardAdapter.MinicardToggleListener target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.onViewClick(view);
    }
}
