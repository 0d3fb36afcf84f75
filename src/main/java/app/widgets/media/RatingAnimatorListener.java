/*
 * Animator listener for a rating bar. When an animation ends, is cancelled or repeats, it tells
 * the bar's rating change listener, if one is set, the bar's current rating, passing false as the
 * third argument. Starting an animation does nothing.
 */
package app.widgets.media;

import android.animation.Animator;

import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

public class RatingAnimatorListener implements Animator.AnimatorListener
{

    public final SimpleRatingBar ratingBar;

    public RatingAnimatorListener(SimpleRatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener is read again on each event, so a listener set or removed during the
        // animation is respected. Null means no one is told.
        SimpleRatingBar.OnRatingChangedListener listener = ratingBar.onRatingChangedListener;
        if (listener != null) {
            listener.onRatingChanged(ratingBar, ratingBar.rating, false);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        SimpleRatingBar.OnRatingChangedListener listener = ratingBar.onRatingChangedListener;
        if (listener != null) {
            listener.onRatingChanged(ratingBar, ratingBar.rating, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        SimpleRatingBar.OnRatingChangedListener listener = ratingBar.onRatingChangedListener;
        if (listener != null) {
            listener.onRatingChanged(ratingBar, ratingBar.rating, false);
        }
    }
}
