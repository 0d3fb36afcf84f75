/*
 * Holds one public static final int constant that other code can read directly.
 */
package app.res;

public final class ShimmerResources {
    public static final int shimmer_color = 2131099900;
}
