/*
 * Checks the director screen against a local TMDB server started for each test. open finds the
 * director through the search screen's people tab, builds the screen from the intent that search
 * starts, and waits for the spinner to go. The filter helpers shared with the discover tests open
 * menus and dialogs and wait for the reload, so each assertion sees the list the last choice
 * produced.
 */
package it.obrivan.moviestowatch;

import static it.obrivan.moviestowatch.AddMovieActivityTest.await;
import static it.obrivan.moviestowatch.AddMovieActivityTest.idle;
import static it.obrivan.moviestowatch.DiscoverActivityTest.button;
import static it.obrivan.moviestowatch.DiscoverActivityTest.menu;
import static it.obrivan.moviestowatch.DiscoverActivityTest.titles;
import static it.obrivan.moviestowatch.DiscoverActivityTest.year;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.movies.sync.MovieApi;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servers.TmdbServer;

/** A director's movies, opened from a director found in the search, against the replacement TMDB server. */
@RunWith(RobolectricTestRunner.class)
public class DirectorActivityTest {
    /**
     * The order the director's three movies come back in with no sort chosen; the first and last
     * tests both expect it.
     */
    private static final List<String> NEWEST_FIRST = Arrays.asList("The Lord of the Rings: The Return of the King",
            "The Lord of the Rings: The Two Towers", "The Lord of the Rings: The Fellowship of the Ring");
    private TmdbServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, and the static base URL then sends every API
        // call to it.
        server = TmdbServer.start(0);
        MovieApi.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        // Stops this test's server so the next test can start its own.
        server.stop();
    }

    private static DirectorActivity open() throws InterruptedException {
        Intent intent = DiscoverActivityTest.person(2, "jackson");
        DirectorActivity activity = Robolectric.buildActivity(DirectorActivity.class, intent).setup().get();
        // Loading runs off the main thread, so the test polls until the spinner hides.
        await(() -> activity.spinner.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void aDirectorsMoviesByYearsOrderAndGenreChosenInTheDialogs() throws Exception {
        DirectorActivity activity = open();
        assertEquals("Peter Jackson", activity.getTitle().toString());
        assertEquals(NEWEST_FIRST, titles(activity.adapter));

        menu(activity, R.id.action_year);
        // The year dialog is answered twice, once for each end of the range; 2002 for both keeps
        // only the one movie from that year.
        year(2002, activity.spinner);
        year(2002, activity.spinner);
        assertEquals(Arrays.asList("The Lord of the Rings: The Two Towers"), titles(activity.adapter));
        menu(activity, R.id.action_year);
        // The neutral button clears the year range and all three movies come back.
        button(DialogInterface.BUTTON_NEUTRAL, activity.spinner);
        assertEquals(3, activity.adapter.getItemCount());

        // 4 is the oldest first
        menu(activity, R.id.action_sort, 4);
        await(() -> activity.spinner.getVisibility() == View.GONE);
        assertEquals("The Lord of the Rings: The Fellowship of the Ring", titles(activity.adapter).get(0));

        // 2 is Animation
        menu(activity, R.id.action_category, 2);
        button(DialogInterface.BUTTON_POSITIVE, activity.spinner);
        // Animation has none of his movies, so the list empties and the no-results text shows.
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(activity.getString(R.string.discover_no_results), activity.warningText.getText().toString());

        menu(activity, R.id.action_sort);
        // Clearing the sort restores the default order.
        button(DialogInterface.BUTTON_NEUTRAL, activity.spinner);
        assertEquals(NEWEST_FIRST, titles(activity.adapter));
    }

    @Test
    public void retriesOnceTheServerCanBeReachedAgain() throws Exception {
        Intent intent = DiscoverActivityTest.person(2, "jackson");
        String reachable = MovieApi.baseUrl;
        // Binding port 0 takes a free port, and closing the socket at the end of the block leaves
        // nothing listening there, so the first load fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            MovieApi.baseUrl = "http://127.0.0.1:" + free.getLocalPort() + "/3/";
        }
        DirectorActivity activity = Robolectric.buildActivity(DirectorActivity.class, intent).setup().get();
        await(() -> activity.spinner.getVisibility() == View.GONE);
        // The failed load ends with the retry message instead of an empty list.
        assertEquals(activity.getString(R.string.error_retry), activity.warningText.getText().toString());

        MovieApi.baseUrl = reachable;
        activity.findViewById(R.id.retry).performClick();
        await(() -> activity.spinner.getVisibility() == View.GONE);
        // Lets the warning finish hiding before its visibility is checked.
        idle(100);
        assertEquals(View.GONE, activity.warning.getVisibility());
        assertEquals(NEWEST_FIRST, titles(activity.adapter));
    }
}
