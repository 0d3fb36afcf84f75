/*
 * Robolectric tests of the settings screen, opened from the main screen's drawer, following each
 * option to where it takes effect: the main lists, search, the backend's change queue, the theme,
 * backups and sign-out. Static helpers build the screens, tap views and dialog buttons, save
 * movies and flatten query results into text for comparison. Billing state and the Firebase user
 * belong to the process, so after each test the billing fakes are reset, pro is cleared and the
 * user is signed out. Network calls go to local test servers on real threads, and tests wait for
 * them with short sleeps between looper idles.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.backup.BillingUtil;
import app.backup.SettingsStore;
import app.db.MovieDatabase;
import app.db.MoviesDbHelper;
import app.movies.sync.MovieApi;
import app.movies.sync.MovieUtils;
import app.movies.ui.MovieListAdapter;
import app.movies.ui.SearchResultsFragment;
import app.network.ApiClient;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.BackendServer;
import servers.TmdbServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = new SettingsStore(context).prefs;

    @After
    public void unpaidAndSignedOut() {
        BillingClientImpl.resetForTest();
        BillingUtil.proPurchased = false;
        FirebaseAuth.getInstance().signOut();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the controller rather than the activity, so a test can pause the main screen while
     * settings change and resume it afterwards.
     */
    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** The drawer's settings item, and the screen it starts. */
    static SettingsActivity openSettings(MainActivity main) {
        // DrawerTest.choose gives the intent that the drawer's settings item starts, and the
        // screen is built from that intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                DrawerTest.choose(main, R.id.nav_settings)).setup().get();
        idle();
        return settings;
    }

    static void tap(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        idle();
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Fixed year and rating; the date is a fixed epoch-millisecond base plus the id, so each
     * movie's date differs. The database object is not closed here.
     */
    static void save(Context context, int id, String title) throws Exception {
        ContentValues v = new ContentValues();
        v.put("id_movie", id);
        v.put("title", title);
        v.put("year", 1979);
        v.put("rating", 7.5);
        v.put("date", 1600000000000L + id);
        new MovieDatabase(context).saveMovie(v, null, true);
    }

    static String query(Context context, String sql) {
        // Opens its own helper and closes it after reading, so it sees what the app has committed.
        SQLiteDatabase db = new MoviesDbHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Columns are joined by | and each row ends with ;, so rows (1, 4.5) and (2, 3)
                // give 1|4.5;2|3; and no rows give an empty string. A NULL column comes back from
                // getString as null, which append writes as "null".
                rows.append(cursor.getString(i)).append(i + 1 < cursor.getColumnCount() ? "|" : ";");
            }
        }
        cursor.close();
        db.close();
        return rows.toString();
    }

    static boolean shows(SettingsActivity settings, int text) {
        // Looks up the string resource and asks SplashActivityTest.shows whether that text is on
        // screen.
        return SplashActivityTest.shows(settings, settings.getString(text));
    }

    /** The main screen's add button, then a search for the text: the titles found. */
    static List<String> search(MainActivity main, String text) throws Exception {
        // The add button is hidden until about a second after start, so the clock is moved on
        // before clicking it.
        SplashActivityTest.idle(1000);
        main.fab.performClick();
        // The add screen is built from the intent the button started.
        AddMovieActivity add = Robolectric.buildActivity(AddMovieActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.search_field)).setText(text);
        add.findViewById(R.id.search_button).performClick();
        // The search results live in the first page of the add screen's pager; the wait ends once
        // that page's spinner hides.
        SearchResultsFragment found = add.pagerAdapter.fragments[0];
        AddMovieActivityTest.await(() -> found.spinnerView.getVisibility() == View.GONE);
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's data, so rows need not be laid out.
        for (ContentValues movie : found.movieAdapter.movies) titles.add(movie.getAsString("title"));
        return titles;
    }

    @Test
    public void optionsReachTheListsTheSearchAndTheBackend() throws Exception {
        save(context, 194, "Amélie");
        ActivityController<MainActivity> main = startMain();
        SettingsActivity settings = openSettings(main.get());
        // The main screen is paused while settings change and resumed after, as when the user
        // comes back from settings.
        main.pause();
        for (int id : new int[]{R.id.display_original_titles, R.id.include_adult, R.id.view_count, R.id.show_saved_movies}) {
            // Each switch is tapped once; the checks below show each ends up on.
            tap(settings, id);
        }
        tap(settings, R.id.cover_size);
        // The second cover size, confirmed with OK, makes the list's image base URL end in w500.
        MainActivityTest.pick(1);
        press(DialogInterface.BUTTON_POSITIVE);
        settings.finish();
        main.resume();
        idle();

        MovieListAdapter list = (MovieListAdapter) main.get().toWatchFragment.recyclerView.getAdapter();
        assertEquals("https://image.tmdb.org/t/p/w500/", list.imageBaseUrl);
        TextView counter = main.get().toWatchTabView.findViewById(R.id.counter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("1", counter.getText().toString());
        // Discover's lists read this one (MovieListAdapter2, list types 1-3 and 6).
        assertTrue(prefs.getBoolean("show_saved_movies", false));
        // The settings change is queued once for the backend, beside the stored movie.
        assertEquals("0;1;", query(context, "select type from deltas order by type"));

        TmdbServer tmdb = TmdbServer.start(0);
        // Searches go to the local TMDB server until it stops.
        MovieApi.baseUrl = tmdb.baseUrl();
        try {
            // Found under its original title, and the adult-only movie is found too.
            assertEquals(Arrays.asList("Le Fabuleux Destin d'Amélie Poulain"), search(main.get(), "amélie"));
            assertEquals(Arrays.asList("Midnight Reel"), search(main.get(), "midnight"));
        } finally {
            tmdb.stop();
        }
    }

    @Test
    public void coloursStayLockedUntilTheStoreReportsPro() throws Exception {
        // A pro in-app product is offered but not bought, so the store offer can be built.
        BillingClientImpl.addSkuDetailsForTest(new SkuDetails("{\"productId\":\"pro\",\"type\":\"inapp\",\"price\":\"1\"}"));
        SettingsActivity settings = openSettings(startMain().get());
        tap(settings, R.id.theme);
        // The pro offer shows in place of the colours (the drawer's test follows it to the store).
        assertNull(((AlertDialog) ShadowDialog.getLatestDialog()).getListView());
        assertEquals(0, prefs.getInt("theme", -1));

        // The purchase is added before a new main screen and settings screen are built, and the
        // colour list then opens in place of the offer.
        BillingClientImpl.addPurchaseForTest(new Purchase("{\"productId\":\"pro\",\"purchaseToken\":\"t\"}", ""));
        ActivityController<MainActivity> main = startMain();
        settings = openSettings(main.get());
        main.pause();
        tap(settings, R.id.theme);
        MainActivityTest.pick(1, 1); // green, dark
        // Green with dark is stored as theme 3.
        assertEquals(3, prefs.getInt("theme", -1));
        main.resume();
        idle();
        // Once resumed, the main screen uses the dark green theme.
        assertTrue(main.get().toolbarController.isDarkTheme());
        assertEquals(3, main.get().toolbarController.theme);
    }

    @Test
    public void aBackupRestoresIntoAnEmptyStore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two movies, one rating, one category and a cover size are seeded so each kind of data
        // can be checked after the restore.
        save(context, 1, "Alien");
        save(context, 2, "Brazil");
        SQLiteDatabase db = new MoviesDbHelper(context).getWritableDatabase();
        db.execSQL("insert into ratings (id_movie, value) values (1, 4.5)");
        db.execSQL("insert into categories (id, name, position) values (7, 'Sci-fi', 0)");
        db.close();
        new SettingsStore(context).saveInt("cover_size", 300, false);
        String movies = "select id_movie, title, year, rating, date, list from moviestowatch";
        // The movie rows as flattened text, compared with the rows after the restore.
        String before = query(context, movies);
        SettingsActivity settings = openSettings(startMain().get());

        tap(settings, R.id.backup);
        // Item 0 of the backup dialog saves a backup file.
        MainActivityTest.pick(0);
        assertTrue(shows(settings, R.string.backup_saved));
        assertTrue(new File(MovieUtils.backupFile).exists());

        // Deleting the database and clearing preferences leave an empty store, which the next
        // check confirms.
        context.deleteDatabase("Movies.db");
        prefs.edit().clear().commit();
        assertEquals("", query(context, movies));
        tap(settings, R.id.backup);
        // Item 1 restores, and item 0 of the next list picks the file; two confirmations follow.
        MainActivityTest.pick(1, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(before, query(context, movies));
        assertEquals("1|4.5;", query(context, "select id_movie, value from ratings"));
        assertEquals("7|Sci-fi|0;", query(context, "select id, name, position from categories"));
        // 300 differs from the 780 fallback, so the value came from the backup.
        assertEquals(300, prefs.getInt("cover_size", 780));
        // After a restore the app restarts through SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongOrEmptyFileLeavesTheListsAsTheyAre() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save(context, 1, "Alien");
        String[] files = {"a.bak", "b.bak", "c.bak"};
        // A file that is not a backup, one naming another app with backup version 9, and an empty
        // one; the test expects the restore list to show them in this order.
        String[] contents = {"not a backup\n", "{\"app\":\"Other\",\"backupVersion\":\"9\"}\n", ""};
        for (int i = 0; i < files.length; i++) {
            try (FileWriter out = new FileWriter(new File(MovieUtils.baseDir, files[i]))) {
                out.write(contents[i]);
            }
        }
        SettingsActivity settings = openSettings(startMain().get());
        for (int i = 0; i < files.length; i++) {
            tap(settings, R.id.backup);
            MainActivityTest.pick(1, i);
            press(DialogInterface.BUTTON_POSITIVE);
            // Each restore attempt leaves Alien as the only movie.
            assertEquals("Alien;", query(context, "select title from moviestowatch"));
            // A file with no line holds nothing to restore: BackupManager answers 1, and the
            // lists stay as they are.
            assertEquals(i < 2, shows(settings, R.string.backup_invalid));
            // Five seconds let this round's message go before the next round, so shows does not
            // find a stale one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    @Test
    public void signingOutSendsWhatIsPendingThenWipesTheLocalData() throws Exception {
        // A Google credential signs a user in through FirebaseAuth, so there is someone to sign
        // out.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("ann-google-id", null));
        save(context, 1, "Alien");
        SettingsStore store = new SettingsStore(context);
        store.saveBoolean("view_count", true, false);
        // gdpr_consent is expected to survive the wipe, while view_count is cleared.
        store.saveInt("gdpr_consent", 1, false);
        SettingsActivity settings = openSettings(startMain().get());

        // The backend can't be reached: nothing is left and nothing is wiped.
        try (ServerSocket free = new ServerSocket(0)) {
            ApiClient.baseUrl = "http://127.0.0.1:" + free.getLocalPort() + "/";
        }
        tap(settings, R.id.sign_out);
        press(DialogInterface.BUTTON_POSITIVE);
        // Up to 500 rounds of 10 ms for the failure toast.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(settings.getString(R.string.pref_auto_sync_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("Alien;", query(context, "select title from moviestowatch"));

        BackendServer backend = BackendServer.start(0);
        ApiClient.baseUrl = backend.baseUrl();
        try {
            tap(settings, R.id.sign_out);
            press(DialogInterface.BUTTON_POSITIVE);
            Intent restart = null;
            // getNextStartedActivity returns null until the restart intent exists, so the loop
            // polls for it the same way.
            for (int i = 0; i < 500 && restart == null; i++) {
                Thread.sleep(10);
                idle();
                restart = shadowOf(settings).getNextStartedActivity();
            }
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        } finally {
            backend.stop();
        }
        // Both dumps empty means the movie and delta tables both lost every row.
        assertEquals("", query(context, "select * from moviestowatch") + query(context, "select * from deltas"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(prefs.contains("view_count"));
        assertEquals(1, prefs.getInt("gdpr_consent", 0));
    }
}
