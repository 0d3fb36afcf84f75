package app.backup;

import com.android.volley.Request;

import app.movies.sync.MovieApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ratings as the star bars show them, and the user's own ratings sent to TMDB. TMDB takes them
 * through a guest session, opened on the first rating and kept (and synced) as the setting
 * guest_session_id, "###" while there is none.
 */
public class RatingManager {
    /** The response types: a guest session opened, a rating kept, a rating removed. */
    public static final int SESSION = 0;
    public static final int RATED = 1;
    public static final int REMOVED = 2;

    public SettingsStore settings;
    public MovieApi movieApi;
    /** The movie and the rating (TMDB's 0.5 to 10, 0 to remove it) waiting for a session. */
    public String movieId;
    public float value;

    public RatingManager(SettingsStore settings, MovieApi movieApi) {
        this.settings = settings;
        this.movieApi = movieApi;
    }

    /**
     * Rounds a rating on the five-star scale to the nearest half star, the steps a bar draws
     * clearly: 3.7 gives 3.5 and 3.8 gives 4.
     */
    public static double calibrate(double rating) {
        return Math.round(rating * 2.0) / 2.0;
    }

    /**
     * Sends the movie's rating to TMDB, or removes it there when value is 0. Without a guest
     * session a rating opens one first; a removal has nothing to remove.
     */
    public void send(String movieId, float value) {
        this.movieId = movieId;
        this.value = value;
        String session = settings.prefs.getString("guest_session_id", "###");
        if (!session.equals("###")) {
            sendRating(session);
        } else if (value > 0) {
            request(Request.Method.GET, "authentication/guest_session/new?", null, SESSION);
        }
    }

    public void sendRating(String session) {
        String path = "movie/" + movieId + "/rating?guest_session_id=" + session + "&";
        if (value > 0) {
            request(Request.Method.POST, path, "{\"value\":" + value + "}", RATED);
        } else {
            request(Request.Method.DELETE, path, null, REMOVED);
        }
    }

    public void request(int method, String path, String body, int responseType) {
        MovieApi.MovieRequest request = new MovieApi.MovieRequest(method, MovieApi.baseUrl + path + "api_key=YOUR_TMDB_API_KEY",
                new JsonResultAdapter(this, responseType), new IntCallbackAdapter(this));
        request.body = body;
        movieApi.queue.add(request);
    }

    /**
     * A new guest session is kept, and the waiting rating goes through it. TMDB keeping or
     * removing a rating needs nothing more.
     */
    public void onResponse(int responseType, JSONObject result) {
        if (responseType == SESSION) {
            try {
                String session = result.getString("guest_session_id");
                settings.saveString("guest_session_id", session, true);
                sendRating(session);
            } catch (JSONException e) {
                // No session given: the rating stays on this device and the backend.
            }
        }
    }

    /**
     * 401: TMDB doesn't know the guest session (any more), so it is dropped and the next rating
     * opens a new one. Other failures leave the rating on this device and the backend only.
     */
    public void onError(int code) {
        if (code == 401) {
            settings.saveString("guest_session_id", "###", true);
        }
    }
}
