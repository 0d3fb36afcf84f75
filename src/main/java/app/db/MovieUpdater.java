/*
 * Refreshes every stored movie from TMDB and writes the new details back to the moviestowatch
 * table. updateAll opens the database into the shared database field, copies each row's id into
 * memory and hands each id to a single-thread executor, where fetchMovie waits briefly and queues
 * a MovieApi request. A response goes through saveMovie, which parses it and updates the row, and
 * an error goes through onTaskDone. Both paths end in reportProgress, which counts the movie and,
 * on the last one, closes the database, stores the refresh time and reports completion.
 * shouldUpdate lets callers skip a refresh that ran less than six hours ago.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.backup.BooleanCallback;
import app.backup.IntPairCallback;
import app.backup.SettingsStore;
import app.backup.StringCallback;
import app.movies.sync.MovieApi;
import app.movies.sync.MovieJsonMapper;
import app.movies.sync.MovieUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieUpdater {
    /**
     * updateAll resets both counters, and reportProgress ends the refresh once processedCount
     * reaches totalCount.
     */
    public int processedCount, totalCount;
    public SQLiteDatabase database;
    public MoviesDbHelper dbHelper;
    public IntPairCallback progressListener;
    public BooleanCallback completionListener;
    public StringCallback callback;
    /**
     * Query parameters added to every movie request; the language joins the default locale's
     * language and country, for example en-US.
     */
    public Map<String, String> requestParams;

    public SettingsStore settings;
    public MovieApi movieApi;
    public ExecutorService executor;

    public MovieUpdater(Context context, IntPairCallback progressListener, BooleanCallback completionListener, StringCallback callback) {
        dbHelper = new MoviesDbHelper(context);
        settings = new SettingsStore(context);
        movieApi = new MovieApi(context);
        this.progressListener = progressListener;
        this.completionListener = completionListener;
        this.callback = callback;

        Locale locale = Locale.getDefault();
        requestParams = new HashMap<>();
        requestParams.put("api_key", "YOUR_TMDB_API_KEY");
        requestParams.put("language", locale.getLanguage() + "-" + locale.getCountry());
        // Asks for the credits in the same response, which parseMovie reads for the casting and
        // director fields.
        requestParams.put("append_to_response", "credits");

        executor = Executors.newSingleThreadExecutor();
    }

    public final void reportProgress() {
        // The pre-increment makes the first report 1 of totalCount and the last totalCount of
        // totalCount.
        progressListener.accept(++processedCount, totalCount);

        if(processedCount == totalCount) {
            database.close();
            dbHelper.close();

            // A complete refresh starts the six hours that shouldUpdate waits.
            settings.saveLong("last_update", new Date().getTime(), false);
            completionListener.onResult(true);
        }
    }

    /**
     * Returns true when at least 21600000 ms (6 × 3600000) have passed since the time
     * reportProgress stored; with no stored time the value 0 lets the first check pass.
     */
    static public boolean shouldUpdate(SettingsStore settings) {
        SharedPreferences prefs = settings.prefs;
        long lastUpdate = prefs != null ? prefs.getLong("last_update", 0) : 0;
        long now = new Date().getTime();

        // At most every six hours
        return now - lastUpdate >= 3600000 * 6;
    }

    public void updateAll() {
        // Stays open across all asynchronous requests and is closed in reportProgress, or below
        // when there is no movie.
        database = dbHelper.getWritableDatabase();
        Cursor movies = database.query(
                "moviestowatch",
                new String[]{ "id_movie", "title" },
                null, null, null, null, null);

        // Fetch all movies in memory for concurrent modification
        ArrayList<String[]> movieData = new ArrayList<>();

        if(movies.getCount() != 0) {
            movies.moveToFirst();
            do {
                movieData.add(new String[]{ movies.getString(0), movies.getString(1) });
            } while(movies.moveToNext());
        }
        movies.close();

        processedCount = 0;
        totalCount = movieData.size();
        // With no movie nothing reports progress, so the refresh ends here.
        if (totalCount == 0) {
            database.close();
            dbHelper.close();
            completionListener.onResult(true);
        }

        // Each submitted id reaches reportProgress through saveMovie after a response or through
        // onTaskDone after an error.
        for(String[] pair : movieData) {
            String movieId = pair[0];

            // TODO analyse if it's worth a thread pool
            executor.submit(() -> fetchMovie(movieId));
        }
    }

    /**
     * The error code is not used; the failed movie still counts toward totalCount so the refresh
     * can finish.
     */
    public void onTaskDone(int result) {
        reportProgress();
    }

    /**
     * Keys listed by MovieUtils.getExtraKeys are removed from the caller's ContentValues, because
     * every remaining key is written as a moviestowatch column.
     */
    public final void updateMovie(ContentValues movie) throws DatabaseException {
        // Remove the extra keys before updating
        List<String> extraKeys = MovieUtils.getExtraKeys();
        for(String key : extraKeys) {
            if(movie.containsKey(key))
                movie.remove(key);
        }

        int updates = database.update(
                "moviestowatch",
                movie,
                "id_movie = ?",
                new String[]{ movie.getAsString("id_movie")});

        // id_movie is UNIQUE, so at most one row matches; 0 means the movie left the table after
        // updateAll read it.
        if(updates != 1) {
            throw new DatabaseException(updates + " rows affected");
        }
    }

    public void fetchMovie(final String movieId) {
        try { // Short pause between requests
            // The executor runs one task at a time, so consecutive requests are queued at least
            // 100 ms apart.
            Thread.sleep(100);
        } catch (InterruptedException ignored) {}

        movieApi.getMovie(
                MovieApi.baseUrl + "movie/" + movieId,
                requestParams,
                data -> saveMovie(data),
                code -> onTaskDone(code));
    }

    public void saveMovie(JSONObject data) {

        try {
            ContentValues movie = MovieJsonMapper.parseMovie(data, settings);
            movie.getAsString("id_movie");

            updateMovie(movie);
            callback.onString("movie");
        } catch (JSONException | DatabaseException e) {
        } finally {
            // Kept in finally so a failed parse or update still counts, and the last movie still
            // closes the database.
            reportProgress();
        }
    }
}
