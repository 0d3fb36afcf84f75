package app.movies.ui;

import f.e.a.a.f.c_2;

import it.obrivan.moviestowatch.StatsActivity;

public class StatsDecimalFormatter extends c_2 {

    public StatsDecimalFormatter(StatsActivity.Host host) {

    }

    /**
     * Widens y to double before formatting, which is exact for every float value.
     */
    @Override
    public String a(float y) {
        return f.f.b.c.d.o.w.q.formatDecimal((double) y);
    }

}
