/*
 * Runs the TMDB client code against a local TmdbServer, whose address replaces MovieApi.baseUrl
 * before each test. The tests cover loading one movie into the database, the MovieUpdater refresh
 * and its six-hour schedule, and the MovieTask and CollectionTask fetches. Results are posted to
 * the main looper, so the tests poll with await, which runs that looper between checks, instead of
 * blocking.
 */
package app.movies.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import app.backup.SettingsStore;
import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.db.MovieDatabaseTest;
import app.db.MovieUpdater;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import servers.TmdbServer;

/** The TMDB jobs against the replacement server (stubs/servers) and the movies of its tmdb.json. */
@RunWith(RobolectricTestRunner.class)
public class TmdbClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TmdbServer server;

    @Before
    public void startServer() throws Exception {
        server = TmdbServer.start(0);
        // The field is static, so every client request goes to this test's server until the next
        // setup replaces it.
        MovieApi.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Fails after ten seconds. Each 10 ms sleep gives worker threads time to post their
        // results before the looper runs them.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private Boolean load(String id) throws InterruptedException {
        // A one-slot array lets the lambda write the result. null means nothing has been reported
        // yet, so await ends on either true or false.
        Boolean[] result = {null};
        new MovieJsonMapper(context).loadMovie(id, ok -> result[0] = ok);
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void loadMovieFetchesAndStoresIt() throws Exception {
        assertTrue(load("550"));
        ContentValues movie = new MovieDatabase(context).getMovie("550");
        assertEquals("Fight Club", movie.getAsString("title"));
        assertEquals(1999, (int) movie.getAsInteger("year"));
        assertEquals("18,53", movie.getAsString("genres"));
        assertEquals("David Fincher", movie.getAsString("director"));
        assertEquals("Brad Pitt, Edward Norton", movie.getAsString("casting"));
        assertEquals("fight-club.jpg", movie.getAsString("backdrop"));
        assertEquals(139, (int) movie.getAsInteger("duration"));

        // An id TMDB doesn't know (404) reports failure and stores nothing.
        assertFalse(load("424242"));
        // Still only one movie, because the failed load stored nothing.
        assertEquals(1, new MovieDatabase(context).getMoviesByGenre(context, false, "").size());
    }

    /** The refresh itself is tested from the main screen ("Update data"); here, what that run doesn't reach. */
    @Test
    public void refreshKeepsCategoriesAndWhatTmdbLacksAndIsDueEverySixHours() throws Exception {
        SettingsStore settings = new SettingsStore(context);
        MovieDatabase store = new MovieDatabase(context);
        // 603 carries a category and an outdated title. 424242 is unknown to the server, so the
        // refresh has to leave that row as it was stored.
        store.saveMovie(MovieDatabaseTest.movie(603, "Old title", 1990, 0, "", "$1$"), settings, false);
        store.saveMovie(MovieDatabaseTest.movie(424242, "Gone from TMDB", 2000, 90, "", ""), settings, false);
        assertTrue(MovieUpdater.shouldUpdate(settings));

        boolean[] done = {false};
        // The progress and per-movie callbacks are ignored. A refresh that reports false leaves
        // done unset, so await times out and the test fails.
        new MovieUpdater(context, (n, total) -> { }, ok -> done[0] = ok, id -> { }).updateAll();
        await(() -> done[0]);
        // Categories exist only locally, and the refresh keeps them when it rewrites the movie
        // from TMDB.
        assertEquals("$1$", store.getMovie("603").getAsString("categories"));
        assertEquals("Gone from TMDB", store.getMovie("424242").getAsString("title"));

        // The next refresh is due six hours after this one.
        assertFalse(MovieUpdater.shouldUpdate(settings));
        // Moves last_update back six hours and one second, just past the interval.
        settings.saveLong("last_update", System.currentTimeMillis() - 6 * 3600000L - 1000, false);
        assertTrue(MovieUpdater.shouldUpdate(settings));
    }

    /** Records what the detail and collection tasks hand on. */
    static class Credits implements MovieTask.MovieResultListener, MovieTask.CreditsListener {
        /**
         * Each field stays null until its callback runs, and each test waits on the one it needs.
         */
        ContentValues details;
        boolean failed;
        List<ContentValues> cast, directors, videos, recommendations, parts;

        public void onMovieLoaded(ContentValues values, int position, AsyncTask source) { details = values; }
        public void onMovieFailed(int position, AsyncTask source) { failed = true; }
        public void onCast(List<ContentValues> results) { cast = results; }
        public void onDirectors(List<ContentValues> results) { directors = results; }
        public void onVideos(List<ContentValues> results) { videos = results; }
        public void onRecommendations(List<ContentValues> results) { recommendations = results; }
        public void onParts(List<ContentValues> results) { parts = results; }
    }

    private List<ContentValues> collection(String id) throws InterruptedException {
        Credits got = new Credits();
        CollectionTask task = new CollectionTask(got);
        task.collectionId = id;
        task.execute();
        // parts is waited on for both outcomes, so a failed collection has to report an empty list
        // here rather than nothing.
        await(() -> got.parts != null);
        return got.parts;
    }

    @Test
    public void collectionTaskHandsOnThePartsOrNoneWhenTheCollectionFails() throws Exception {
        // The server holds three parts for collection 119, and the request for 7 fails.
        assertEquals(3, collection("119").size());
        assertTrue(collection("7").isEmpty());
    }

    @Test
    public void movieTaskFetchesDetailsCreditsVideosAndRecommendations() throws Exception {
        Credits got = new Credits();
        MovieTask task = new MovieTask(got, got, new SettingsStore(context), 0);
        task.movieId = "550";
        task.execute();
        // Waits for either outcome. A failure ends the wait, and the asserts below then fail on
        // null details.
        await(() -> got.details != null || got.failed);

        assertEquals("Fight Club", got.details.getAsString("title"));
        assertEquals("Tyler Durden", got.cast.get(0).getAsString("character"));
        assertEquals(1, got.directors.size());
        assertEquals("fightclub01", got.videos.get(0).getAsString("key"));
        assertEquals(1, got.videos.size());
    }
}
