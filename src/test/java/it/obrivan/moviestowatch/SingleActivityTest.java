/*
 * Drives the movie page under Robolectric against a local replacement TMDB server, started fresh
 * for each test and reached through the static MovieApi.baseUrl. Each test stores a movie with
 * MainActivityTest.store, taps it on the main screen to get the launch intent, then builds the
 * page from that intent and waits for its spinner to hide before checking views, stored rows and
 * the server's recorded ratings. Background work is awaited by polling a condition while advancing
 * the paused main looper, so results posted back from worker threads get run. The deltas table is
 * read directly to check which change types the page recorded for a movie id.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.db.MoviesDbHelper;
import app.movies.sync.MovieApi;
import app.movies.ui.CreditsFragment;
import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

import servers.TmdbServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The movie page's jobs, each starting from a tap on a movie of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SingleActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TmdbServer tmdb;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so no fixed port is needed. baseUrl is static,
        // so every request made after this line goes to this server.
        tmdb = TmdbServer.start(0);
        MovieApi.baseUrl = tmdb.baseUrl();
    }

    @After
    public void stopServer() {
        // The first test replaces tmdb with a new server, so this stops whichever server the field
        // holds last.
        tmdb.stop();
    }

    /**
     * Polls until the condition holds, failing with "timed out" after 10 seconds of wall-clock
     * time. Each round needs both steps: the sleep gives worker threads real time, and the idle
     * runs what they posted to the main thread. A condition that is already true returns at once
     * without idling.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            idle(10);
        }
    }

    static void idle(long ms) {
        // idleFor advances Robolectric's paused main-looper clock by ms and runs every task due
        // within it, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static SingleActivity page(Intent intent) throws InterruptedException {
        // setup() drives the activity through create, start and resume. The first test shows that
        // the page hides its spinner even when the load fails, so the wait ends on both outcomes.
        // The extra 100 ms lets the work posted after the spinner hides settle.
        SingleActivity page = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        await(() -> page.spinner.getVisibility() == View.GONE);
        idle(100);
        return page;
    }

    /** Stores the movie as the only one to watch and taps it on the main screen. */
    Intent tap(int id, String title) throws Exception {
        MainActivityTest.store(context, id, title, 1999, "878", false);
        MainActivity main = MainActivityTest.start();
        // The stored movie is the only one to watch, so it is row 0 of the to-watch list. The
        // click goes to the card view inside that row.
        main.toWatchFragment.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.card).performClick();
        // Runs the click's posted work, so the started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the intent instead of launching it, so a test can build the page itself without
        // waiting for the spinner, as markingSeenGoesBack does.
        return shadowOf(main).getNextStartedActivity();
    }

    SingleActivity open(int id, String title) throws Exception {
        return page(tap(id, title));
    }

    static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for a row that is not laid out, so callers only use rows
        // near the top.
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    List<Integer> deltas(int id) {
        List<Integer> types = new ArrayList<>();
        // Reads the table through a fresh helper. Type codes come back in row order with
        // duplicates kept, so tests only check membership.
        Cursor cursor = new MoviesDbHelper(context).getReadableDatabase()
                .rawQuery("select type from deltas where res_id=?", new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) types.add(cursor.getInt(0));
        cursor.close();
        return types;
    }

    /**
     * getMovie throwing DatabaseException is turned into null, which is what the deletion and undo
     * tests assert. The database is closed in the finally block on both paths.
     */
    static ContentValues stored(Context context, String id) {
        MovieDatabase database = new MovieDatabase(context);
        try {
            return database.getMovie(id);
        } catch (DatabaseException e) {
            return null;
        } finally {
            database.close();
        }
    }

    @Test
    public void aStoredMovieShowsFromTheStoreOfflineThenRetriesAndRefreshesFromTmdb() throws Exception {
        // The server is stopped before the page opens, so the TMDB load fails. The page still
        // shows the title and year from the store, plus its error view.
        tmdb.stop();
        SingleActivity page = open(603, "Old title");
        assertEquals("Old title", page.getTitle().toString());
        assertEquals("1999", text(page.yearView));
        assertEquals(View.VISIBLE, page.error.getVisibility());

        // The new server gets a new port, so baseUrl must be set again. stopServer then stops this
        // server.
        tmdb = TmdbServer.start(0);
        MovieApi.baseUrl = tmdb.baseUrl();
        page.findViewById(R.id.retry).performClick();
        // Retry hides the error at once, before any answer. The trailer adapter appearing is the
        // sign that the TMDB load has finished.
        assertEquals(View.GONE, page.error.getVisibility());
        await(() -> page.trailerList.getAdapter() != null);
        // A successful load alone keeps the stored title; only the refresh button below writes
        // TMDB's title over it.
        assertEquals("Old title", page.getTitle().toString());

        // A refresh keeps TMDB's changes in the store; asked again, it finds nothing new.
        page.refreshButton.performClick();
        await(() -> "The Matrix".equals(page.getTitle().toString()));
        assertEquals("The Matrix", stored(context, "603").getAsString("title"));
        assertEquals("Lana Wachowski, Lilly Wachowski", stored(context, "603").getAsString("director"));
        assertEquals("2 Hours and 16 minutes", text(page.durationView));
        // Type 2 is also the delta recorded when categories or a note change, in the tests further
        // down.
        assertTrue(deltas(603).contains(2));
        page.refreshButton.performClick();
        await(() -> context.getString(R.string.data_no_need_to_update).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An answer without JSON, such as a network's sign-in page, shows the error too. */
    @Test
    public void anAnswerThatIsNoMovieShowsTheError() throws Exception {
        // Binds the loopback address on a free port and answers every path with HTML and status
        // 200. The failure therefore comes from the body not being a movie, not from the status
        // code.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html>Sign in to this network</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        MovieApi.baseUrl = "http://127.0.0.1:" + portal.getAddress().getPort() + "/3/";
        try {
            assertEquals(View.VISIBLE, open(603, "Old title").error.getVisibility());
        } finally {
            // stop(0) closes the server without waiting. It sits in the finally block so the
            // server stops even if the assertion fails.
            portal.stop(0);
        }
    }

    @Test
    public void directorsAndCastListWithViewMoreAndOpenAPerson() throws Exception {
        SingleActivity page = open(603, "The Matrix");
        View directors = page.findViewById(R.id.directors);
        RecyclerView list = directors.findViewById(R.id.recycler_view);
        assertEquals(context.getString(R.string.director), text(directors.findViewById(R.id.fragment_description)));
        // Two directors come from the server's credits. Tapping the first one starts
        // DirectorActivity with that person's id and name as extras.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent person = shadowOf(page).getNextStartedActivity();
        assertEquals("it.obrivan.moviestowatch.DirectorActivity", person.getComponent().getClassName());
        assertEquals("9340", person.getStringExtra("id"));
        assertEquals("Lana Wachowski", person.getStringExtra("name"));

        RecyclerView cast = page.findViewById(R.id.cast).findViewById(R.id.recycler_view);
        assertEquals("Trinity", text(row(cast, 1).findViewById(R.id.character)));
        // A cast row starts DiscoverActivity instead. Because the default passed to getIntExtra is
        // 0, the check on sort 5 only passes if the extra was really set.
        row(cast, 1).performClick();
        person = shadowOf(page).getNextStartedActivity();
        assertEquals("it.obrivan.moviestowatch.DiscoverActivity", person.getComponent().getClassName());
        assertEquals(5, person.getIntExtra("sort", 0));
        assertEquals("530", person.getStringExtra("id"));

        // A long cast shows five until "view more" adds the rest.
        List<ContentValues> longCast = new ArrayList<>();
        // Seven credits with ids 1 to 7 and empty characters: two more than the five shown at
        // first.
        for (int i = 1; i <= 7; i++) {
            ContentValues credit = new ContentValues();
            credit.put("id", i);
            credit.put("name", "Actor " + i);
            credit.put("character", "");
            longCast.add(credit);
        }
        // onCast is called directly, replacing the fetched cast. The idle lets the fragment lay
        // out the new list before it is read.
        page.onCast(longCast);
        idle(100);
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.cast);
        View more = fragment.getView().findViewById(R.id.view_more);
        assertEquals(5, ((CreditsFragment) fragment).creditsAdapter.getItemCount());
        // The click is handled synchronously: the adapter grows from 5 to 7 items and the button
        // hides itself, with no idle needed.
        more.performClick();
        assertEquals(7, ((CreditsFragment) fragment).creditsAdapter.getItemCount());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aTrailerOpensInThePlayerPage() throws Exception {
        SingleActivity page = open(603, "The Matrix");
        // The server offers one trailer. Tapping it passes that trailer's key to the player page.
        assertEquals(1, page.trailerList.getAdapter().getItemCount());
        row(page.trailerList, 0).performClick();
        Intent trailer = shadowOf(page).getNextStartedActivity();
        assertEquals("matrix00001", trailer.getStringExtra("key"));

        // The player is built from the captured intent. The check looks for the embed address
        // carrying the key in the HTML the WebView was given.
        TrailerActivity player = Robolectric.buildActivity(TrailerActivity.class, trailer).setup().get();
        WebView web = player.findViewById(R.id.player);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("youtube.com/embed/matrix00001"));
    }

    @Test
    public void recommendedAndCollectionMoviesOpenAndAreAddedOrMarkedSeenWithUndo() throws Exception {
        SingleActivity page = open(603, "The Matrix");
        // The collection list fills after the spinner hides, so it needs a wait of its own.
        await(() -> page.collectionList.getAdapter() != null);
        idle(100);
        assertEquals("The Matrix Collection", text(page.findViewById(R.id.collection_title)));
        assertEquals(3, page.collectionList.getAdapter().getItemCount());

        // Inception, the first recommendation, opens from TMDB: it is in no list.
        row(page.recommendationList, 0).findViewById(R.id.card).performClick();
        // page() waits for the second page's spinner as well. The seen button is hidden because
        // the movie is in no list.
        SingleActivity other = page(shadowOf(page).getNextStartedActivity());
        assertEquals("Inception", other.getTitle().toString());
        assertEquals("2010", text(other.yearView));
        assertEquals(View.GONE, other.seenButton.getVisibility());

        // Added, then undone.
        row(page.recommendationList, 0).findViewById(R.id.plus_sign).performClick();
        // The add is stored asynchronously, hence the wait. The 500 ms idle lets the snackbar
        // appear before its undo action is clicked, and the undo's delete is done by the time
        // stored runs.
        await(() -> stored(context, "27205") != null);
        idle(500);
        page.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertNull(stored(context, "27205"));

        // The stored movie, first of its collection, marked seen, then undone.
        row(page.collectionList, 0).findViewById(R.id.plus_sign).performClick();
        // For a movie already stored, the plus sign marks it seen synchronously, and the undo sets
        // seen back to 0.
        assertEquals(1, (int) stored(context, "603").getAsInteger("seen"));
        idle(500);
        page.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(0, (int) stored(context, "603").getAsInteger("seen"));
    }

    /** Picks the stars in the rating dialog and saves them. */
    static void rate(SingleActivity page, int picked) {
        page.ratingLabel.performClick();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SimpleRatingBar stars = dialog.findViewById(R.id.rating_bar);
        // The touch lands 1 px left of the picked star's right edge, assuming the five stars share
        // the width equally. For example, a width of 250 with picked 4 gives x = 199.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * picked / 5f - 1, 1, 0));
        assertEquals("Your rating: " + picked + "/5", text(dialog.findViewById(R.id.rating_value)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    String guestSession() {
        // The "###" default is returned when no guest session id is stored, so tests can tell when
        // the setting has been removed.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("guest_session_id", "###");
    }

    @Test
    public void aRatingIsKeptShownAgainAndRemovedHereAndAtTmdb() throws Exception {
        SingleActivity page = open(550, "Fight Club");
        assertEquals(context.getString(R.string.rate_movie), text(page.ratingLabel));
        rate(page, 4);
        assertEquals("Your rating: 4/5", text(page.ratingLabel));
        // Rating a movie records a delta of type 4 for it.
        assertTrue(deltas(550).contains(4));
        // The first rating opens a guest session at TMDB, kept as a synced setting.
        await(() -> tmdb.ratings(guestSession()) != null && !tmdb.ratings(guestSession()).isEmpty());
        // TMDB receives twice the star count: 4 stars become 8.0, and 5 stars become 10.0 in the
        // next test.
        assertEquals(8.0, tmdb.ratings(guestSession()).get(550), 0);
        // The new guest session is recorded as a delta of type 0 under id 0, not under the movie's
        // id.
        assertTrue(deltas(0).contains(0));

        SingleActivity again = open(550, "Fight Club");
        assertEquals("Your rating: 4/5", text(again.ratingLabel));
        again.ratingLabel.performClick();
        idle(1500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog opens preset to the stored rating of 4 stars.
        assertEquals(4f, ((SimpleRatingBar) dialog.findViewById(R.id.rating_bar)).rating, 0f);
        // The neutral button removes the rating. The label reverts, getRating returns -1, a type 6
        // delta is recorded, and the rating is removed from the session's list at TMDB.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(100);
        assertEquals(context.getString(R.string.rate_movie), text(again.ratingLabel));
        assertEquals(-1f, new MovieDatabase(context).getRating("550"), 0f);
        assertTrue(deltas(550).contains(6));
        await(() -> tmdb.ratings(guestSession()).isEmpty());
    }

    @Test
    public void aGuestSessionTmdbDoesNotKnowIsDroppedAndTheNextRatingOpensANewOne() throws Exception {
        // Seeds a session id that the replacement server does not know. The first rating's call
        // fails, and the app removes the setting, which shows as guestSession returning to "###".
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("guest_session_id", "expired").commit();
        SingleActivity page = open(550, "Fight Club");
        rate(page, 4);
        await(() -> guestSession().equals("###"));
        rate(page, 5);
        await(() -> tmdb.ratings(guestSession()) != null && !tmdb.ratings(guestSession()).isEmpty());
        // The second rating opens a new session, so 5 stars arrive there as 10.0.
        assertEquals(10.0, tmdb.ratings(guestSession()).get(550), 0);
    }

    @Test
    public void theMovieIsPutIntoTheCheckedCategories() throws Exception {
        MainActivityTest.store(context, 603, "The Matrix", 1999, "878", false);
        SQLiteDatabase db = new MoviesDbHelper(context).getWritableDatabase();
        // The categories column holds ids wrapped in dollar signs, so '$1$' puts the movie in
        // Sci-fi only.
        db.execSQL("insert into categories (id, name, position) values (1, 'Sci-fi', 0), (2, 'Comedy', 1)");
        db.execSQL("update moviestowatch set categories = '$1$' where id_movie = 603");
        db.close();
        SingleActivity page = open(603, "The Matrix");
        assertEquals("Categories: Sci-fi", text(page.categoriesView));
        page.categoriesView.performClick();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertTrue(list.isItemChecked(0));
        // Item 0 starts checked, so clicking it unchecks Sci-fi, and clicking item 1 checks
        // Comedy. The saved value is therefore "$2$".
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("$2$", stored(context, "603").getAsString("categories"));
        assertEquals("Categories: Comedy", text(page.categoriesView));
        assertTrue(deltas(603).contains(2));
        assertEquals(1, new MovieDatabase(context).getMoviesByCategory(context, 2).size());
    }

    @Test
    public void aNoteIsWrittenAndKept() throws Exception {
        SingleActivity page = open(603, "The Matrix");
        assertEquals(context.getString(R.string.note_add), text(page.noteView));
        page.noteView.performClick();
        // The surrounding spaces are trimmed away before the note is saved and shown.
        page.noteEdit.setText("  Watch with Anna ");
        page.noteSave.performClick();
        assertEquals("Watch with Anna", stored(context, "603").getAsString("note"));
        assertEquals("Watch with Anna", text(page.noteView));
        assertEquals(View.GONE, page.noteEdit.getVisibility());
        assertTrue(deltas(603).contains(2));
    }

    @Test
    public void markingSeenGoesBack() throws Exception {
        // Built directly rather than through page(), so the seen tap happens while TMDB's answer
        // for the stored row may still be on its way.
        SingleActivity page = Robolectric.buildActivity(SingleActivity.class, tap(550, "Fight Club")).setup().get();
        // Marked before TMDB's refresh of the stored row is back: the refresh must not undo it.
        page.seenButton.performClick();
        await(page::isFinishing);
        // Gives the pending refresh time to land after the page closes, so the check sees its
        // effect on the seen flag.
        idle(1000);
        assertEquals(1, (int) stored(context, "550").getAsInteger("seen"));
    }

    @Test
    public void deletingAsksFirstThenRemovesTheMovie() throws Exception {
        SingleActivity page = open(550, "Fight Club");
        page.deleteButton.performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertNull(stored(context, "550"));
        // Deletion records a delta of type 3, and the page finishes itself.
        assertTrue(deltas(550).contains(3));
        assertTrue(page.isFinishing());
    }
}
