/*
 * Checks MovieDatabase on Robolectric's SQLite: saving and listing movies by genre and category,
 * the rows it writes to the deltas change log, seen toggling, duration sums, ratings and updates.
 * It also checks the DatabaseException the store throws for a missing row, an empty list and a
 * closed store. The tests open MoviesDbHelper themselves to read or seed the deltas and ratings
 * tables directly.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import app.backup.SettingsStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shared with other tests. Genres go in as comma-separated ids and categories as ids between $
     * signs, the form the category queries match. The date is stamped with the current time.
     */
    public static ContentValues movie(int id, String title, int year, int duration, String genres, String categories) {
        ContentValues v = new ContentValues();
        v.put("id_movie", id);
        v.put("title", title);
        v.put("year", year);
        v.put("duration", duration);
        v.put("genres", genres);
        v.put("categories", categories);
        v.put("date", System.currentTimeMillis());
        return v;
    }

    /**
     * Reads one movie's change log type, or -1 when there is no row. It opens and closes its own
     * handle, so it sees only what the store committed.
     */
    private int deltaType(int resId) {
        SQLiteDatabase db = new MoviesDbHelper(context).getReadableDatabase();
        Cursor c = db.rawQuery("select type from deltas where res_id=?", new String[]{String.valueOf(resId)});
        int type = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        db.close();
        return type;
    }

    @Test
    public void storesListsTogglesRatesAndSums() throws Exception {
        SettingsStore settings = new SettingsStore(context);
        MovieDatabase store = new MovieDatabase(context);
        // With settings and true, the save writes a change log row, and the one for 550 has type
        // 1.
        store.saveMovie(movie(550, "Fight Club", 1999, 139, "18", "$1$"), settings, true);
        store.saveMovie(movie(603, "The Matrix", 1999, 136, "28,878", ""), settings, true);
        assertEquals(1, deltaType(550));

        // An empty genre filter lists every movie. "28" finds the movie whose genres are "28,878",
        // matching the first id of the list.
        assertEquals(2, store.getMoviesByGenre(context, false, "").size());
        assertEquals("The Matrix", store.getMoviesByGenre(context, false, "28").get(0).getAsString("title"));
        assertEquals(550, (int) store.getMoviesByCategory(context, 1).get(0).getAsInteger("id_movie"));

        // Toggling seen changes 603's change log row to type 2 and moves the movie to the seen
        // list, so the sums split into 136 seen and 139 unseen.
        assertTrue(store.toggleSeen("603", settings));
        assertEquals(2, deltaType(603));
        assertEquals("The Matrix", store.getMoviesByGenre(context, true, "").get(0).getAsString("title"));
        assertEquals(136, store.getTotalDuration(true));
        assertEquals(139, store.getTotalDuration(false));

        // -1 means no ratings row. Once a row holds 8.5, the status scale is half of it, 4.25.
        assertEquals(-1f, store.getRating("550"), 0f);
        SQLiteDatabase db = new MoviesDbHelper(context).getWritableDatabase();
        db.execSQL("insert into ratings (id_movie, value) values (550, 8.5)");
        db.close();
        assertEquals(8.5f, store.getRating("550"), 0f);
        assertEquals(8.5f * 0.5f, store.getMovieStatuses().get("550").scale, 0f);

        ContentValues changed = movie(550, "Fight Club (1999)", 1999, 139, "18", "$1$");
        changed.put("note", "again");
        store.updateMovie(changed);
        assertEquals("again", store.getMovie("550").getAsString("note"));
        store.close();
        // Once the store is closed, getMovie throws DatabaseException.
        assertThrows(DatabaseException.class, () -> store.getMovie("550"));
    }

    @Test
    public void savingAnExistingMovieUpdatesItsRow() throws Exception {
        MovieDatabase store = new MovieDatabase(context);
        // Null settings with false writes no change log row, hence -1 below. The second save with
        // the same id replaces the row rather than adding one.
        store.saveMovie(movie(1, "Old", 2000, 90, "18", ""), null, false);
        store.saveMovie(movie(1, "New", 2001, 95, "18", ""), null, false);
        ContentValues row = store.getMovie("1");
        assertEquals("New", row.getAsString("title"));
        assertEquals(-1, deltaType(1));
        // An id that was never stored throws rather than returning null.
        assertThrows(DatabaseException.class, () -> store.getMovie("2"));
    }

    @Test
    public void categoryMatchesWholeIdsAndEmptyListsThrow() throws Exception {
        MovieDatabase store = new MovieDatabase(context);
        store.saveMovie(movie(10, "In eleven", 2000, 90, "18", "$11$"), null, false);
        // An empty answer still closes the database handle that the call took.
        SQLiteDatabase handle = store.helper.getReadableDatabase();
        // Category 1 must not match "$11$", so its list is empty and the call throws, while 11
        // finds the movie.
        assertThrows(DatabaseException.class, () -> store.getMoviesByCategory(context, 1));
        assertFalse(handle.isOpen());
        assertEquals(1, store.getMoviesByCategory(context, 11).size());
        handle = store.helper.getReadableDatabase();
        assertThrows(DatabaseException.class, () -> store.getMoviesByGenre(context, true, ""));
        assertFalse(handle.isOpen());
        handle = store.helper.getReadableDatabase();
        // An unrated movie gives -1, and that path also closes the handle.
        assertEquals(-1f, store.getRating("10"), 0f);
        assertFalse(handle.isOpen());
    }

    @Test
    public void orderByYearDescendingPutsUnknownYearsLast() throws Exception {
        SettingsStore settings = new SettingsStore(context);
        // Sorts by year, descending, as the asserts show. Year 0 comes after 1990 although it is
        // smaller, so it is handled as an unknown year.
        settings.saveInt("order_by", 4, false);
        settings.saveInt("order_type", 1, false);
        MovieDatabase store = new MovieDatabase(context);
        store.saveMovie(movie(1, "B", 0, 90, "18", ""), null, false);
        store.saveMovie(movie(2, "A", 1990, 90, "18", ""), null, false);
        store.saveMovie(movie(3, "C", 2010, 90, "18", ""), null, false);
        List<ContentValues> list = store.getMoviesByGenre(context, false, "18");
        assertEquals("C", list.get(0).getAsString("title"));
        assertEquals("A", list.get(1).getAsString("title"));
        assertEquals("B", list.get(2).getAsString("title"));
        // A movie with no ratings row comes back without a rating key.
        assertFalse(list.get(0).containsKey("rating"));
    }
}
