/*
 * Supplies MPAndroidChart labels by handing each float to AppUtils.formatDecimal, so chart values
 * share the app's decimal formatting; the formatter holds no state.
 */
package app.movies.ui;

import com.github.mikephil.charting.formatter.ValueFormatter;

import app.util.AppUtils;

import it.obrivan.moviestowatch.StatsActivity;

public class StatsDecimalFormatter extends ValueFormatter {

    public StatsDecimalFormatter(StatsActivity.Host host) {

    }

    @Override
    public String getFormattedValue(float y) {
        return AppUtils.formatDecimal(y);
    }

}
