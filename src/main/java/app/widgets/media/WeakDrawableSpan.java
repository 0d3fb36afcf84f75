/*
 * Image span that holds its drawable only weakly and rebuilds it from the resource after it has
 * been collected. It draws the drawable vertically centered on the text line. getSize copies the
 * text's own metrics, so the image does not change the line height.
 */
package app.widgets.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class WeakDrawableSpan extends ImageSpan
{

    /**
     * Weak, so the drawable can be reclaimed between draws; getCachedDrawable recreates it when
     * that happens.
     */
    public WeakReference<Drawable> drawableRef;

    public WeakDrawableSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public final Drawable getCachedDrawable() {
        Drawable d = null;
        if (drawableRef != null)
        {
            d = drawableRef.get();
        }
        // Covers both the first call and a collected drawable: getDrawable builds a new one and
        // the reference is replaced.
        if (d == null)
        {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }

    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable =  getCachedDrawable();
        // Save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        int height = drawable.getIntrinsicHeight();
        int ascent = paint.getFontMetricsInt().ascent;
        int descent = paint.getFontMetricsInt().descent;
        int offset = bottom - drawable.getBounds().bottom;
        // With intrinsic height 24, ascent -28 and descent 7, (24 - 7 - 28) / 2 truncates to -5.
        // That is added to offset, the distance from the drawable's bottom bound to the line
        // bottom.
        canvas.translate(x, ((height - descent) + ascent) / 2 + offset);
        drawable.draw(canvas);
        canvas.restore();
    }

    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable =  getCachedDrawable();
        Rect rect = drawable.getBounds();
        // fontMetricsInt is null when only the width is requested. Otherwise the text paint's
        // values are copied in, so the line keeps the text's height.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            fontMetricsInt.ascent = paintMetrics.ascent;
            fontMetricsInt.descent = paintMetrics.descent;
            fontMetricsInt.top = paintMetrics.top;
            fontMetricsInt.bottom = paintMetrics.bottom;
        }
        // The width is the right edge of the bounds, which equals the drawable's width when the
        // bounds start at 0.
        return rect.right;
    }
}
