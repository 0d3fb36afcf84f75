/*
 * Builds a gradient drawable in a static initializer the first time the class is loaded and keeps
 * it in the public static scrimDrawable field.
 */
package app.movies.ui;

import android.graphics.drawable.Drawable;

import app.widgets.media.GradientDrawableCache;

public class ScrimDrawables {

    public static Drawable scrimDrawable;

    static {

        GradientDrawableCache.createGradient(0xAA000000, 12, 80);

        scrimDrawable = GradientDrawableCache.createGradient(0x66000000, 14, 48);
    }

}
