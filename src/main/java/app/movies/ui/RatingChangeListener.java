/*
 * Relays rating changes from a SimpleRatingBar to
 * SingleActivity.OptionClickHandler.onRatingChanged, prepending the TextView label captured at
 * construction.
 */
package app.movies.ui;

import android.widget.TextView;

import it.obrivan.moviestowatch.SingleActivity;
import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

public final class RatingChangeListener implements SimpleRatingBar.OnRatingChangedListener {
    private final SingleActivity.OptionClickHandler owner;
    private final TextView label;

    public RatingChangeListener(SingleActivity.OptionClickHandler owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser) {
        // The bar, rating and fromUser flag reach the handler untouched, and the listener keeps no
        // copy of the last rating.
        owner.onRatingChanged(label, ratingBar, rating, fromUser);
    }
}
