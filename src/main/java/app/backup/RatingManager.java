package app.backup;

/**
 * Ratings as the star bars show them.
 */
public class RatingManager {

    /**
     * Rounds a rating on the five-star scale to the nearest half star, the steps a bar draws
     * clearly: 3.7 gives 3.5 and 3.8 gives 4.
     */
    public static double calibrate(double rating) {
        return Math.round(rating * 2.0) / 2.0;
    }
}
