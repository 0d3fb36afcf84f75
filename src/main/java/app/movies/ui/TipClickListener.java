/*
 * Steps through a short tip on the watched tab's plus sign. The first click changes the message to
 * click_again, fades out the arrow and shows a done icon. The second click shows great_done and a
 * double-done icon.
 */
package app.movies.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.obrivan.moviestowatch.R;

import app.util.AppUtils;

public class TipClickListener implements View.OnClickListener {
    public final TextView message;
    public final ImageView arrow;
    public final ImageView statusIcon;
    /**
     * Clicks so far; only the values 0 and 1 change anything on screen.
     */
    public int step;

    public TipClickListener(MovieListFragment fragment, TextView message, ImageView arrow, ImageView statusIcon) {
        this.message = message;
        this.arrow = arrow;
        this.statusIcon = statusIcon;
        step = 0;
    }

    @Override
    public void onClick(View view) {
        if (step == 0) {
            AppUtils.fadeOutText(message, R.string.click_again);
            arrow.animate().alpha(0).setDuration(400).start();
            statusIcon.setImageResource(R.drawable.ic_done_shadowed);
        } else if (step == 1) {
            AppUtils.fadeOutText(message, R.string.great_done);
            statusIcon.setImageResource(R.drawable.ic_done_all_shadowed_24dp);
        }
        // Incremented on every click, so from the third click on nothing visible changes.
        step++;
    }
}
