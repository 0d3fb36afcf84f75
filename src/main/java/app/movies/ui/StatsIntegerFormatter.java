package app.movies.ui;

import f.e.a.a.f.c_2;

import it.obrivan.moviestowatch.StatsActivity;

public class StatsIntegerFormatter extends c_2 {

    public StatsIntegerFormatter(StatsActivity.Host host) {

    }

    /**
     * The int cast truncates toward zero, so 3.9 shows as "3" and -2.7 as "-2".
     */
    @Override
    public String a(float y) {
        return Integer.toString((int) y);
    }

}
