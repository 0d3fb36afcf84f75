package app.movies.ui;

import android.view.View;

/**
 * Routes view clicks to the toggle listener's removeFromLibrary: the undo of adding a movie.
 */
public final class ViewClickForwarder implements View.OnClickListener {
    private final MinicardAdapter.MinicardToggleListener target;

    public ViewClickForwarder(MinicardAdapter.MinicardToggleListener target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.removeFromLibrary(view);
    }
}
