/*
 * Fetches one collection on a background thread, parses its "parts" array into ContentValues and
 * hands the list to the listener's onParts on the UI thread. collectionId must be set before
 * execute(), since the request URL is built from it.
 */
package app.movies.sync;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task that loads a collection from the API
 */
public class CollectionTask extends AsyncTask<Void, Void, Void> {
    public String collectionId;
    public MovieTask.CreditsListener callback;
    public List<ContentValues> parts;

    /**
     * @param listener  Listener that handles the fetched data
     */
    public CollectionTask(MovieTask.CreditsListener listener) {
        this.parts = new ArrayList<>();
        this.callback = listener;
    }

    @Override
    public Void doInBackground(Void... params) {
        JSONObject json;
        try {
            final Locale aLocale = Locale.getDefault();
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("api_key", "YOUR_TMDB_API_KEY");
            // Sent as language-country, for example "en-US"; a locale without a country gives
            // "en-".
            parameters.put("language", aLocale.getLanguage() + '-' + aLocale.getCountry());

            json = ApiClient.requestJson(MovieApi.baseUrl + "collection/" + collectionId, "GET", parameters);
            if (json != null) {
                MovieTask.parseMovies(parts, json.getJSONArray("parts"));
            }
        } catch (MovieDataException | JSONException exec) {
            /* On failure the parts list stays as it is. */
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Called even when the request or parsing failed, in which case the list is empty or only
        // partly filled.
        callback.onParts(parts);
    }
}
