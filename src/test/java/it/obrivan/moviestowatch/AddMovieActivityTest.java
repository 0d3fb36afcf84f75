/*
 * Drives AddMovieActivity as a user would, opened from the main screen's add button, with its
 * searches answered by the local TmdbServer. Delayed searches, Volley answers and the Undo action
 * all run on the main looper. The helpers advance it either by simulated time (idle) or by polling
 * (await). The tests cover the three search tabs, paging while scrolling, no results and an
 * unreachable server, adding and marking seen with undo, and what a details page changed when the
 * list comes back.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.tabs.TabLayout;

import app.db.MovieDatabase;
import app.movies.sync.MovieApi;
import app.movies.ui.SearchResultsFragment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import servers.TmdbServer;

/** Search and add, opened from the main screen's add button, against the replacement TMDB server. */
@RunWith(RobolectricTestRunner.class)
public class AddMovieActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TmdbServer server;
    private ActivityController<AddMovieActivity> controller;
    private AddMovieActivity activity;

    @Before
    public void startServer() throws Exception {
        server = TmdbServer.start(0);
        MovieApi.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
        // pageSize is static and one test lowers it, so restoring 20 keeps later tests on full
        // pages.
        TmdbServer.pageSize = 20;
    }

    /**
     * Counts live Volley dispatcher threads, to tell whether a request queue has stopped its
     * threads.
     */
    static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    static void idle(long ms) {
        // Moves the main looper's clock on by ms and runs whatever falls due, so delayed posts
        // such as the search delay fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, where Volley delivers, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            // Each round also moves the looper clock 20 ms, so timed callbacks advance alongside
            // the real sleep.
            idle(20);
        }
    }

    /** Taps the main screen's add button and opens the activity it starts. */
    private void start() {
        MainActivity main = MainActivityTest.start();
        // Lets the main screen's startup work settle before the tap.
        idle(1000);
        main.fab.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddMovieActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the intent the button
        // built.
        controller = Robolectric.buildActivity(AddMovieActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Opens the tab and types the text; the search runs once typing pauses, or at a tap on the button. */
    private SearchResultsFragment search(int tab, String text, boolean button) throws InterruptedException {
        if (activity == null) start();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        ((EditText) activity.findViewById(R.id.search_field)).setText(text);
        if (button) activity.findViewById(R.id.search_button).performClick();
        else idle(AddMovieActivity.SEARCH_DELAY);
        SearchResultsFragment fragment = activity.pagerAdapter.fragments[tab];
        // The spinner is hidden once results or an error have arrived. The extra 100 ms lets the
        // list lay out its rows, so row() can find their views.
        await(() -> fragment.spinnerView.getVisibility() == View.GONE);
        idle(100);
        return fragment;
    }

    private static List<String> titles(SearchResultsFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (ContentValues movie : fragment.movieAdapter.movies) titles.add(movie.getAsString("title"));
        return titles;
    }

    private static View row(SearchResultsFragment fragment, int position) {
        // Gives null for a position that has not been laid out.
        return fragment.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    private void clickUndo() {
        // Waits for the Undo action to appear before looking up its text, and afterwards for the
        // undo to take effect.
        idle(500);
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.root).findViewsWithText(found, "Undo", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(500);
    }

    @Test
    public void searchesMoviesByTitle() throws Exception {
        SearchResultsFragment movies = search(0, "matrix", false);
        assertEquals(new HashSet<>(Arrays.asList("The Matrix", "The Matrix Reloaded", "The Matrix Revolutions")),
                new HashSet<>(titles(movies)));
        // Checks that all three rows are laid out, not just counted by the adapter.
        assertEquals(3, movies.recyclerView.getChildCount());
        assertEquals(View.GONE, movies.warningView.getVisibility());
    }

    @Test
    public void peopleTabsFindByNameAndOpenTheirMoviesAsActorOrDirector() throws Exception {
        SearchResultsFragment actors = search(1, "keanu", false);
        assertEquals(1, actors.discoverAdapter.getItemCount());
        row(actors, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("it.obrivan.moviestowatch.DiscoverActivity", intent.getComponent().getClassName());
        // An actor opens discovery with sort 5, the person's id and their name.
        assertEquals(5, intent.getIntExtra("sort", 0));
        assertEquals("6384", intent.getStringExtra("id"));
        assertEquals("Keanu Reeves", intent.getStringExtra("name"));

        // The directors tab is searched with the button, which covers the other trigger.
        SearchResultsFragment directors = search(2, "nolan", true);
        row(directors, 0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("it.obrivan.moviestowatch.DirectorActivity", intent.getComponent().getClassName());
        assertEquals("525", intent.getStringExtra("id"));
        assertEquals("Christopher Nolan", intent.getStringExtra("name"));
    }

    @Test
    public void showsNoResultsAndTheErrorWhenTheServerIsUnreachable() throws Exception {
        SearchResultsFragment movies = search(0, "zzz", false);
        assertEquals(View.VISIBLE, movies.warningView.getVisibility());
        assertEquals("No results for \"zzz\"", movies.warningView.getText().toString());

        // Binding port 0 finds a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            MovieApi.baseUrl = "http://127.0.0.1:" + free.getLocalPort() + "/3/";
        }
        search(0, "matrix", false);
        // The error replaces the earlier no-results text in the same fragment, and the list is
        // emptied.
        assertEquals(activity.getString(R.string.error_retry), movies.warningView.getText().toString());
        assertEquals(0, movies.movieAdapter.getItemCount());
    }

    @Test
    public void scrollingLoadsTheNextPagesOfMoviesAndPeople() throws Exception {
        // At two results per page, the seven movies take four pages.
        TmdbServer.pageSize = 2;
        // On the last tab the movies tab's view goes; back there, the list built again pages all
        // the same.
        start();
        // Two tabs away, the movies tab's view is dropped, so the search afterwards has to rebuild
        // it and still page.
        activity.pager.setCurrentItem(2, false);
        idle(100);
        assertNull(activity.pagerAdapter.fragments[0].getView());
        SearchResultsFragment movies = search(0, "the", false);
        // Each poll scrolls to the last row, which asks for the next page, until all seven are in.
        // The set size then shows that no page arrived twice.
        await(() -> {
            movies.recyclerView.scrollToPosition(movies.movieAdapter.getItemCount() - 1);
            return movies.movieAdapter.getItemCount() == 7;
        });
        assertEquals(7, new HashSet<>(titles(movies)).size());

        SearchResultsFragment people = search(1, "j", false);
        await(() -> {
            people.recyclerView.scrollToPosition(people.discoverAdapter.getItemCount() - 1);
            return people.discoverAdapter.getItemCount() == 3;
        });
    }

    @Test
    public void addsAResultToTheWatchListAndUndoes() throws Exception {
        SearchResultsFragment movies = search(0, "fight club", false);
        // Counted before the tap, so the add's own dispatcher threads can be seen to come and go.
        long dispatchers = networkDispatchers();
        row(movies, 0).findViewById(R.id.plus_sign).performClick();
        await(() -> movies.movieAdapter.watchedMovies.containsKey("550"));
        assertEquals("Fight Club", new MovieDatabase(context).getMovie("550").getAsString("title"));
        // The add's own request queue stops with its answer, and its thread with it.
        await(() -> networkDispatchers() <= dispatchers);

        clickUndo();
        assertTrue(new MovieDatabase(context).getMovieStatuses().isEmpty());
        assertFalse(movies.movieAdapter.watchedMovies.containsKey("550"));
    }

    @Test
    public void marksAStoredResultSeenAndUndoes() throws Exception {
        // The movie is already stored and not seen, so the plus sign marks it seen instead of
        // adding it.
        MainActivityTest.store(context, 550, "Fight Club", 1999, "18", false);
        SearchResultsFragment movies = search(0, "fight club", false);
        row(movies, 0).findViewById(R.id.plus_sign).performClick();
        // No await is needed, because the change is written before the click returns.
        assertTrue(new MovieDatabase(context).getMovieStatuses().get("550").enabled);

        clickUndo();
        assertFalse(new MovieDatabase(context).getMovieStatuses().get("550").enabled);
    }

    @Test
    public void aResultShowsWhatItsPageLeftOnTheWayBack() throws Exception {
        SearchResultsFragment movies = search(0, "fight club", false);
        row(movies, 0).findViewById(R.id.plus_sign).performClick();
        await(() -> movies.movieAdapter.watchedMovies.containsKey("550"));
        row(movies, 0).findViewById(R.id.card).performClick();
        // Pausing and stopping stands in for leaving for the details page. restart and resume
        // bring the list back, and it has to pick up what the page changed.
        controller.pause().stop();
        SingleActivity page = SingleActivityTest.page(shadowOf(activity).getNextStartedActivity());
        // Marks the movie seen on its details page, which then finishes.
        page.seenButton.performClick();
        await(page::isFinishing);
        controller.restart().resume();
        assertTrue(movies.movieAdapter.watchedMovies.get("550").enabled);

        // Already seen: a tap changes nothing.
        row(movies, 0).findViewById(R.id.plus_sign).performClick();
        assertTrue(new MovieDatabase(context).getMovieStatuses().get("550").enabled);
    }

    @Test
    public void opensAResultsDetails() throws Exception {
        SearchResultsFragment movies = search(0, "fight club", false);
        row(movies, 0).findViewById(R.id.card).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("it.obrivan.moviestowatch.SingleActivity", intent.getComponent().getClassName());
        assertEquals("550", intent.getStringExtra("id"));
        assertEquals("fight-club.jpg", intent.getStringExtra("backdrop"));
    }
}
