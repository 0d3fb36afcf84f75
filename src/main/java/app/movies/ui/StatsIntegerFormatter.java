/*
 * Labels chart values as whole numbers.
 */
package app.movies.ui;

import com.github.mikephil.charting.formatter.ValueFormatter;

import it.obrivan.moviestowatch.StatsActivity;

public class StatsIntegerFormatter extends ValueFormatter {

    public StatsIntegerFormatter(StatsActivity.Host host) {

    }

    @Override
    public String getFormattedValue(float y) {
        // The cast truncates toward zero, so 3.9 prints as 3 and -2.7 as -2, with no rounding.
        return Integer.toString((int) y);
    }

}
