/*
 * Checks AppUtils' change log and its formatting helpers. The tests build change log rows through
 * MovieDatabase, updateDelta and SettingsStore, then read them back with loadDeltasJson. Its JSON
 * uses short keys: t for the type and d for the data. Time zone and locale are pinned so dates and
 * English strings come out the same on any machine.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.backup.ValueFormatException;
import app.backup.SettingsStore;
import app.db.MovieDatabase;
import app.db.MovieDatabaseTest;
import app.db.MoviesDbHelper;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pinClock() {
        // Defaults are shared by the whole JVM, so they are set again before every test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @Test
    public void changeLogKeepsOneRowPerResourceAndSendsSettingsAndCategoriesFirst() throws Exception {
        MovieDatabase store = new MovieDatabase(context);
        store.saveMovie(MovieDatabaseTest.movie(550, "Fight Club", 1999, 139, "18", "$2$"), null, true);
        // The toggle turns the saved movie's row into type 2. Types 4 and then 5 for the same
        // movie end up as a single row of type 5, which carries the rating.
        store.toggleSeen("550", null);
        AppUtils.updateDelta(context, 4, 550);
        AppUtils.updateDelta(context, 5, 550);
        SQLiteDatabase db = new MoviesDbHelper(context).getWritableDatabase();
        db.execSQL("insert into ratings (id_movie, value) values (550, 7.5)");
        db.execSQL("insert into categories (id, name, position) values (2, 'Noir', 0)");
        db.close();
        // Type 7 with id 0 records the category list as a whole, and it carries the Noir row
        // inserted above.
        AppUtils.updateDelta(context, 7, 0);
        // true records the change, which queues a type-0 settings row where vt holds view_type.
        new SettingsStore(context).saveInt("view_type", 2, true);

        JSONArray deltas = AppUtils.loadDeltasJson(context);
        // Settings come first and categories second, then the movie and its rating, four rows in
        // all.
        assertEquals(4, deltas.length());
        assertEquals(0, deltas.getJSONObject(0).getInt("t"));
        assertEquals(2, deltas.getJSONObject(0).getJSONObject("d").getInt("vt"));
        assertEquals(7, deltas.getJSONObject(1).getInt("t"));
        assertEquals("Noir", deltas.getJSONObject(1).getJSONArray("d").getJSONObject(0).getString("n"));
        JSONObject movie = deltas.getJSONObject(2);
        assertEquals(2, movie.getInt("t"));
        assertEquals(550, movie.getJSONObject("d").getInt("i"));
        assertEquals(1, movie.getJSONObject("d").getInt("s"));
        assertEquals("$2$", movie.getJSONObject("d").getString("c"));
        assertFalse(movie.getJSONObject("d").has("n"));
        assertEquals(5, deltas.getJSONObject(3).getInt("t"));
        assertEquals(7.5, deltas.getJSONObject(3).getJSONObject("d").getDouble("r"), 0.001);
    }

    @Test
    public void initialDeltasQueueEveryStoredItemAndOnlyChangedSettings() throws Exception {
        MovieDatabase store = new MovieDatabase(context);
        store.saveMovie(MovieDatabaseTest.movie(1, "A", 2000, 90, "18", ""), null, false);
        store.saveMovie(MovieDatabaseTest.movie(2, "B", 2000, 90, "18", ""), null, false);
        // With no setting changed, only the two stored movies are queued.
        AppUtils.initDefaultDeltas(context);
        assertEquals(2, AppUtils.loadDeltasJson(context).length());

        // A setting saved without recording but off its default still adds a type-0 row at the
        // front on the next run. Running again queues the two movies once, not twice: 3 rows
        // rather than 5.
        new SettingsStore(context).saveInt("cover_size", 500, false);
        AppUtils.initDefaultDeltas(context);
        JSONArray deltas = AppUtils.loadDeltasJson(context);
        assertEquals(3, deltas.length());
        assertEquals(0, deltas.getJSONObject(0).getInt("t"));
    }

    @Test
    public void releaseDatesReadAsDistanceFromToday() throws Exception {
        // The first date is today and the second the target. Under a month counts days, then
        // months and days, then years and months. From three years on only years remain, so the
        // 3-years case drops its 5 months. A target in the past throws.
        assertEquals("Today", AppUtils.formatRelativeDate(context, "2026-05-10", "2026-05-10"));
        assertEquals("Tomorrow", AppUtils.formatRelativeDate(context, "2026-05-10", "2026-05-11"));
        assertEquals("In 12 days", AppUtils.formatRelativeDate(context, "2026-05-10", "2026-05-22"));
        assertEquals("In 1 month and 3 days", AppUtils.formatRelativeDate(context, "2026-01-01", "2026-02-04"));
        assertEquals("In 1 year and 2 months", AppUtils.formatRelativeDate(context, "2026-01-01", "2027-03-01"));
        assertEquals("In 3 years", AppUtils.formatRelativeDate(context, "2026-01-01", "2029-06-01"));
        assertThrows(ValueFormatException.class, () -> AppUtils.formatRelativeDate(context, "2026-05-10", "2026-05-01"));
        assertEquals("04 July 2026", AppUtils.formatDateString("2026-07-04"));
    }

    @Test
    public void durationsAndDecimals() throws Exception {
        // 1505 minutes is 1440 (one day) plus 65, giving 1 hour and 5 minutes. 1560 is 1440 plus
        // 120. Zero throws. formatDecimal keeps one decimal, so 7.46 becomes 7.5, and a .0 is
        // dropped.
        assertEquals("1 Day, 1 hour and 5 minutes", AppUtils.formatDuration(context, 1505));
        assertEquals("2 Hours", AppUtils.formatDuration(context, 120));
        assertEquals("1 Day and 2 hours", AppUtils.formatDuration(context, 1560));
        assertEquals("45 Minutes", AppUtils.formatDuration(context, 45));
        assertThrows(ValueFormatException.class, () -> AppUtils.formatDuration(context, 0));
        assertEquals("7", AppUtils.formatDecimal(7.0));
        assertEquals("7.5", AppUtils.formatDecimal(7.46));
    }
}
