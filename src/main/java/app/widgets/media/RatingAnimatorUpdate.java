/*
 * Applies each value of a float animation to the rating bar as its rating.
 */
package app.widgets.media;

import android.animation.ValueAnimator;

import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

public class RatingAnimatorUpdate implements ValueAnimator.AnimatorUpdateListener
{

    public final SimpleRatingBar ratingBar;

    public RatingAnimatorUpdate(SimpleRatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type fails this cast.
        float currentStep = (Float) animation.getAnimatedValue();
        ratingBar.setRating(currentStep);
    }
}
