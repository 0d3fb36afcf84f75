package app.movies.ui;

import android.view.View;

/**
 * Routes view clicks to the toggle listener's unmarkSeen: the undo of marking a movie seen.
 */
public final class AltViewClickForwarder implements View.OnClickListener {
    private final MinicardAdapter.MinicardToggleListener target;

    public AltViewClickForwarder(MinicardAdapter.MinicardToggleListener target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.unmarkSeen(view);
    }
}
