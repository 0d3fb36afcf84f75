/*
 * Fills the statistics screen from the movie store, opened once in onCreate and closed after all
 * reads. Host looks up the views when it is built and turns the store's figures into texts and
 * charts: two total durations, a pie of to-watch against watched counts, and one bar for each
 * genre's average rating. A DatabaseException from any read stops the steps after it, so some
 * figures may stay empty.
 */
package it.obrivan.moviestowatch;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import app.backup.ValueFormatException;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.movies.ui.StatsDecimalFormatter;
import app.movies.ui.StatsIntegerFormatter;
import app.movies.ui.ToggleState;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Statistics of the stored movies: the time the watched and the remaining ones take, how many are
 * to watch and watched, and the average rating given to the watched movies of each genre.
 */
public class StatsActivity extends AppCompatActivity {

    /**
     * Chart colours: the pie takes them in order, one per slice, and each rating bar takes the
     * next one by its position, starting over after the sixth.
     */
    public static final int[] COLORS = {0xFF1565C0, 0xFFEF6C00, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A, 0xFF546E7A};

    public Host host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ThemeManager(this, new SettingsStore(this)).applyColorTheme();
        setContentView(R.layout.activity_stats);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Host's fields call findViewById as it is built, so it must come after setContentView, or
        // every view would be null.
        host = new Host();
        MovieDatabase store = new MovieDatabase(this);
        try {
            host.showDuration(host.watchedTime, store.getTotalDuration(true));
            host.showDuration(host.toWatchTime, store.getTotalDuration(false));
            host.showCounts(store.getMovieStatuses());
            host.showRatings(store);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        // Reached whether or not a DatabaseException was caught, since the catch only logs it.
        store.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen's figures and charts, filled from the store.
     */
    public class Host {
        public final TextView watchedTime = findViewById(R.id.stats_watched_time);
        public final TextView toWatchTime = findViewById(R.id.stats_to_watch_time);
        public final PieChart countChart = findViewById(R.id.stats_count_chart);
        public final BarChart ratingChart = findViewById(R.id.stats_rating_chart);

        /**
         * Minutes as AppUtils.formatDuration writes them; it refuses zero, which shows as "none".
         */
        public void showDuration(TextView view, int minutes) {
            try {
                view.setText(AppUtils.formatDuration(StatsActivity.this, minutes));
            } catch (ValueFormatException e) {
                view.setText(R.string.stats_no_time);
            }
        }

        public void showCounts(Map<String, ToggleState> statuses) {
            // Statuses with enabled set count as watched, all others as to watch: 10 statuses with
            // 4 enabled give slices of 6 and 4; an empty map gives two slices of 0.
            int watched = 0;
            for (ToggleState status : statuses.values()) {
                if (status.enabled) {
                    watched++;
                }
            }
            List<PieEntry> entries = new ArrayList<>();
            // Slice order fixes the colours: to watch takes COLORS[0], watched COLORS[1].
            entries.add(new PieEntry(statuses.size() - watched, getString(R.string.to_watch)));
            entries.add(new PieEntry(watched, getString(R.string.watched)));
            PieDataSet set = new PieDataSet(entries, getString(R.string.stats_count_title));
            set.setColors(COLORS);
            PieData data = new PieData(set);
            data.setValueFormatter(new StatsIntegerFormatter(this));
            countChart.setData(data);
        }

        /**
         * One bar for each genre with rated watched movies: the average rating in stars, half the
         * stored value, as the lists show it.
         */
        public void showRatings(MovieDatabase store) {
            String[] names = getResources().getStringArray(R.array.genres);
            // Names and ids are read as parallel arrays: names[i] labels the genre ids[i].
            int[] ids = getResources().getIntArray(R.array.genres_id);
            List<BarDataSet> sets = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                List<ContentValues> movies;
                try {
                    movies = store.getMoviesByGenre(StatsActivity.this, true, String.valueOf(ids[i]));
                } catch (DatabaseException e) {
                    // No watched movie of this genre.
                    continue;
                }
                float sum = 0;
                int rated = 0;
                for (ContentValues movie : movies) {
                    // A movie with no rating is left out of the average, not counted as zero.
                    if (movie.containsKey("rating")) {
                        // Stored ratings 8 and 7 give 4 + 3.5 = 7.5 stars, and with rated = 2 the
                        // bar shows 3.75.
                        sum += movie.getAsFloat("rating") / 2;
                        rated++;
                    }
                }
                // A genre with no rated movie gets no bar and uses no x slot, so bars sit at 0, 1,
                // 2… in the order their genres appear in the arrays.
                if (rated > 0) {
                    BarDataSet set = new BarDataSet(Collections.singletonList(new BarEntry(sets.size(), sum / rated)), names[i]);
                    set.setColors(COLORS[sets.size() % COLORS.length]);
                    sets.add(set);
                }
            }
            // When no genre has a rated movie the data holds no sets, and the chart shows no bars.
            BarData data = new BarData(sets.toArray(new BarDataSet[0]));
            data.setValueFormatter(new StatsDecimalFormatter(this));
            ratingChart.setData(data);
        }
    }
}
