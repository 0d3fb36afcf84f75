/*
 * Turns TMDB movie JSON into ContentValues and stores movies fetched by id. parseMovie maps one
 * response to column values; fetchMovie and loadMovie send the request and route the JSON through
 * MovieJsonListener to handleMovieResponse, which parses it and calls a ValuesListener or reports
 * -1. loadMovie chains this to StoringValuesListener, so the parsed values end in storeMovie,
 * which fills missing defaults, saves through MovieDatabase and reports true or false; network and
 * parse errors reach the same callback as false through FailureCallback.
 */
package app.movies.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import app.util.AppUtils;

import app.backup.BooleanCallback;
import app.backup.IntCallback;
import app.backup.JsonCallback;
import app.backup.SettingsStore;

import app.db.DatabaseException;
import app.db.MovieDatabase;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieJsonMapper {
    public Context context;
    public SettingsStore settings;
    /**
     * Query parameters for every request from this mapper, with the language from the default
     * locale, such as en-US, and credits appended to the response.
     */
    public Map<String, String> queryParams;

    /**
     * Receives the values of one parsed movie; the implementations here store them or merge them
     * with other values.
     */
    public interface ValuesListener {
        void onValuesReady(ContentValues values);
    }

    public MovieJsonMapper(Context context) {
        this.context = context;
        this.settings = new SettingsStore(context);

        Locale locale = Locale.getDefault();
        this.queryParams = new HashMap<>();
        this.queryParams.put("api_key", "YOUR_TMDB_API_KEY");
        this.queryParams.put("language", locale.getLanguage() + "-" + locale.getCountry());
        this.queryParams.put("append_to_response", "credits");
    }

    /**
     * Builds column values from one TMDB movie object. backdrop, title, original_title, genres,
     * duration, year, rating, overview, id_movie, casting, director and vote_count are always set,
     * and a required field that is missing or mistyped raises JSONException. Spoken languages,
     * budget, revenue, production companies and countries and the collection fields are added only
     * when present and non-empty or non-zero.
     */
    public static ContentValues parseMovie(JSONObject data, SettingsStore settings) throws JSONException {
        // backdrop stores backdrop_path without its first character, so "/abc.jpg" becomes
        // "abc.jpg", and "" when the path is null or missing.
        ContentValues movie = new ContentValues();

        // Backdrop
        if(!data.isNull("backdrop_path"))
            movie.put("backdrop", data.getString("backdrop_path").substring(1));
        else
            movie.put("backdrop", "");

        SharedPreferences prefs = settings.prefs;
        // With display_original_titles on and an original title present, the titles swap: title
        // gets the original and original_title the localized one; otherwise original_title is
        // required.
        if((prefs != null && prefs.getBoolean("display_original_titles", false))
                && data.has("original_title") && !data.isNull("original_title")) {
            movie.put("title", data.getString("original_title"));
            movie.put("original_title", data.getString("title"));
        }
        else {
            movie.put("title", data.getString("title"));
            movie.put("original_title", data.getString("original_title"));
        }

        // Genres are stored as their ids joined by commas, for example "18,53".
        movie.put("genres",
                AppUtils.joinJsonField(data.getJSONArray("genres"), "id", ","));

        // Duration can be null
        if(data.isNull("runtime"))
            movie.put("duration", 0);
        else
            movie.put("duration", data.getInt("runtime"));

        // Date
        String date = data.getString("release_date");
        // An empty release_date gives year "0" and no release_date key; otherwise year is its
        // first four characters, so "1999-10-15" gives "1999".
        if (date.equals(""))
            movie.put("year", "0");
        else {
            movie.put("release_date", date);
            movie.put("year", data.getString("release_date").substring(0,4));
        }

        movie.put("rating", data.getDouble("vote_average"));

        // Overview can be the text "null"
        String overview = data.getString("overview");
        if (overview.equals("null") || overview.equals(""))
            movie.put("overview", "");
        else
            movie.put("overview", overview);

        // TMDB id
        movie.put("id_movie", data.getInt("id"));

        movie.put("casting",
                AppUtils.joinJsonField(data.getJSONObject("credits").getJSONArray("cast"), "name", ", "));

        // Directors from the crew
        JSONArray crew = data.getJSONObject("credits").getJSONArray("crew");
        String directors;
        // Collects each crew member whose job is exactly Director, each followed by ", ", then
        // trims the last separator: directors A and B give "A, B, " and then "A, B". With no
        // director the string stays "" and is not trimmed.
        if(crew.length() != 0) {
            directors = "";

            for(int i = 0; i < crew.length(); i++) {
                JSONObject member = crew.getJSONObject(i);
                if (member.getString("job").equals("Director")) {
                    directors += member.getString("name") + ", ";
                }
            }

            if (directors.length() >= 3)
                directors = directors.substring(0, directors.length() - 2);
        }
        else {
            directors = "";
        }
        movie.put("director", directors);

        if(data.has("spoken_languages") && data.getJSONArray("spoken_languages").length() != 0) {
            movie.put("spoken_languages",
                    AppUtils.joinJsonField(data.getJSONArray("spoken_languages"), "name", "\n"));
        }

        // A zero budget or revenue is left out rather than stored as 0.
        if(data.has("budget") && data.getLong("budget") != 0) {
            movie.put("budget", data.getLong("budget"));
        }
        if(data.has("revenue") && data.getLong("revenue") != 0) {
            movie.put("revenue", data.getLong("revenue"));
        }

        if(data.has("production_companies") && data.getJSONArray("production_companies").length() != 0) {
            movie.put("production_companies",
                    AppUtils.joinJsonField(data.getJSONArray("production_companies"), "name", "\n"));
        }

        if(data.has("production_countries") && data.getJSONArray("production_countries").length() != 0) {
            movie.put("production_countries",
                    AppUtils.joinJsonField(data.getJSONArray("production_countries"), "name", "\n"));
        }

        movie.put("vote_count", data.getInt("vote_count"));

        // Collection id and name are required once belongs_to_collection is a non-null object, and
        // its backdrop path is kept as given, unlike the movie backdrop.
        if(data.has("belongs_to_collection") && !data.isNull("belongs_to_collection")) {
            JSONObject collection = data.getJSONObject("belongs_to_collection");
            movie.put("collection_id", collection.getInt("id"));
            movie.put("collection_name", collection.getString("name"));

            if(collection.has("backdrop_path") && !collection.isNull("backdrop_path"))
                movie.put("collection_backdrop", collection.getString("backdrop_path"));
        }

        return movie;
    }

    /**
     * Copies values into otherValues and passes otherValues on, so values win on shared keys.
     * id_movie is removed from values first, so the id already in otherValues is kept; both
     * objects are changed in place.
     */
    public static void mergeValues(ContentValues values, ValuesListener listener, ContentValues otherValues) {
        values.remove("id_movie");
        otherValues.putAll(values);

        listener.onValuesReady(otherValues);
    }

    /**
     * A parse failure becomes error code -1, the same code deliverError uses when no HTTP response
     * arrived.
     */
    public void handleMovieResponse(ValuesListener listener, IntCallback errorListener, JSONObject data) {
        try {
            listener.onValuesReady(parseMovie(data, settings));
        }
        catch (JSONException e) {
            errorListener.onValue(-1);
        }
    }

    /**
     * Uses the shared queue of the given MovieApi, unlike loadMovie, which builds a queue for one
     * request.
     */
    public void fetchMovie(MovieApi movieApi, String movieId, ValuesListener listener, final IntCallback errorListener) {
        movieApi.getMovie(
                MovieApi.baseUrl + "movie/" + movieId,
                this.queryParams,
                new MovieJsonListener(this, listener, errorListener),
                new ErrorForwardingListener(errorListener)
                );
    }

    /**
     * Fills keys a new row needs when the values lack them: date as the current time in
     * milliseconds, seen 0, note "" and list "". The database is closed in finally, so it is
     * released whether saveMovie succeeds or throws.
     */
    public void storeMovie(BooleanCallback callback, ContentValues movie) {
        if(!movie.containsKey("date"))
            movie.put("date", Calendar.getInstance().getTimeInMillis());

        if(!movie.containsKey("seen"))
            movie.put("seen", 0);
        if(!movie.containsKey("note"))
            movie.put("note", "");
        if(!movie.containsKey("list"))
            movie.put("list", "");

        MovieDatabase database = new MovieDatabase(this.context);

        try {
            database.saveMovie(movie, this.settings, true);
            callback.onResult(true);
        }
        catch (DatabaseException e) {
            callback.onResult(false);
        }
        finally {
            database.close();
        }
    }

    /**
     * Fetches one movie and stores it: the response goes through MovieJsonListener and parseMovie
     * to StoringValuesListener and storeMovie, which reports to the callback. An HTTP or network
     * error goes through ErrorForwardingListener to FailureCallback, and a parse error straight to
     * FailureCallback, both giving false.
     */
    public void loadMovie(final String movieId, final BooleanCallback callback) {
        MovieJsonMapper.ValuesListener storeListener = new StoringValuesListener(this, callback);

        IntCallback errorListener = new FailureCallback(callback);

        Context context = this.context;
        File cacheDir = new File(context.getCacheDir(), "volley");
        // A separate queue with the same cache directory as MovieApi and one network thread.
        RequestQueue networkQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()), 1);
        // The queue serves this one request, so it stops once the request is finished.
        networkQueue.addRequestFinishedListener(request -> networkQueue.stop());
        networkQueue.start();

        String url = MovieApi.baseUrl + "movie/" + movieId;
        Map<String, String> queryParams = this.queryParams;
        JsonCallback responseListener = new MovieJsonListener(this, storeListener, errorListener);
        IntCallback responseErrorListener = new ErrorForwardingListener(errorListener);

        url = MovieApi.buildUrl(url, queryParams);
        networkQueue.add(new MovieApi.MovieRequest(0, url, responseListener, responseErrorListener));
    }
}
