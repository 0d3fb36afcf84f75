/*
 * Checks the discover screen against a local TMDB server. Each test reaches the screen from a
 * main-screen drawer item with fromDrawer or from a person found by search with person. It then
 * changes genre, years and sort through menu, year and button, and compares the adapter's titles.
 * Every helper waits until the spinner hides, because pages load off the main thread. The server's
 * page size is a static shared by all tests, so it is set back to 20 after each one.
 */
package it.obrivan.moviestowatch;

import static it.obrivan.moviestowatch.AddMovieActivityTest.await;
import static it.obrivan.moviestowatch.AddMovieActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.db.MovieDatabase;
import app.movies.sync.MovieApi;
import app.movies.ui.MovieListAdapter2;
import app.movies.ui.SearchResultsFragment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servers.TmdbServer;

/**
 * Discover, opened from the drawer or from an actor found in the search, against the replacement
 * TMDB server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {
    /**
     * Local server for the movie API, started before each test and stopped after it.
     */
    private TmdbServer server;

    @Before
    public void startServer() throws Exception {
        server = TmdbServer.start(0);
        // Points the app's static base URL at this test's server; a test may swap in an
        // unreachable URL and then restore it.
        MovieApi.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
        // scrollingLoadsTheNextPages lowers the page size, and the static left at 2 would change
        // the paging of every later test.
        TmdbServer.pageSize = 20;
    }

    /** Opens the screen that the main screen's drawer item starts, once its first page is in. */
    static DiscoverActivity fromDrawer(int item) throws InterruptedException {
        // The drawer only starts the activity; building it from the intent it sent keeps the sort
        // chosen in the drawer.
        Intent intent = DrawerTest.choose(MainActivityTest.start(), item);
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();
        await(() -> activity.spinner.getVisibility() == View.GONE);
        return activity;
    }

    /** Searches the people tab for the name and taps the first person found. */
    static Intent person(int tab, String name) throws InterruptedException {
        MainActivity main = MainActivityTest.start();
        // Gives the main screen a second to finish its startup work before the add button is
        // tapped.
        idle(1000);
        main.fab.performClick();
        // The add button's started intent builds the search screen, where the tab index picks
        // which kind of result is searched.
        AddMovieActivity search = Robolectric.buildActivity(AddMovieActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TabLayout) search.findViewById(R.id.tabs)).getTabAt(tab).select();
        ((EditText) search.findViewById(R.id.search_field)).setText(name);
        search.findViewById(R.id.search_button).performClick();
        SearchResultsFragment people = search.pagerAdapter.fragments[tab];
        // Results arrive off the main thread, so this polls the chosen tab's fragment until its
        // list has an entry, then idles so position 0 has a laid-out view to tap.
        await(() -> people.discoverAdapter.getItemCount() > 0);
        idle(100);
        people.recyclerView.getLayoutManager().findViewByPosition(0).performClick();
        // The tap starts the person's screen, and its intent is returned for the caller to build
        // whichever activity it expects.
        return shadowOf(search).getNextStartedActivity();
    }

    /**
     * Reads titles in adapter order from the movies the adapter holds, so the check does not
     * depend on which rows are laid out.
     */
    static List<String> titles(MovieListAdapter2 adapter) {
        List<String> titles = new ArrayList<>();
        for (ContentValues movie : adapter.movies) titles.add(movie.getAsString("title"));
        return titles;
    }

    /** Runs a menu item, or clicks the positions of its dialog's list, then lets the list fade and load. */
    static void menu(android.app.Activity activity, int item, int... positions) throws InterruptedException {
        // MainActivityTest.pick then handles the positions in the dialog the item opened; calls
        // that pass none leave the dialog open for button or year.
        shadowOf(activity).clickMenuItem(item);
        MainActivityTest.pick(positions);
    }

    static void button(int which, View spinner) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Half a second lets the dialog's click work run before the wait, so the spinner polled
        // belongs to the new load.
        idle(500);
        await(() -> spinner.getVisibility() == View.GONE);
    }

    /**
     * Depth-first search that returns the first NumberPicker under the view, or null when there is
     * none.
     */
    static NumberPicker picker(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Sets the year dialog's picker and confirms it. */
    static void year(int year, View spinner) throws InterruptedException {
        // A zero-length idle runs what is already queued, so the dialog the previous step opened
        // is showing before it is read.
        idle(0);
        picker(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setValue(year);
        button(DialogInterface.BUTTON_POSITIVE, spinner);
    }

    @Test
    public void popularMoviesByGenreYearsAndOrderChosenInTheDialogs() throws Exception {
        DiscoverActivity activity = fromDrawer(R.id.nav_popular);
        assertEquals("Popular", activity.getTitle().toString());
        // With the default page size of 20, all 13 catalogue movies arrive on the first page.
        assertEquals(13, activity.adapter.getItemCount());
        assertEquals("Interstellar", titles(activity.adapter).get(0));

        // 14 is Science Fiction
        menu(activity, R.id.action_category, 14);
        button(DialogInterface.BUTTON_POSITIVE, activity.spinner);
        // Genre 14 keeps five movies, still in popular order.
        assertEquals(Arrays.asList("Interstellar", "Inception", "The Matrix", "The Matrix Reloaded", "The Matrix Revolutions"),
                titles(activity.adapter));

        menu(activity, R.id.action_year);
        year(2000, activity.spinner);
        // The year dialog takes a start and then an end; 2000 to 2005 leaves the two sequels.
        year(2005, activity.spinner);
        assertEquals(Arrays.asList("The Matrix Reloaded", "The Matrix Revolutions"), titles(activity.adapter));

        // 3 is the newest first
        menu(activity, R.id.action_sort, 3);
        // The sort dialog needs no button, so only the reload is waited for here.
        idle(500);
        await(() -> activity.spinner.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("The Matrix Revolutions", "The Matrix Reloaded"), titles(activity.adapter));

        menu(activity, R.id.action_year);
        button(DialogInterface.BUTTON_NEUTRAL, activity.spinner);
        // Clearing the years keeps the genre and the newest-first sort, so The Matrix moves to the
        // end.
        assertEquals(Arrays.asList("Interstellar", "Inception", "The Matrix Revolutions", "The Matrix Reloaded", "The Matrix"),
                titles(activity.adapter));

        menu(activity, R.id.action_sort);
        button(DialogInterface.BUTTON_NEUTRAL, activity.spinner);
        // The sort dialog's neutral button brings back all 13 in popular order, so genre 14 no
        // longer applies after it.
        assertEquals(13, activity.adapter.getItemCount());
        assertEquals("Interstellar", titles(activity.adapter).get(0));
    }

    @Test
    public void eachDrawerSortAsksForItsOwnList() throws Exception {
        // Most voted starts with Inception, while popular starts with Interstellar.
        assertEquals("Inception", titles(fromDrawer(R.id.nav_most_voted).adapter).get(0));
        // Nothing in the catalogue is out in the last month or still to come.
        for (int item : new int[]{R.id.nav_upcoming, R.id.nav_now_playing}) {
            DiscoverActivity activity = fromDrawer(item);
            // An empty result still finishes the load: the warning shows the no-results text, not
            // the retry one.
            assertEquals(0, activity.adapter.getItemCount());
            assertEquals(View.VISIBLE, activity.warning.getVisibility());
            assertEquals(activity.getString(R.string.discover_no_results), activity.warningText.getText().toString());
        }
    }

    @Test
    public void anActorFoundInTheSearchShowsTheirMovies() throws Exception {
        // Tab 1 of the search finds the actor; the director tests use tab 2.
        Intent intent = person(1, "keanu");
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();
        await(() -> activity.spinner.getVisibility() == View.GONE);
        assertEquals("Keanu Reeves", activity.getTitle().toString());
        assertEquals(Arrays.asList("The Matrix", "The Matrix Reloaded", "The Matrix Revolutions"), titles(activity.adapter));
    }

    @Test
    public void retriesOnceTheServerCanBeReachedAgain() throws Exception {
        String reachable = MovieApi.baseUrl;
        // Binding port 0 finds a free port; once the socket closes nothing listens there, so the
        // first load fails.
        try (ServerSocket free = new ServerSocket(0)) {
            MovieApi.baseUrl = "http://127.0.0.1:" + free.getLocalPort() + "/3/";
        }
        DiscoverActivity activity = fromDrawer(R.id.nav_popular);
        assertEquals(View.VISIBLE, activity.warning.getVisibility());
        assertEquals(activity.getString(R.string.error_retry), activity.warningText.getText().toString());

        MovieApi.baseUrl = reachable;
        activity.findViewById(R.id.retry).performClick();
        // The half-second idle lets the retry's posted work run before the spinner is polled.
        idle(500);
        await(() -> activity.spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.warning.getVisibility());
        assertEquals(13, activity.adapter.getItemCount());
    }

    @Test
    public void scrollingLoadsTheNextPages() throws Exception {
        // Two results per page split the 13 movies into 7 pages, six full and one with a single
        // movie, so totalPages should end at 7.
        TmdbServer.pageSize = 2;
        DiscoverActivity activity = fromDrawer(R.id.nav_popular);
        // Each poll scrolls to the last loaded row, which makes the list ask for the next page,
        // until all 13 are in.
        await(() -> {
            activity.list.scrollToPosition(activity.adapter.getItemCount() - 1);
            return activity.adapter.getItemCount() == 13;
        });
        assertEquals(7, activity.totalPages);
    }

    @Test
    public void addsAResultAndOpensIt() throws Exception {
        DiscoverActivity activity = fromDrawer(R.id.nav_popular);
        // Lets the first rows lay out so position 0 has a view.
        idle(100);
        View row = activity.list.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.plus_sign).performClick();
        // The add completes in the background; the adapter's watched map gaining Interstellar's id
        // 157336 marks it done, after which the database holds the movie.
        await(() -> activity.adapter.watchedMovies.containsKey("157336"));
        assertEquals("Interstellar", new MovieDatabase(RuntimeEnvironment.getApplication()).getMovie("157336").getAsString("title"));

        row.findViewById(R.id.card).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("it.obrivan.moviestowatch.SingleActivity", intent.getComponent().getClassName());
        assertEquals("157336", intent.getStringExtra("id"));
        // The opened page gets the backdrop file name as well as the id.
        assertEquals("interstellar.jpg", intent.getStringExtra("backdrop"));
    }

    @Test
    public void theDrawerScrollsBackUpForTheSameSortAndOpensAnother() throws Exception {
        DiscoverActivity activity = fromDrawer(R.id.nav_popular);
        // Scrolls down first so that a return to the top can be seen.
        activity.list.scrollToPosition(12);
        idle(100);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_popular, 0);
        idle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.list.getLayoutManager().findViewByPosition(0) != null);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_most_voted, 0);
        idle(300);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscoverActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("sort", 0));
    }

    @Test
    public void changeViewGoesToTheNextLayout() throws Exception {
        DiscoverActivity activity = fromDrawer(R.id.nav_popular);
        // The change-view item moves the stored view type from 0 to 1 and swaps in a grid layout;
        // the second of idling lets the switch finish with the list visible again.
        shadowOf(activity).clickMenuItem(R.id.action_change_view);
        idle(1000);
        assertEquals(1, activity.settingsStore.prefs.getInt("view_type", 0));
        assertTrue(activity.list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(View.VISIBLE, activity.list.getVisibility());
    }
}
