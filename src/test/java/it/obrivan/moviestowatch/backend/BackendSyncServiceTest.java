/*
 * Robolectric tests of syncing two devices of one account through local backend and TMDB servers,
 * which are started for each test. The second device is an OtherDevice that wraps the same
 * application with "other-" prefixed database and preference files, so both stores live side by
 * side in one process. Helpers sign a device in through AppUtils and run a BackendSyncService of a
 * given type. They turn the main looper until the service or callback ends, then read tables back
 * as sorted text. Local broadcasts with the service's three actions are collected, and tests clear
 * them before the step they check.
 */
package it.obrivan.moviestowatch.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.impl.WorkManagerImpl;

import app.backup.SettingsStore;
import app.db.MovieDatabase;
import app.db.MovieDatabaseTest;
import app.db.MoviesDbHelper;
import app.movies.sync.MovieApi;
import app.network.ApiClient;
import app.util.AppUtils;
import app.auth.AuthManager;
import it.obrivan.moviestowatch.MainActivityTest;
import it.obrivan.moviestowatch.SplashActivityTest;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import servers.BackendServer;
import servers.TmdbServer;

@RunWith(RobolectricTestRunner.class)
public class BackendSyncServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private TmdbServer tmdb;
    /**
     * Filled in arrival order by the receiver registered in startServers, so the last element is
     * the latest broadcast.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    /** A second device of the same account: its own database and settings beside this one's. */
    static class OtherDevice extends ContextWrapper {
        OtherDevice(Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(String name) {
            // A name X becomes other-X, so a MoviesDbHelper opened with this context reaches a
            // separate file from this device's.
            return super.getDatabasePath("other-" + name);
        }

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            // Settings read through this context, as SettingsStore does, land in other-prefixed
            // files and never in this device's.
            return super.getSharedPreferences("other-" + name, mode);
        }

        @Override
        public Context getApplicationContext() {
            // ContextWrapper would otherwise hand back the base application, and code that
            // switches to the application context would quietly use this device's files.
            return this;
        }
    }

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        tmdb = TmdbServer.start(0);
        // Both URLs are static, so the two devices reach the same backend, which is what makes
        // them one account.
        ApiClient.baseUrl = backend.baseUrl();
        MovieApi.baseUrl = tmdb.baseUrl();
        MainActivityTest.forgetLastTestsManagers();
        // Every test starts signed in under the same Google id; the FirebaseAuth instance is
        // shared by both device contexts.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("ann-google-id", null));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // One receiver hears all three actions, so their relative order is kept in broadcasts.
        for (String action : new String[]{"cinemaniac_be_svc_prog", "cinemaniac_be_svc_upd", "cinemaniac_be_svc_fin"}) {
            manager.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    @After
    public void stopServers() {
        // Signing out here keeps a test's sign-out or sign-in state from leaking into the next
        // one.
        FirebaseAuth.getInstance().signOut();
        backend.stop();
        tmdb.stop();
    }

    /** Runs the main looper, where the replies arrive, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 2000 rounds of idling plus a 10 ms sleep, about 20 seconds. The sleep gives
        // server replies time to be posted before the next idle.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean sync(Context device, int type) throws InterruptedException {
        BackendSyncService service = new BackendSyncService(device, type, false);
        service.runTask();
        // The task ends when its finished count reaches zero. The extra idle runs callbacks posted
        // at that moment before success is read.
        await(() -> service.finished.getCount() == 0);
        ShadowLooper.idleMainLooper();
        return service.success;
    }

    private static boolean signIn(Context device) throws InterruptedException {
        // A one-element array lets the lambdas write the outcome; null means no answer yet.
        Boolean[] result = new Boolean[1];
        // Either the FCM authentication step or the backend sign-in that follows it sets the
        // result.
        AppUtils.authenticateWithFcm(new AuthManager(), ok -> result[0] = ok,
                (idToken, fcmToken) -> AppUtils.signIn(device, ok -> result[0] = ok, idToken, fcmToken));
        await(() -> result[0] != null);
        return result[0];
    }

    /** Signs in another device of the account, then this one with its own messaging token. */
    private Context secondDeviceSignedIn() throws InterruptedException {
        Context other = new OtherDevice(context);
        assertTrue(signIn(other));
        // Dropping the token makes this device sign in with a messaging token different from the
        // other device's.
        FirebaseMessaging.getInstance().deleteToken();
        assertTrue(signIn(context));
        return other;
    }

    private static void run(Context device, String sql) {
        // Each helper opens and closes its own database, so no connection stays open between
        // steps.
        SQLiteDatabase db = new MoviesDbHelper(device).getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    private static String query(Context device, String sql) {
        SQLiteDatabase db = new MoviesDbHelper(device).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // The TreeSet sorts rows and drops duplicates, so two devices compare equal whatever order
        // their rows come in. For example, "603 The Matrix $1$" and "550 Fight Club " (an empty
        // categories value leaves a trailing space) join as "550 Fight Club ;603 The Matrix $1$".
        TreeSet<String> rows = new TreeSet<>();
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // A null column turns into the text "null" in the joined row.
                row.add(cursor.getString(i));
            }
            rows.add(String.join(" ", row));
        }
        cursor.close();
        db.close();
        return String.join(";", rows);
    }

    private static long count(Context device, String table) {
        SQLiteDatabase db = new MoviesDbHelper(device).getReadableDatabase();
        long rows = DatabaseUtils.queryNumEntries(db, table);
        db.close();
        return rows;
    }

    @Test
    public void twoDevicesSyncedThroughTheBackendEndUpWithTheSameStore() throws Exception {
        Context other = new OtherDevice(context);
        new MovieDatabase(other).saveMovie(MovieDatabaseTest.movie(603, "The Matrix", 1999, 136, "28", "$1$"), null, false);
        run(other, "insert into ratings (id_movie, value) values (603, 8.5)");
        run(other, "insert into categories (id, name, position) values (1, 'Sci-fi', 0)");
        new SettingsStore(other).saveInt("view_type", 2, false);
        // The first device of the account finds nothing to fetch, and sends what it holds.
        assertTrue(signIn(other));
        // After the first device's sign-in, no work carries the SyncService tag.
        assertTrue(WorkManagerImpl.getInstance(context).getWorkInfosByTag(
                "it.obrivan.moviestowatch.SyncService").get().isEmpty());
        // The sync is run by hand with type 2. The empty deltas table afterwards shows that what
        // the device held was sent.
        assertTrue(sync(other, 2));
        assertEquals(0, count(other, "deltas"));

        // The second device has its own messaging token and a movie of its own; signing in
        // starts a sync that brings the first device's data and the main screen hears of it.
        FirebaseMessaging.getInstance().deleteToken();
        broadcasts.clear();
        // The second device's own movie is saved before it signs in, so the test also checks that
        // local data survives the incoming sync.
        new MovieDatabase(context).saveMovie(MovieDatabaseTest.movie(550, "Fight Club", 1999, 139, "18", ""), null, false);
        assertTrue(signIn(context));
        await(() -> broadcasts.stream().anyMatch(i -> i.getAction().equals("cinemaniac_be_svc_fin")));
        // The last broadcast is taken as the finish one, which relies on the finish arriving after
        // progress and updates.
        Intent finish = broadcasts.get(broadcasts.size() - 1);
        assertTrue(finish.getBooleanExtra("success", false));
        // The default of true makes this pass only when the sync sets silent to false explicitly.
        assertFalse(finish.getBooleanExtra("silent", true));
        assertTrue(broadcasts.stream().anyMatch(i -> i.getAction().equals("cinemaniac_be_svc_prog")));
        assertTrue(broadcasts.stream().anyMatch(i -> "movie".equals(i.getStringExtra("type"))));
        assertTrue(broadcasts.stream().anyMatch(i -> "settings".equals(i.getStringExtra("type"))));
        // The view type 2 was saved only on the other device, so it arrived through the backend.
        // The default of 0 fails if nothing came.
        assertEquals(2, new SettingsStore(context).prefs.getInt("view_type", 0));

        // The first device fetches what the second one sent.
        assertTrue(sync(other, 2));
        String movies = "select id_movie, title, categories from moviestowatch";
        assertEquals("550 Fight Club ;603 The Matrix $1$", query(context, movies));
        assertEquals(query(context, movies), query(other, movies));
        assertEquals(query(other, "select id_movie, value from ratings"), query(context, "select id_movie, value from ratings"));
        assertEquals(query(other, "select id, name from categories"), query(context, "select id, name from categories"));
    }

    @Test
    public void pushedChangesAreClearedOnlyOnceTheBackendKeepsThemAndA401RegistersAgain() throws Exception {
        // Saved with true, the movie leaves one row in deltas, as the count below shows.
        new MovieDatabase(context).saveMovie(MovieDatabaseTest.movie(550, "Fight Club", 1999, 139, "18", ""), null, true);
        new SettingsStore(context).saveString("api_token", "expired", false);
        Boolean[] pushed = new Boolean[1];

        // Signed out, the device can't register again: the change stays queued.
        FirebaseAuth.getInstance().signOut();
        // While signed out, the stored "expired" token can't be replaced, so the push reports
        // false and the delta is kept.
        AppUtils.pushDeltas(context, ok -> pushed[0] = ok);
        await(() -> pushed[0] != null);
        assertFalse(pushed[0]);
        assertEquals(1, count(context, "deltas"));

        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("ann-google-id", null));
        pushed[0] = null;
        // Signed in again, the push succeeds and clears the delta.
        AppUtils.pushDeltas(context, ok -> pushed[0] = ok);
        await(() -> pushed[0] != null);
        assertTrue(pushed[0]);
        assertEquals(0, count(context, "deltas"));
        // A changed api_token shows that the device registered again.
        assertNotEquals("expired", new SettingsStore(context).prefs.getString("api_token", ""));
    }

    /** The data update itself is tested from the main screen; an empty store is not reached there. */
    @Test
    public void theDataUpdateOfAnEmptyStoreStillEnds() throws Exception {
        // Type 3 on a store with no movies must still finish with success.
        assertTrue(sync(context, 3));
    }

    @Test
    public void aChangeOfAKindThisVersionDoesNotKnowIsDroppedAndTheSyncStillEnds() throws Exception {
        Context other = secondDeviceSignedIn();
        // The other device runs a newer version, with a kind of change that this one lacks.
        JSONObject update = new JSONObject().put("v", 1)
                .put("d", new JSONArray().put(new JSONObject().put("t", 8).put("d", 1)));
        Boolean[] sent = new Boolean[1];
        // Sent as the other device, with that device's stored token, straight through ApiClient.
        new ApiClient(other).put("update", update, new SettingsStore(other).prefs.getString("api_token", ""),
                json -> sent[0] = true, code -> sent[0] = false);
        await(() -> sent[0] != null);
        assertTrue(sent[0]);
        assertTrue(sync(context, 2));
        // An empty be_updates after a successful sync shows the unknown change was dropped rather
        // than left queued.
        assertEquals(0, count(context, "be_updates"));
    }

    @Test
    public void aPushRegistersAgainAndFetchesWhatAnotherDeviceSent() throws Exception {
        Context other = secondDeviceSignedIn();
        new MovieDatabase(other).saveMovie(MovieDatabaseTest.movie(603, "The Matrix", 1999, 136, "28", ""), null, true);
        assertTrue(sync(other, 2));

        broadcasts.clear();
        // Robolectric sets the service up with its lifecycle before the push is handed to it
        // directly. The push alone must start the sync that brings The Matrix.
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage.Builder("app").addData("t", "1").build());
        await(() -> broadcasts.stream().anyMatch(i -> i.getAction().equals("cinemaniac_be_svc_fin")));
        assertTrue(broadcasts.get(broadcasts.size() - 1).getBooleanExtra("success", false));
        // Only The Matrix appears, because this device saved nothing of its own in this test.
        assertEquals("603 The Matrix", query(context, "select id_movie, title from moviestowatch"));
    }

    @Test
    public void eachStartOfAUserLoggedIntoSyncSendsTheQueueAndFetches() throws Exception {
        Context other = secondDeviceSignedIn();
        new MovieDatabase(other).saveMovie(MovieDatabaseTest.movie(603, "The Matrix", 1999, 136, "28", ""), null, true);
        assertTrue(sync(other, 2));
        new MovieDatabase(context).saveMovie(MovieDatabaseTest.movie(550, "Fight Club", 1999, 139, "18", ""), null, true);
        SettingsStore settings = new SettingsStore(context);
        // Consent and the logged-in flag are set so that the splash start reaches the sync
        // decision at all.
        settings.saveInt("gdpr_consent", 1, false);
        settings.saveBoolean("sync_logged_in", true, false);

        // Sync turned off: the start starts no job.
        settings.saveBoolean("sync_status", false, false);
        SplashActivityTest.launch();
        assertTrue(WorkManagerImpl.getInstance(context).getWorkInfosByTag(
                "it.obrivan.moviestowatch.SyncService").get().isEmpty());

        settings.saveBoolean("sync_status", true, false);
        broadcasts.clear();
        SplashActivityTest.launch();
        // This time the launch itself runs the sync; the test waits for its finish broadcast.
        await(() -> broadcasts.stream().anyMatch(i -> i.getAction().equals("cinemaniac_be_svc_fin")));
        // The Fight Club delta was sent, then the other device fetches it so both stores can be
        // compared.
        assertEquals(0, count(context, "deltas"));
        assertTrue(sync(other, 2));
        String movies = "select id_movie, title from moviestowatch";
        assertEquals("550 Fight Club;603 The Matrix", query(context, movies));
        assertEquals(query(context, movies), query(other, movies));
    }

    @Test
    public void aNewMessagingTokenIsRegisteredWithTheBackend() throws Exception {
        assertTrue(signIn(context));
        SettingsStore settings = new SettingsStore(context);
        // Marks the user as logged into sync before the new token arrives.
        settings.saveBoolean("sync_logged_in", true, false);
        String registered = settings.prefs.getString("api_token", "");
        // Deleting the token makes getToken return a different one, which is passed to onNewToken
        // as a fresh token would be.
        FirebaseMessaging.getInstance().deleteToken();
        Robolectric.setupService(FCMService.class).onNewToken(FirebaseMessaging.getInstance().getToken().getResult());
        // Waits for api_token to change from the registered value. The default is that value, so a
        // missing key never counts as a change, and the timeout assertion in await fails the test.
        await(() -> !registered.equals(settings.prefs.getString("api_token", registered)));
    }
}
