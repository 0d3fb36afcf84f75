/*
 * Sends TMDB GET requests through a Volley queue with a disk cache in the app's cache directory
 * and one network thread. getMovie builds the full URL with buildUrl and queues a MovieRequest,
 * whose listeners turn Volley's results into a JsonCallback call or an IntCallback call with the
 * HTTP status or -1. cancelAll drops every pending request on this queue.
 */
package app.movies.sync;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import app.backup.IntCallback;
import app.backup.JsonCallback;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

public class MovieApi {
    /** The TMDB address that every TMDB request starts with; a run or a test points it at its own server. */
    public static String baseUrl = "https://api.themoviedb.org/3/";
    public Context context;
    public RequestQueue queue;

    public MovieApi(Context context) {
        this.context = context;
        File cacheDir = new File(this.context.getCacheDir(), "volley");
        // One network thread means requests from this instance run one at a time; the queue is
        // started here and this class does not stop it.
        RequestQueue networkQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()), 1);
        networkQueue.start();
        this.queue = networkQueue;
    }

    /**
     * Appends each entry as key=value, with ? before the first and & before the rest, in the map's
     * iteration order; values are added as given, so they must already be URL-safe. For example
     * ".../movie/42" with language=en-US gives ".../movie/42?language=en-US", and a null map
     * returns the url unchanged.
     */
    public static String buildUrl(String url, Map<String, String> queryParams) {
        StringBuilder requestUrlBuilder = new StringBuilder(url);
        if(queryParams != null) {
            String nexSeparator = "?";
            for(Map.Entry<String, String> i : queryParams.entrySet()) {
                requestUrlBuilder.append(nexSeparator).append(i.getKey()).append("=").append(i.getValue());
                nexSeparator = "&";
            }
        }
        return requestUrlBuilder.toString();
    }

    public void cancelAll() {
        queue.cancelAll(AcceptAllErrorFilter.INSTANCE);
    }

    /**
     * Method 0 is Volley's GET; the listeners run once the queue delivers the response or the
     * error.
     */
    public void getMovie(String url, Map<String, String> queryParams, JsonCallback responseListener, IntCallback errorListener) {
        url = buildUrl(url, queryParams);
        MovieRequest request = new MovieRequest(0, url, responseListener, errorListener);
        queue.add(request);
    }

    public static class MovieRequest extends JsonObjectRequest {
        public String body;

        public MovieRequest(int method, String url, JsonCallback responseListener, IntCallback errorListener) {
            super(method, url, null, new JsonResponseListener(responseListener), new ErrorResponseListener(errorListener));
        }

        public static void deliverJson(JsonCallback responseListener, JSONObject response) {
            responseListener.accept(response);
        }

        /**
         * A missing networkResponse, as with a timeout or no connection, becomes -1, the same code
         * handleMovieResponse uses for a parse error.
         */
        public static void deliverError(IntCallback errorListener, VolleyError error) {
            int code;
            if(error.networkResponse != null)
                code = error.networkResponse.statusCode;
            else
                code = -1;

            errorListener.onValue(code);
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=" + "utf-8";
        }

        /**
         * Sends the public body field as UTF-8, or no body while it is null, as it is for the GET
         * requests built here.
         */
        @Override
        public byte[] getBody() {
            if(body == null) {
                return null;
            }

            Charset charset = Charset.forName("UTF-8");
            return this.body.getBytes(charset);
        }
    }
}
