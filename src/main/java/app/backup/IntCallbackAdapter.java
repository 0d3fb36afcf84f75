/*
 * Routes an int delivered through IntCallback to RatingManager.onError on the stored instance.
 */
package app.backup;

public final class IntCallbackAdapter implements IntCallback {
    private final RatingManager ratingManager;

    public IntCallbackAdapter(RatingManager ratingManager) {
        this.ratingManager = ratingManager;
    }

    @Override
    public final void onValue(int value) {
        this.ratingManager.onError(value);
    }
}
