/*
 * Stores a batch of backend updates as rows in the local be_updates table, then applies every
 * pending row to the local movie, rating, category and settings data, deleting each row once it is
 * applied or found unusable. enqueueUpdates inserts the rows and then processes them, and
 * flushPending only processes. Processing reads all rows first, resets the shared counters, and
 * handles most types inline on the calling thread. Movie rows go to a single-thread executor,
 * where they fetch movie data over the network before saving. The handlers report through
 * finishUpdate, which counts finished rows and fires the result callback when the count reaches
 * the total.
 */
package app.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.backup.BooleanCallback;
import app.backup.IntPairCallback;
import app.backup.SettingsStore;
import app.backup.StringCallback;
import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.db.MoviesDbHelper;
import app.movies.sync.MergingValuesListener;
import app.movies.sync.MovieApi;
import app.movies.sync.MovieJsonMapper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * doneCount and totalCount belong to one processing run, and processPendingUpdates resets them, so
 * a new run must not start while movie rows from an earlier run are still finishing.
 */
public class OfflineSyncQueue {
    public Context context;
    /**
     * Has a single worker thread, so processUpdate calls for movie rows run one after another in
     * submission order.
     */
    public ExecutorService executor;
    /**
     * Incremented only inside the synchronized finishUpdate and reset to 0 at the start of each
     * processPendingUpdates call.
     */
    public int doneCount;
    /**
     * Number of rows read at the start of the current run. The result callback fires when
     * doneCount reaches it.
     */
    public int totalCount;

    public OfflineSyncQueue(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }

    // Enqueues and processes the updates on a new thread
    public void runInBackground(final JSONObject jsonFullData, final IntPairCallback progressCallback,
                                final BooleanCallback resultCallback, final StringCallback categoriesCallback) {
        // Thread.start returns at once, so the caller never blocks, and each call creates a new
        // thread.
        new Thread(new EnqueueRunnable(this, jsonFullData, progressCallback, resultCallback, categoriesCallback)).start();
    }

    public void enqueueUpdates(JSONObject jsonFullData, final IntPairCallback progressCallback,
                               final BooleanCallback resultCallback, final StringCallback categoriesCallback) {
        try {
            // If "d" is missing or is not an array, the outer catch skips every insert, but the
            // rows already stored are still processed below.
            JSONArray array = jsonFullData.getJSONArray("d");

            // One helper serves the whole insert loop and is closed after it.
            MoviesDbHelper dbHelper = new MoviesDbHelper(context);
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            for (int i = 0; i < array.length(); i++) {
                // The try sits inside the loop, so a malformed entry or a failed insert drops only
                // that entry and the others are still stored.
                try {
                    JSONObject object = array.getJSONObject(i);
                    int type = object.getInt("t");
                    // Stays empty for any type outside the switch, and such a row is still
                    // inserted.
                    String data = "";

                    // 0 settings, 1-2 movie, 3 movie delete, 4-5 rating, 6 rating delete, 7 categories
                    switch (type) {
                        case 0:
                        case 1:
                        case 2:
                            data = object.getJSONObject("d").toString();
                            break;
                        case 3:
                        case 6:
                            // Ids are stored as decimal text; for example, {"t":3,"d":42} stores
                            // the row type 3 with data "42".
                            data = String.valueOf(object.getInt("d"));
                            break;
                        case 7:
                            data = object.getJSONArray("d").toString();
                            break;
                        case 4:
                        case 5:
                            data = object.getJSONObject("d").toString();
                            break;
                    }

                    ContentValues values = new ContentValues();
                    values.put("type", type);
                    values.put("data", data);
                    // insertOrThrow raises SQLException on failure instead of returning -1, and
                    // the catch below turns that into skipping the entry.
                    database.insertOrThrow("be_updates", null, values);
                } catch (JSONException | SQLException e) { }
            }

            dbHelper.close();
        } catch (JSONException e) { }

        // Runs whether or not parsing succeeded, and because it reads the whole table, rows left
        // by earlier runs are handled too.
        processPendingUpdates(progressCallback, resultCallback, categoriesCallback);
    }

    // Process all updates pending in the database
    public void flushPending(final IntPairCallback progressCallback, final BooleanCallback resultCallback,
                             final StringCallback categoriesCallback) {
        processPendingUpdates(progressCallback, resultCallback, categoriesCallback);
    }

    /**
     * Synchronized because rows finish both on the processing thread and from movie-row work
     * started on the executor, so the increment and the equality check must not interleave. When
     * removeFromDB is false the row stays in be_updates and is retried on the next flush. The
     * result passed on is true even when some rows were kept.
     */
    public final synchronized void finishUpdate(boolean removeFromDB, ContentValues values,
                                   final IntPairCallback progressCallback, final BooleanCallback resultCallback) {
        if (removeFromDB) {
            // Remove from local DB
            String id = values.getAsString("id");
            MoviesDbHelper dbHelper = new MoviesDbHelper(context);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.delete("be_updates",
                    "_id=?", new String[]{id});
            database.close();
            dbHelper.close();
        } else {
            values.toString();
        }

        // Pre-increment, so the first finished row reports 1 of totalCount, for example (1, 3).
        progressCallback.accept(++doneCount, totalCount);
        // Checks equality, so with a fixed totalCount the result fires once per run, on the last
        // row; with 3 rows that is the third call.
        if (doneCount == totalCount) {
            resultCallback.onResult(true);
        }
    }

    public final void processPendingUpdates(IntPairCallback progressCallback, BooleanCallback resultCallback,
                                            StringCallback categoriesCallback) {
        // All rows are loaded and the cursor and connection closed before any handler runs, so
        // each handler opens its own connection.
        ArrayList<ContentValues> pendingUpdates = new ArrayList<>();

        MoviesDbHelper dbHelper = new MoviesDbHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        String[] columns = {
                "_id",
                "type",
                "data"
        };

        // No ORDER BY is given, so rows are handled in whatever order SQLite returns them.
        Cursor cursor = database.query("be_updates", columns, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Load each pending update as ContentValues
            ContentValues pendingUpdate = new ContentValues();
            // Stored under "id", not "_id", because finishUpdate reads that key.
            pendingUpdate.put("id", cursor.getInt(0));
            pendingUpdate.put("type", cursor.getInt(1));
            pendingUpdate.put("data", cursor.getString(2));
            pendingUpdates.add(pendingUpdate);
        }
        cursor.close();
        database.close();
        dbHelper.close();

        doneCount = 0;
        totalCount = pendingUpdates.size();

        // An empty table fires the result at once with true and sends no progress report.
        if (totalCount == 0) {
            // Nothing to do
            resultCallback.onResult(true);
            return;
        }

        // One SettingsStore, mapper and MovieApi are shared by every row of this run, including
        // the tasks queued on the executor.
        SettingsStore settingsStore = new SettingsStore(context);
        MovieJsonMapper mapper = new MovieJsonMapper(context);
        MovieApi movieApi = new MovieApi(context);
        for (ContentValues values : pendingUpdates) {
            int type = values.getAsInteger("type");
            switch (type) {
                case 1:
                // Submitting returns at once, so the loop goes on with the inline rows, and
                // progress from movie rows arrives later, mixed in with theirs.
                case 2:
                    // Movie updates are fetched and saved on the executor
                    executor.submit(new UpdateRunnable(this, values, mapper, movieApi, settingsStore,
                            categoriesCallback, progressCallback, resultCallback));
                    break;
                case 3:
                    // Delete movie
                    String idMovie = values.getAsString("data");

                    dbHelper = new MoviesDbHelper(context);
                    database = dbHelper.getWritableDatabase();
                    database.delete("moviestowatch",
                            "id_movie=?",
                            new String[]{idMovie});
                    database.close();
                    dbHelper.close();

                    // This callback receives a tag naming what changed: "movie" here, "categories"
                    // and "settings" in the cases below.
                    categoriesCallback.onString("movie");

                    finishUpdate(true, values, progressCallback, resultCallback);
                    break;
                case 4:
                case 5:
                    // Update rating
                    try {
                        // For example, {"i":42,"r":7.5} becomes id_movie "42" with value 7.5f. A
                        // missing key or a bad number raises JSONException.
                        JSONObject ratingData = new JSONObject(values.getAsString("data"));
                        int ratedMovieId = ratingData.getInt("i");
                        float rating = (float) ratingData.getDouble("r");

                        dbHelper = new MoviesDbHelper(context);
                        ContentValues ratingValues = new ContentValues();
                        ratingValues.put("id_movie", String.valueOf(ratedMovieId));
                        ratingValues.put("value", rating);
                        database = dbHelper.getWritableDatabase();

                        try {
                            try {
                                // Inserts first; if the insert breaks a constraint, the existing
                                // row for that id_movie is updated instead.
                                database.insertOrThrow("ratings", null, ratingValues);
                            }
                            catch (SQLiteConstraintException ignored) {
                                database.update("ratings", ratingValues,
                                        "id_movie=?", new String[]{String.valueOf(ratedMovieId)});
                            }
                        }
                        finally {
                            // The finally block closes the connection even when the fallback
                            // update throws.
                            database.close();
                        }
                        dbHelper.close();

                        finishUpdate(true, values, progressCallback, resultCallback);
                    } catch (JSONException e) {
                        // A parse failure keeps the row, so a later flush meets the same data
                        // again.
                        finishUpdate(false, values, progressCallback, resultCallback);
                    }
                    break;
                case 6:
                    // Delete rating
                    String movieId = values.getAsString("data");

                    dbHelper = new MoviesDbHelper(context);
                    database = dbHelper.getWritableDatabase();
                    // Deleting a rating that does not exist changes nothing, and the row is still
                    // removed.
                    database.delete("ratings", "id_movie = ?", new String[]{movieId});
                    database.close();
                    dbHelper.close();

                    finishUpdate(true, values, progressCallback, resultCallback);
                    break;
                case 7:
                    // Update movie categories
                    try {
                        JSONArray jsonCategories = new JSONArray(values.getAsString("data"));

                        dbHelper = new MoviesDbHelper(context);
                        database = dbHelper.getWritableDatabase();

                        // Delete current categories
                        database.delete("categories", null, null);

                        // Iterate and insert all categories
                        for (int j = 0; j < jsonCategories.length(); j++) {
                            JSONObject category = jsonCategories.getJSONObject(j);
                            ContentValues categoryValues = new ContentValues();
                            // Each element needs "i", "n" and "p". Plain insert returns -1 on
                            // failure instead of throwing, so a rejected category is skipped
                            // without notice.
                            categoryValues.put("id", category.getInt("i"));
                            categoryValues.put("name", category.getString("n"));
                            categoryValues.put("position", category.getInt("p"));
                            database.insert("categories", null, categoryValues);
                        }

                        database.close();
                        dbHelper.close();

                        categoriesCallback.onString("categories");

                        finishUpdate(true, values, progressCallback, resultCallback);
                    } catch (JSONException e) {
                        finishUpdate(false, values, progressCallback, resultCallback);
                    }
                    break;
                case 0:
                    // Apply settings
                    try {
                        JSONObject settingsObject = new JSONObject(values.getAsString("data"));

                        // The row's data is the compact settings JSON object that enqueueUpdates
                        // stored for type 0.
                        settingsStore.importCompactJson(settingsObject);

                        categoriesCallback.onString("settings");

                        finishUpdate(true, values, progressCallback, resultCallback);
                    } catch (JSONException e) {
                        finishUpdate(false, values, progressCallback, resultCallback);
                    }
                    break;
                default:
                    // A type this version doesn't know is stored with empty data, so nothing is
                    // left to apply: the row is dropped.
                    finishUpdate(true, values, progressCallback, resultCallback);
                    break;
            }
        }
    }

    /**
     * Called with the values delivered through UpdateResultCallback. newValues is what gets saved,
     * and values identifies the be_updates row to finish.
     */
    public void applyMovieUpdate(SettingsStore settingsStore, StringCallback categoriesCallback, ContentValues values,
                                 IntPairCallback progressCallback, BooleanCallback resultCallback, ContentValues newValues) {
        MovieDatabase movieDatabase = new MovieDatabase(context);
        try {
            movieDatabase.saveMovie(newValues, settingsStore, false);

            categoriesCallback.onString("movie");
            finishUpdate(true, values, progressCallback, resultCallback);
        } catch (DatabaseException e) {
            // A failed save keeps the row for a later flush.
            finishUpdate(false, values, progressCallback, resultCallback);
        } finally {
            // The finally block closes the MovieDatabase on both paths.
            movieDatabase.close();
        }
    }

    public void processUpdate(ContentValues values, MovieJsonMapper mapper, MovieApi movieApi,
                              SettingsStore settingsStore, StringCallback categoriesCallback,
                              IntPairCallback progressCallback, BooleanCallback resultCallback) {
        // Short pause before each movie request
        try {
            // Because the executor has one thread, consecutive movie rows begin their fetches at
            // least 100 ms apart.
            Thread.sleep(100);
        } catch (InterruptedException e) { }

        try {
            // "i" and "d" are required, while "s", "n" and "c" default to 0, "" and "". For
            // example, {"i":42,"d":5} gives seen 0, an empty note and empty categories.
            JSONObject jsonObject = new JSONObject(values.getAsString("data"));
            ContentValues newValues = new ContentValues();
            newValues.put("id_movie", jsonObject.getInt("i"));
            newValues.put("date", jsonObject.getLong("d"));
            newValues.put("seen", jsonObject.has("s") ? jsonObject.getInt("s") : 0);
            newValues.put("note", jsonObject.has("n") ? jsonObject.getString("n") : "");
            newValues.put("categories", jsonObject.has("c") ? jsonObject.getString("c") : "");

            UpdateResultCallback updateListener = new UpdateResultCallback(this, settingsStore, categoriesCallback, values,
                    progressCallback, resultCallback);
            StatusCallback statusListener = new StatusCallback(this, values, progressCallback, resultCallback);
            // Fetched values go to MergingValuesListener, built from newValues and updateListener,
            // and status codes go to statusListener, so this row is finished from there rather
            // than here.
            mapper.fetchMovie(movieApi, newValues.getAsString("id_movie"),
                    new MergingValuesListener(newValues, updateListener), statusListener);
        } catch (JSONException e) {
            // A missing "i" or "d" keeps the row without making any request.
            finishUpdate(false, values, progressCallback, resultCallback);
        }
    }

    public void handleStatus(ContentValues values, IntPairCallback progressCallback, BooleanCallback resultCallback,
                             int statusCode) {
        // A 404 removes the row, because retrying an id the server does not know would get the
        // same answer. Any other code, for example 500, keeps the row for the next flush.
        finishUpdate(statusCode == 404, values, progressCallback, resultCallback);
    }
}
