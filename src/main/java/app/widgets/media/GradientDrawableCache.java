/*
 * Builds rectangle drawables whose fill fades from transparent to a given color toward one or two
 * edges, and memoizes them in a small LRU cache keyed by the inputs. Gravity picks the edges and
 * steps sets how many color stops the gradient has. The shader is rebuilt to each drawable's size.
 */
package app.widgets.media;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;
import android.view.Gravity;

/**
 * Keeps up to 10 gradient drawables. A caller with a matching key gets its own copy of the kept
 * one, with its own bounds and callback.
 */
public class GradientDrawableCache
{
    /**
     * Shared by all callers. Once more than 10 keys are stored, the least recently used one is
     * dropped.
     */
    public static final LruCache<String, Drawable> cache = new LruCache<>(10);

    public static Drawable createGradient(final int color,
                                          int steps,
                                          int gravity)
    {
        // The key names color, steps and gravity, so different inputs never share a drawable.
        final String key = color + "/" + steps + "/" + gravity;
        Drawable result = cache.get(key);
        if (result != null)
        {
            return result.getConstantState().newDrawable().mutate();
        }
        // At least two stops, so colors.length - 1 below is never zero. The key uses the raw steps
        // value, so inputs 0, 1 and 2 get separate entries for the same gradient.
        steps = Math.max(steps, 2);
        final PaintDrawable d = new PaintDrawable();
        d.setShape(new RectShape());
        final int[] colors = new int[steps];
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final int a = Color.alpha(color);

        // Alpha grows along a cubic curve from transparent to the color's own alpha
        for (int i = 0; i < colors.length; i++)
        {
            // With steps 3 and alpha 255, the positions are 0, 0.5 and 1, their cubes are 0, 0.125
            // and 1, and the stop alphas are 0, 31 and 255; the middle value is truncated from
            // 31.875.
            final float position = 1.f * i / (colors.length - 1);
            final float alpha = (float) Math.pow(position, 3);
            int clamped = (int) (a * Math.max(0, Math.min(1, alpha)));
            colors[i] = Color.argb(clamped, r, g, b);
        }
        final float startX, startY, endX, endY;
        // Coordinates are fractions of the size. LEFT starts at the right edge and ends at the
        // left, so the opaque end lies on the left; RIGHT, TOP and BOTTOM work the same way. An
        // axis without gravity keeps both start and end at 0.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
        {
            case Gravity.LEFT:
                startX = 1;
                endX = 0;
                break;
            case Gravity.RIGHT:
                startX = 0;
                endX = 1;
                break;
            default:
                startX = 0;
                endX = 0;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK)
        {
            case Gravity.TOP:
                startY = 1;
                endY = 0;
                break;
            case Gravity.BOTTOM:
                startY = 0;
                endY = 1;
                break;
            default:
                startY = 0;
                endY = 0;
        }
        d.setShaderFactory(new ShapeDrawable.ShaderFactory()
        {
            @Override
            public Shader resize(int width, int height)
            {
                // Called with the drawable's size when its bounds change, so the gradient spans
                // the current size.
                return new LinearGradient(width * startX, height * startY, width * endX, height * endY, colors, null, Shader.TileMode.CLAMP);
            }
        });
        // The first caller receives the stored instance itself; later callers get copies made from
        // its constant state.
        cache.put(key, d);
        return d;
    }
}
