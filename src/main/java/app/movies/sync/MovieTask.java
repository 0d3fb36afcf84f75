package app.movies.sync;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.backup.SettingsStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task that loads a movie from the API
 */
public class MovieTask extends AsyncTask<Void, Void, Void> {
    public ContentValues details;
    public String movieId;
    public List<ContentValues> directors;
    public List<ContentValues> cast;
    public List<ContentValues> recommendations;
    public List<ContentValues> videos;
    public MovieResultListener handler;
    public CreditsListener callback;
    public int position;
    public boolean failed;
    public SettingsStore settings;

    /**
     * @param listener      Listener that handles the fetched data
     */
    public MovieTask(MovieResultListener callee, CreditsListener listener, SettingsStore aSettings, int aPosition) {
        this.details = new ContentValues();
        this.handler = callee;
        this.settings = aSettings;
        this.position = aPosition;
        this.directors = new ArrayList<>();
        this.cast = new ArrayList<>();
        this.recommendations = new ArrayList<>();
        this.videos = new ArrayList<>();
        this.callback = listener;
    }

    /**
     * Parsing the movie data array results
     * @param movie The movie
     * @param preferences Settings holding the shared prefs where user can choose if display original titles
     * @return ContentValues with the movie info
     */
    public static ContentValues parseMovie(JSONObject movie, SettingsStore preferences) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("id", movie.getInt("id"));

        if (!movie.isNull("backdrop_path")) {
            values.put("backdrop", movie.getString("backdrop_path").substring(1));
        }

        SharedPreferences prefs = preferences.prefs;
        boolean useOriginalTitle = (prefs != null) && prefs.getBoolean("display_original_titles", false);
        boolean originalTitlePresent = movie.has("original_title") && !movie.isNull("original_title");
        if(useOriginalTitle && originalTitlePresent) {
            values.put("title", movie.getString("original_title"));
        }else {
            values.put("title", movie.getString("title"));
        }

        values.put("overview", movie.getString("overview"));

        if(!movie.getString("release_date").equals("")) {
            values.put("release_date", movie.getString("release_date"));
        }
        return values;
    }

    /**
     * Parsing a JSON array of movie results (recommendations, collection parts)
     * @param cast The list the parsed movies are added to
     * @param results The array of results
     * @throws JSONException
     */
    public static void parseMovies(List<ContentValues> cast, JSONArray results) throws JSONException {
        for(int i = 0; i < results.length(); i++) {
            JSONObject castItem = results.getJSONObject(i);
            ContentValues item = new ContentValues();
            item.put("id", castItem.getInt("id"));
            item.put("title", castItem.getString("title"));
            item.put("vote_average", castItem.getDouble("vote_average"));
            item.put("backdrop_path", castItem.getString("backdrop_path"));
            cast.add(item);
        }
    }

    /**
     * Parsing the videos JSON results, keeping only YouTube videos
     * @param cast The list the parsed videos are added to
     * @param results The array of results
     * @throws JSONException
     */
    public static void parseVideos(List<ContentValues> cast, JSONArray results) throws JSONException {
        for(int i = 0; i < results.length(); i++) {
            JSONObject castItem = results.getJSONObject(i);
            if(castItem.getString("site").equals("YouTube")) {
                ContentValues item = new ContentValues();
                item.put("name", castItem.getString("name"));
                item.put("key", castItem.getString("key"));
                cast.add(item);
            }

        }
    }

    @Override
    public Void doInBackground(Void... params) {
        JSONObject json;
        try {
            final Locale aLocale = Locale.getDefault();
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("api_key", "YOUR_TMDB_API_KEY");
            parameters.put("language", aLocale.getLanguage() + '-' + aLocale.getCountry());
            parameters.put("append_to_response", "credits,videos,recommendations");

            json = ApiClient.requestJson(MovieApi.baseUrl + "movie/" + movieId, "GET", parameters);

            if (json != null) {
                details = parseMovie(json, this.settings);

                if(callback != null) {
                    JSONArray cast = json.getJSONObject("credits").getJSONArray("cast");
                    for(int i = 0; i < cast.length(); i++) {
                        JSONObject castItem = cast.getJSONObject(i);
                        ContentValues item = new ContentValues();
                        item.put("id", castItem.getInt("id"));
                        item.put("name", castItem.getString("name"));
                        item.put("character", castItem.getString("character"));

                        if(!castItem.isNull("profile_path")) {
                            item.put("profile_path", castItem.getString("profile_path").substring(1));
                        }
                        this.cast.add(item);
                    }
                    JSONArray crew = json.getJSONObject("credits").getJSONArray("crew");
                    for(int i = 0; i < crew.length(); i++) {
                        JSONObject crewItem = crew.getJSONObject(i);
                        if(crewItem.getString("job").equals("Director")) {
                            ContentValues item = new ContentValues();
                            item.put("id", crewItem.getInt("id"));
                            item.put("name", crewItem.getString("name"));

                            if(!crewItem.isNull("profile_path")) {
                                item.put("profile_path", crewItem.getString("profile_path").substring(1));
                            }
                            this.directors.add(item);
                        }
                    }

                    JSONObject videos = json.getJSONObject("videos");
                    parseVideos(this.videos, videos.getJSONArray("results"));

                    JSONObject recommendations = json.getJSONObject("recommendations");
                    parseMovies(this.recommendations, recommendations.getJSONArray("results"));
                }

                /* set date */
                details.put("date", Calendar.getInstance().getTimeInMillis());
                details.put("seen", 0);
                details.put("note", "");
                details.put("list", "");
            } else {
                // An answer without JSON loads no movie.
                failed = true;
            }

        } catch (MovieDataException | JSONException exec) {
            failed = true;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(failed) {
            handler.onMovieFailed(position, this);
        }else{
            handler.onMovieLoaded(details, position, this);
            if(callback != null) {
                callback.onDirectors(directors);
                callback.onCast(cast);
                callback.onVideos(videos);
                callback.onRecommendations(recommendations);
            }
        }
    }

    /**
     * A listener that notifies the instantiating context of the loaded movie
     */
    public interface MovieResultListener {
        /**
         * Call to publish the movie's content values
         * @param values The download movie's content values
         * @param position The position the task was created with
         */
        void onMovieLoaded(ContentValues values, int position, AsyncTask source);

        /**
         * Call to notify that the retrieval failed
         * @param position The position the task was created with
         */
        void onMovieFailed(int position, AsyncTask source);
    }

    /**
     * A listener that notifies the instantiating context of the cast, dirs and recommendations
     */
    public interface CreditsListener {
        void onCast(List<ContentValues> results);
        void onDirectors(List<ContentValues> results);
        void onVideos(List<ContentValues> results);
        void onRecommendations(List<ContentValues> results);
        void onParts(List<ContentValues> parts);
    }
}
