/*
 * Draws a row of five star outlines, then fills each star with a clipped copy of the filled star,
 * so a rating of 2.5 fills two stars and the left half of the third. The view's height sets each
 * star's square cell. A tap counts only on release and rounds up to a whole star. startAnimation
 * hands its animator's updates and end to RatingAnimatorUpdate and RatingAnimatorListener, which
 * receive the bar itself.
 */
package it.obrivan.moviestowatch.utils.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import app.widgets.media.RatingAnimatorListener;
import app.widgets.media.RatingAnimatorUpdate;

/**
 * Five stars filled up to the rating (0 to 5, in fractions of a star). A tap picks a whole number
 * of stars and is reported as coming from the user; setRating and animations only redraw, and an
 * animation reports its final rating when it ends.
 */
public class SimpleRatingBar extends View {

    public interface OnRatingChangedListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    /**
     * What an animation runs: from 0 up to rating, over duration ms, with the interpolator.
     */
    public static class AnimationBuilder {
        public SimpleRatingBar ratingBar;
        public float rating;
        public long duration = 1000L;
        public Interpolator interpolator;

        public AnimationBuilder(SimpleRatingBar ratingBar) {
            this.ratingBar = ratingBar;
            // Starts from the bar's current rating, so a builder whose rating is never changed
            // animates up to what the bar already shows.
            this.rating = ratingBar.rating;
        }
    }

    public static final int STARS = 5;

    public float rating;
    public OnRatingChangedListener onRatingChangedListener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFFFFC107);
        emptyPaint.setColor(Color.GRAY);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(2f);
    }

    public void setRating(float rating) {
        // Clamps into 0..STARS, so -1 becomes 0 and 7 becomes 5, and onDraw's per-star fill can
        // rely on that range. It only schedules a redraw and never calls the listener.
        this.rating = Math.max(0f, Math.min(STARS, rating));
        invalidate();
    }

    /**
     * The colour of the filled part of the stars.
     */
    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setOnRatingBarChangeListener(OnRatingChangedListener listener) {
        this.onRatingChangedListener = listener;
    }

    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder(this);
    }

    public static void startAnimation(SimpleRatingBar ratingBar, AnimationBuilder builder) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, builder.rating);
        animator.setDuration(builder.duration);
        // A null interpolator leaves the ValueAnimator default in place.
        if (builder.interpolator != null) {
            animator.setInterpolator(builder.interpolator);
        }
        animator.addUpdateListener(new RatingAnimatorUpdate(ratingBar));
        animator.addListener(new RatingAnimatorListener(ratingBar));
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height sets the star size; otherwise each star is 16 dp, which is 48 px at
        // density 3. The width asks for five square cells (240 px for 48 px stars) and resolveSize
        // trims that to what the parent allows. onDraw lays the stars out by height alone.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // The release point's share of the width, times five, rounded up: x=130 on a 200 px
            // bar gives 3.25, so 4 stars, and x=0 gives 0. The width check keeps a bar that has no
            // layout yet from dividing by zero.
            setRating((float) Math.ceil(event.getX() / getWidth() * STARS));
            if (onRatingChangedListener != null) {
                onRatingChangedListener.onRatingChanged(this, rating, true);
            }
        }
        // True for every event, including the down, so the view keeps getting the gesture until
        // its up.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        for (int i = 0; i < STARS; i++) {
            buildStar(i * size, size);
            canvas.drawPath(star, emptyPaint);
            // How much of star i to fill: a rating of 2.5 gives 1 for stars 0 and 1, 0.5 for star
            // 2 and 0 after that.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                // save and restore limit the clip to this star, so the stars after it are drawn
                // unclipped.
                canvas.save();
                canvas.clipRect(i * size, 0f, i * size + fill * size, size);
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float size) {
        star.reset();
        // Centres the star in its size-by-size cell, with an outer radius of 45% of the cell and
        // an inner radius of 40% of that.
        float cx = left + size / 2, cy = size / 2, outer = size * 0.45f, inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            // Ten points 36° apart, starting straight up at -90°, alternate the outer and inner
            // radius, so the even points are the five tips.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (p == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }
}
