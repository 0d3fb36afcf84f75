/*
 * Robolectric tests of the main screen, and static helpers that other test classes reuse. store
 * writes a movie row through MovieDatabase, start builds the activity and drains the main looper,
 * clickMenu and pick drive menu items and list dialogs, and settle lets drawer slides run to the
 * end. Tests seed the database before start, so the lists show those rows when the activity loads.
 * The refresh test runs real WorkManager jobs on other threads, so it waits in a loop of short
 * sleeps and looper idles, after forgetLastTestsManagers has cleared the process-wide managers.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import app.backup.SettingsStore;
import app.db.MovieDatabase;
import app.movies.sync.MovieApi;

import servers.TmdbServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context, passed to MovieDatabase and SettingsStore, which the activity also
     * reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one movie row straight into the local database; seen 1 files it under watched and 0
     * under to-watch, as the first test's counts show. The date is 1000 plus the id, so each row
     * gets a distinct date that rises with the id. The database object is closed after the one
     * save.
     */
    static void store(Context context, int id, String title, int year, String genres, boolean seen) throws Exception {
        ContentValues v = new ContentValues();
        v.put("id_movie", id);
        v.put("title", title);
        v.put("year", year);
        v.put("genres", genres);
        v.put("seen", seen ? 1 : 0);
        v.put("date", 1000L + id);
        MovieDatabase db = new MovieDatabase(context);
        db.saveMovie(v, null, false);
        db.close();
    }

    static MainActivity start() {
        // setup() runs create, start and resume; idling afterwards runs whatever the activity
        // posted while starting, so callers can read its views at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper for about a second, drawing each frame so that drawer slides finish. */
    static void settle(MainActivity activity) {
        // Nothing reads the pixels; drawing the decor view each step makes the views run their
        // per-frame work.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    static String titleAt(RecyclerView list, int position) {
        // findViewByPosition gives null for a row that is not laid out, so this only works for
        // rows on screen and throws otherwise.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.title)).getText().toString();
    }

    /**
     * WorkManager and LocalBroadcastManager are one per process, and Robolectric keeps them from
     * test to test: the last test's are forgotten, so that the app starts its own WorkManager on its
     * first use, with Cinemaniac's settings, and the screens that earlier tests left open no longer
     * hear the sync job's broadcasts.
     */
    public static void forgetLastTestsManagers() throws Exception {
        // Both static fields that hold WorkManager's instance are nulled by reflection; the
        // private names have to match the WorkManager library in use, or getDeclaredField throws
        // NoSuchFieldException.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // With mInstance null, the next LocalBroadcastManager.getInstance builds a new manager
        // with no receivers registered.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    @Test
    public void bothTabsListTheStoredMoviesWithTheirCounts() throws Exception {
        // Saved before start, so the tabs show their counters from the first layout.
        new SettingsStore(context).saveBoolean("view_count", true, false);
        // Two unseen movies and one seen one, so to-watch should hold 2 and watched 1; genres are
        // comma-separated TMDB genre ids.
        store(context, 1, "Alien", 1979, "27,878", false);
        store(context, 2, "Brazil", 1985, "878", false);
        store(context, 3, "Casablanca", 1942, "18", true);
        MainActivity activity = start();

        assertEquals(2, activity.toWatchFragment.recyclerView.getAdapter().getItemCount());
        assertEquals(1, activity.watchedFragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Alien", titleAt(activity.toWatchFragment.recyclerView, 0));
        assertEquals("2", ((TextView) activity.toWatchTabView.findViewById(R.id.counter)).getText().toString());
        assertEquals("1", ((TextView) activity.watchedTabView.findViewById(R.id.counter)).getText().toString());
        assertEquals(View.VISIBLE, activity.watchedTabView.findViewById(R.id.counter).getVisibility());
        // The add button comes in once the screen has settled.
        assertEquals(View.GONE, activity.fab.getVisibility());
        // One second of looper time is enough for the add button's delayed reveal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
    }

    /** Clicks the given positions in the list of each dialog that shows in turn. */
    static AlertDialog pick(int... positions) {
        // Idling first lets a dialog opened by the caller's last click appear before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int position : positions) {
            // The latest dialog is fetched again for each position, because a click can close it
            // and open the next one, as the sort dialog does for its two steps.
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            // The row view is made from the adapter only to pass to performItemClick, which calls
            // the list's item listener with that position and id. With no positions the loop does
            // nothing and the dialog already showing is returned.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    static void clickMenu(MainActivity activity, int id) {
        // Fires the options item as if it were chosen from the toolbar; the idle lets the dialog
        // or screen it opens come up.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void genreFilterPicksConfirmsAndResets() throws Exception {
        store(context, 1, "Alien", 1979, "27,878", false);
        store(context, 2, "Brazil", 1985, "878", false);
        MainActivity activity = start();
        RecyclerView list = activity.toWatchFragment.recyclerView;

        clickMenu(activity, R.id.action_category);
        // 10 is Horror, TMDB genre 27
        pick(10).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button applies the chosen genre, and idling lets the list reload to the one
        // horror movie.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Alien", titleAt(list, 0));

        clickMenu(activity, R.id.action_category);
        // With nothing picked, the neutral button clears the filter and both movies come back.
        pick().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void chosenOrderAndLayoutReachTheList() throws Exception {
        store(context, 1, "Alien", 1979, "878", false);
        store(context, 2, "Brazil", 1985, "878", false);
        MainActivity activity = start();
        RecyclerView list = activity.toWatchFragment.recyclerView;
        assertEquals("Alien", titleAt(list, 0));

        clickMenu(activity, R.id.action_sort);
        pick(1, 1); // title, descending
        // Descending by title puts Brazil ahead of Alien in the first row.
        assertEquals("Brazil", titleAt(list, 0));

        clickMenu(activity, R.id.action_change_view);
        // Two seconds of looper time let the layout switch complete before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The stored view_type and the adapter's item view type are both 1, and the rows laid out
        // for it carry a backdrop view.
        assertEquals(1, new SettingsStore(context).prefs.getInt("view_type", 0));
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertTrue(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.backdrop) != null);
    }

    @Test
    public void firstRunTipsOpenTheDrawerShowTheOtherTabAndDemoTheTick() {
        // No movie is stored in this test, so the first-run hints show in both tabs.
        MainActivity activity = start();
        View toWatch = activity.toWatchFragment.getView();
        assertEquals(View.VISIBLE, toWatch.findViewById(R.id.first_launch_towatch).getVisibility());
        toWatch.findViewById(R.id.open_drawer).performClick();
        // isDrawerVisible only turns true once the slide has moved on screen, which needs settle
        // to draw frames.
        settle(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
        toWatch.findViewById(R.id.swipe_to_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The swipe hint moves the pager to page 1, the watched tab.
        assertEquals(1, activity.pagerMovies.getCurrentItem());

        View watched = activity.watchedFragment.getView();
        assertEquals(View.VISIBLE, watched.findViewById(R.id.first_launch_watched).getVisibility());
        watched.findViewById(R.id.plus_sign).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the demo, the hint text changes to ask for another tap.
        assertEquals(context.getString(R.string.click_again),
                ((TextView) watched.findViewById(R.id.give_it_a_try)).getText().toString());
    }

    @Test
    public void tappingAMovieOpensItsPageOnceTheAdGateLetsItThrough() throws Exception {
        store(context, 7, "Alien", 1979, "878", false);
        // Id 7 is passed on to the single-movie screen as the string extra "7".
        MainActivity activity = start();
        activity.toWatchFragment.recyclerView.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.card).performClick();
        // One idle is enough for the ad gate to let the start through in this setup.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("it.obrivan.moviestowatch.SingleActivity", opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("id"));
    }

    @Test
    public void aDataUpdateRefreshesTheStoredMoviesFromTmdb() throws Exception {
        // Port 0 lets the server take any free port; MovieApi.baseUrl is pointed at it, so the
        // refresh fetches movie 603 from this server, where its title is The Matrix.
        TmdbServer tmdb = TmdbServer.start(0);
        MovieApi.baseUrl = tmdb.baseUrl();
        // Cleared before the activity starts, so the app and its sync job use new managers and
        // only this activity hears the job's broadcasts.
        forgetLastTestsManagers();
        try {
            store(context, 603, "Old title", 1999, "", false);
            MainActivity activity = start();
            clickMenu(activity, R.id.action_refresh);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.toWatchFragment.recyclerView;
            View spinner = activity.findViewById(R.id.progress_spinner);
            // The job ends on WorkManager's threads: the list reloads on its "movie" broadcast and
            // the spinner goes on the final one, which may come a little later.
            for (int i = 0; i < 1000 && !("The Matrix".equals(titleAt(list, 0)) && spinner.getVisibility() == View.GONE); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The snackbar is shown on a later message of the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("The Matrix", titleAt(list, 0));
            assertEquals(View.GONE, spinner.getVisibility());
            ArrayList<View> message = new ArrayList<>();
            // findViewsWithText collects each view whose text contains the string, so a size of 1
            // means the up-to-date message shows once.
            activity.getWindow().getDecorView().findViewsWithText(message,
                    context.getString(R.string.data_up_to_date), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, message.size());
            assertTrue(new SettingsStore(context).prefs.getLong("last_update", 0) > 0);
            // The refreshed data is what the genre filter asks for.
            assertEquals(2, new SettingsStore(context).prefs.getInt("data_version", 0));
        } finally {
            // In the finally block, so the server stops even when an assert fails.
            tmdb.stop();
        }
    }
}
