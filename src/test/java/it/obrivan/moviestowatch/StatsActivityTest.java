/*
 * Fills the store with movies through MovieDatabase and writes ratings straight into the ratings
 * table, then opens the statistics screen through the main screen's drawer. Checks are made on the
 * time texts and on the data behind the count and rating charts, and an empty store is checked
 * too.
 */
package it.obrivan.moviestowatch;

import static app.db.MovieDatabaseTest.movie;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;

import app.db.MovieDatabase;
import app.db.MoviesDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private StatsActivity open() {
        // DrawerTest.choose returns the intent that the nav_stats drawer item starts, and that
        // intent builds the activity.
        return Robolectric.buildActivity(StatsActivity.class, DrawerTest.choose(MainActivityTest.start(), R.id.nav_stats)).setup().get();
    }

    private static String text(StatsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each entry of the set as its chart shows it: "label value". */
    private static String shown(DataSet<?> set, String label, int index) {
        // Formats the entry's y value with the set's own formatter, so the text matches what the
        // chart draws; for example, 4.25 appears as "4.3".
        return label + " " + set.getValueFormatter().getFormattedValue(set.getEntryForIndex(index).getY());
    }

    private void store(int id, int duration, String genres, boolean seen, double rating) throws Exception {
        ContentValues v = movie(id, "Movie " + id, 2000, duration, genres, "");
        v.put("seen", seen ? 1 : 0);
        MovieDatabase db = new MovieDatabase(context);
        db.saveMovie(v, null, false);
        db.close();
        // A rating of 0 or less writes no row, so movie 27205 stays unrated.
        if (rating > 0) {
            SQLiteDatabase ratings = new MoviesDbHelper(context).getWritableDatabase();
            ratings.execSQL("insert into ratings (id_movie, value) values (?, ?)", new Object[]{id, rating});
            ratings.close();
        }
    }

    @Test
    public void showsTimesCountsAndRatingsOfTheStoredMovies() throws Exception {
        store(550, 139, "18", true, 8);
        store(603, 136, "28,878", true, 7);
        store(604, 1505, "18,28", true, 9);
        store(27205, 148, "28", false, 0);
        StatsActivity activity = open();

        // Watched minutes are 139 + 136 + 1505 = 1780, which is 1440 (one day) plus 340, or 5
        // hours 40 minutes. The only unwatched movie gives 148 minutes, or 2 hours 28 minutes.
        assertEquals("1 Day, 5 hours and 40 minutes", text(activity, R.id.stats_watched_time));
        assertEquals("2 Hours and 28 minutes", text(activity, R.id.stats_to_watch_time));

        DataSet<?> counts = ((PieChart) activity.findViewById(R.id.stats_count_chart)).getData().getDataSets().get(0);
        // Index 0 of the pie data holds the to-watch count, and index 1 the watched count.
        assertEquals("To watch 1", shown(counts, "To watch", 0));
        assertEquals("Watched 3", shown(counts, "Watched", 1));

        // Stars are half the stored rating: Action (7, 9) averages 4, Drama (8, 9) 4.25, Science
        // Fiction (7) 3.5.
        BarChart ratings = activity.findViewById(R.id.stats_rating_chart);
        String[] expected = {"Action 4", "Drama 4.3", "Science Fiction 3.5"};
        // There is one bar data set for each genre that has a rated movie, in the order listed.
        // Unrated 27205 adds nothing to any set.
        assertEquals(expected.length, ratings.getData().getDataSets().size());
        for (int i = 0; i < expected.length; i++) {
            DataSet<?> set = ratings.getData().getDataSets().get(i);
            assertEquals(expected[i], shown(set, set.getLabel(), 0));
        }
    }

    @Test
    public void anEmptyStoreShowsNoTimeAndNoRatings() {
        StatsActivity activity = open();
        assertEquals("None yet", text(activity, R.id.stats_watched_time));
        assertEquals("None yet", text(activity, R.id.stats_to_watch_time));
        // With no movies, both times read "None yet" and the rating chart has no data sets.
        assertEquals(0, ((BarChart) activity.findViewById(R.id.stats_rating_chart)).getData().getDataSets().size());
    }
}
