/*
 * Drives the categories screen under Robolectric against the app's real SQLite database. Each test
 * seeds rows with plain SQL through run or save, opens the screen through the main screen's drawer
 * with open, and acts on tabs, menus and dialogs. It then checks both the widgets and the stored
 * rows, which query reads back as one string. The main looper is idled after each action because
 * the screen's loads and updates run as posted work, so assertions made before idling would see
 * stale views. Tab fragments are found by their pager tag, and view lookups walk the whole
 * hierarchy depth-first through find and texts.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import app.db.MovieDatabase;
import app.db.MovieDatabaseTest;
import app.db.MoviesDbHelper;
import app.movies.ui.CategoryTabFragment;
import it.obrivan.moviestowatch.backend.BackendSyncService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {
    /**
     * Application context used by the database helpers; each run or query opens its own connection
     * through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The categories screen, opened from the main screen's drawer. */
    static CategoriesActivity open() {
        // choose returns the intent the drawer item started, so the screen is built with exactly
        // what the main screen sends.
        Intent intent = DrawerTest.choose(MainActivityTest.start(), R.id.nav_categories);
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
        // setup runs create, start and resume, but work the screen posts stays queued until the
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The tag has the form a fragment pager gives the fragment for an item id, so this finds a tab
     * only while the pager uses the category id as the item id; findFragmentByTag returns null for
     * a tab not created.
     */
    static CategoryTabFragment tab(CategoriesActivity activity, int categoryId) {
        return (CategoryTabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + categoryId);
    }

    /** Every text shown under the view, and the first view of the given class. */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // Collects every view of the type into found, a parent before its children in depth-first
        // order, and returns that same list; callers take get(0) for the first match.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Gathers the text of every TextView under the view, buttons included since they extend
     * TextView, so a message or label anywhere on screen can be checked with contains.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, TextView.class, new ArrayList<>())) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Opens a new writable connection for each statement and closes it, so the screen or the next
     * query reads the change.
     */
    private void run(String sql) {
        SQLiteDatabase db = new MoviesDbHelper(context).getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /**
     * Flattens the result into one string with columns joined by a space and rows by a semicolon:
     * rows (4, 0, Sci-fi) and (5, 1, Horror) give "4 0 Sci-fi;5 1 Horror", and no rows give an
     * empty string.
     */
    private String query(String sql) {
        SQLiteDatabase db = new MoviesDbHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.add(cursor.getString(i));
            }
            rows.add(String.join(" ", row));
        }
        cursor.close();
        db.close();
        return String.join(";", rows);
    }

    /**
     * Stores a movie through the app's own save path; categories holds ids each wrapped in dollar
     * signs, as "$1$" for one category, "$2$$1$" for two and an empty string for none.
     */
    private void save(int id, String title, String categories) throws Exception {
        new MovieDatabase(context).saveMovie(MovieDatabaseTest.movie(id, title, 1999, 120, "", categories), null, false);
    }

    /**
     * Sends one touch event to view at a point 5 pixels right of the row's left edge and halfway
     * down it; the row's bounds are in view's coordinates, so the point falls on that row.
     */
    private static void touch(View view, int action, View row) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                row.getLeft() + 5, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void eachCategoryIsATabOfItsMoviesReloadedWhenASyncChangesMovies() throws Exception {
        // Comedy has the lower position but the higher id, and it must come first: tabs follow
        // position, not id.
        run("insert into categories (id, name, position) values (1, 'Sci-fi', 1), (2, 'Comedy', 0)");
        save(603, "The Matrix", "$1$");
        save(550, "Fight Club", "");
        CategoriesActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Comedy", tabs.getTabAt(0).getText().toString());
        // Comedy has no movie, since Fight Club was saved with no category, so its tab shows the
        // empty view; Sci-fi holds only The Matrix.
        assertEquals(View.VISIBLE, tab(activity, 2).emptyView.getVisibility());
        assertEquals(1, tab(activity, 1).adapter.getItemCount());

        // A sync puts Fight Club into both categories and tells the screens of it.
        run("update moviestowatch set categories = '$2$$1$' where id_movie = 550");
        // The update goes straight to the table, so this notification is what makes the open tabs
        // reload, and idling then lets the reload run.
        new BackendSyncService(context, 2, false).onDataChanged("movie");
        shadowOf(Looper.getMainLooper()).idle();
        // Fight Club is now in both categories: Comedy drops its empty view and Sci-fi counts two.
        assertEquals(View.GONE, tab(activity, 2).emptyView.getVisibility());
        assertTrue(texts(tab(activity, 2).recyclerView).contains("Fight Club"));
        assertEquals(2, tab(activity, 1).adapter.getItemCount());
    }

    @Test
    public void aNewCategoryGoesLastAndIsShownWhileAnEmptyNameIsRefused() {
        // The only category sits at position 0, so a new one should take position 1 and the next
        // id, 5.
        run("insert into categories (id, name, position) values (4, 'Sci-fi', 0)");
        CategoriesActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_add_category);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal shows as text on the screen and the table keeps its single row.
        assertTrue(texts(activity.findViewById(R.id.root)).contains(activity.getString(R.string.categories_title_not_empty)));
        assertEquals("4 0 Sci-fi", query("select id, position, name from categories"));

        shadowOf(activity).clickMenuItem(R.id.action_add_category);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("Horror");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Horror takes id 5 and position 1, one past the highest so far, which is why it becomes
        // the last tab.
        assertEquals("4 0 Sci-fi;5 1 Horror", query("select id, position, name from categories order by id"));
        // The add leaves exactly one deltas row, and the pager then moves to the new tab at index
        // 1.
        assertEquals("7 0", query("select type, res_id from deltas"));
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("Horror", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
    }

    @Test
    public void aCategoryDraggedToTheEndKeepsItsPlaceOnceSaved() {
        // Sci-fi starts first at position 0, so dragging it onto the third row should put it last.
        run("insert into categories (id, name, position) values (1, 'Sci-fi', 0), (2, 'Comedy', 1), (3, 'Horror', 2)");
        CategoriesActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_order_categories);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The order dialog's list gets its rows only once the looper runs, so they exist before
        // getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        // A long press on Sci-fi picks it up; the finger then moves to Horror's row and lifts.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
        // Holding for a second lets the list's long-press handling run and pick the row up before
        // the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(2));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Saving writes the new order: read by position the names go Comedy, Horror, Sci-fi, and
        // the tabs follow with Sci-fi third.
        assertEquals("Comedy;Horror;Sci-fi", query("select name from categories order by position"));
        assertEquals("7 0", query("select type, res_id from deltas"));
        assertEquals("Sci-fi", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).getText().toString());
        assertTrue(texts(activity.findViewById(R.id.root)).contains(activity.getString(R.string.categories_updated)));
    }

    @Test
    public void tappingAMovieOpensItsPage() throws Exception {
        run("insert into categories (id, name, position) values (1, 'Sci-fi', 0)");
        save(603, "The Matrix", "$1$");
        CategoriesActivity activity = open();
        // The movie is at adapter position 0 of the Sci-fi tab, and its card view is the one that
        // takes the tap.
        tab(activity, 1).recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("it.obrivan.moviestowatch.SingleActivity", opened.getComponent().getClassName());
        // The movie id travels as a string extra, not an int.
        assertEquals("603", opened.getStringExtra("id"));
    }

    @Test
    public void aMovieMarkedSeenIsLoggedAndUndoTurnsItBack() throws Exception {
        run("insert into categories (id, name, position) values (1, 'Sci-fi', 0)");
        save(603, "The Matrix", "$1$");
        CategoriesActivity activity = open();
        // On this screen the plus sign on a card marks the movie seen.
        tab(activity, 1).recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.plus_sign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", query("select seen from moviestowatch"));
        // Marking seen also logs one deltas row of type 2 for movie 603.
        assertEquals("2 603", query("select type, res_id from deltas"));

        View root = activity.findViewById(R.id.root);
        assertTrue(texts(root).contains(activity.getString(R.string.marked_as_seen)));
        // Scans every text view for the undo action, ignoring case so a label shown in capitals
        // still matches, and clicks it.
        for (TextView button : find(root, TextView.class, new ArrayList<>())) {
            if (button.getText().toString().equalsIgnoreCase(activity.getString(R.string.undo))) {
                button.performClick();
            }
        }
        // The flag is back to 0 without the looper being idled after the undo.
        assertEquals("0", query("select seen from moviestowatch"));
    }
}
