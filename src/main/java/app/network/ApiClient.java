package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import app.backup.IntCallback;
import app.backup.JsonCallback;
import app.backup.SettingsStore;
import app.util.AppUtils;
import app.auth.AuthManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps volley for talking with the backend API.
 *
 * If an API token is given, it will be attached to the HTTP headers.
 *
 * If request fails because of an unauthenticated request (401 code), it will try to re-register
 * the device and retry the same request.
 */
public class ApiClient {
    /** The backend address; a run or a test points it at its own server. */
    public static String baseUrl = "https://api.movieservice.example/v1/";
    public Context context;

    /**
     * Creates a new API v1 interface accessor class.
     *
     * @param context application's context
     */
    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Builds a complete API url with query string from given url params.
     *
     * @param host   base URL of the API
     * @param path   API path to call without a leading slash
     * @param params query parameters, may be null or empty
     * @return the complete URL to pass to a request
     */
    public static String buildUrl(String host, String path, Map<String, String> params) {
        // host and path are joined with nothing in between, so host must end with "/". Keys and
        // values are appended without URL encoding. For example {a=1, b=2} adds "?a=1&b=2", in the
        // map's iteration order. A null or empty map adds nothing.
        StringBuilder url = new StringBuilder(host + path);

        if (params != null) {
            boolean first = true;

            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append(first ? "?" : "&")
                    .append(entry.getKey())
                    .append("=")
                    .append(entry.getValue());

                first = false;
            }
        }

        return url.toString();
    }

    /** Callback for repeating a request after the device was registered again. */
    public interface Retryable {

        void retry();
    }

    /**
     * Volley request for the API. {@link #body} is sent as the JSON body and {@link #apiToken},
     * if set, as the "token" header.
     */
    public static class ApiRequest extends JsonObjectRequest {
        public String body;
        public String apiToken;

        public ApiRequest(Context context, int method, String path, JsonCallback onSuccess, IntCallback onError, Retryable retry) {
            super(method, path, null, new ResponseListener(onSuccess),
                new ContextResultCallback(context, retry, onError));

            // 10 s timeout with one retry; a backoff multiplier of 1 gives the retry its own 10 s
            // window.
            setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        }

        public static void handleError(Context context, Retryable retry, IntCallback onError, VolleyError volleyError) {
            // A 401 starts re-registration, and ReauthListener then retries or reports 401. Any
            // other error goes to onError, with -1 when no HTTP response arrived, for example a
            // timeout.
            if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) {
                AppUtils.registerDevice(context, new AuthManager(), new ReauthListener(retry, onError));
            } else {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(volleyError);
                onError.onValue(volleyError.networkResponse == null ? -1 : volleyError.networkResponse.statusCode);
            }
        }

        /**
         * A failed re-registration is reported to the caller as 401.
         */
        public static void handleReauth(Retryable retry, IntCallback onError, boolean success) {
            if (success) {
                retry.retry();
            } else {
                onError.onValue(401);
            }
        }

        public static void deliver(JsonCallback onSuccess, JSONObject response) {
            try {
                response.toString(4);
            } catch (JSONException ignored) {
            }

            // onSuccess is called for every response that reaches here.
            onSuccess.accept(response);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Only a null token skips the header; an empty token is still sent as "token".
            if (apiToken == null)
                return Collections.emptyMap();

            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, String> entry : Collections.<String, String>emptyMap().entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
            headers.put("token", apiToken);
            return headers;
        }

        @Override
        public String getBodyContentType() {
            // Matches the JSON text produced in getBody().
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            // A null body sends no payload; GET requests never set one.
            if (body == null) return null;
            return body.getBytes(Charset.forName("UTF-8"));
        }
    }

    /**
     * Perform a GET request against the API with the token from storage.
     *
     * @param urlPath API path to call without a leading slash
     * @param params  query parameters, may be null or empty
     */
    public void get(String urlPath, Map<String, String> params, JsonCallback onSuccess, IntCallback onError) {
        SharedPreferences prefs = new SettingsStore(context).prefs;
        // When preferences or the stored token are missing, an empty token is sent, which still
        // adds the header.
        String token = prefs != null ? prefs.getString("api_token", "") : "";

        RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        // After a 401, MapSyncTask is built from the same path and params to repeat the GET.
        Retryable retry = new MapSyncTask(this, urlPath, params, onSuccess, onError);

        ApiRequest request = new ApiRequest(context, Request.Method.GET, buildUrl(baseUrl, urlPath, params),
                onSuccess, onError, retry);
        request.apiToken = token;

        queue.add(request);
    }

    /**
     * Perform a PUT request against the API with the token from storage.
     *
     * @param urlPath API path to call without a leading slash
     * @param json    request body
     */
    public void put(String urlPath, JSONObject json, JsonCallback onSuccess, IntCallback onError) {
        // Goes through putWithStoredToken, which sends the request with put.
        putWithStoredToken(urlPath, json, onSuccess, onError);
    }

    /**
     * Perform a POST request against the API with an explicit token.
     *
     * @param urlPath API path to call without a leading slash
     * @param json    request body
     * @param token   API token to use
     */
    public void postWithToken(String urlPath, JSONObject json, String token, JsonCallback onSuccess, IntCallback onError) {
        sendJson(urlPath, json, token, onSuccess, onError);
    }

    /** Delegates to {@link #get}. */
    public void fetch(String urlPath, Map params, JsonCallback onSuccess, IntCallback onError) {
        get(urlPath, params, onSuccess, onError);
    }

    /** Sends a PUT request with the API token read from preferences. */
    public void putWithStoredToken(String urlPath, JSONObject json, JsonCallback onSuccess, IntCallback onError) {
        SharedPreferences prefs = new SettingsStore(context).prefs;
        // The token is read again from preferences on every call.
        put(urlPath, json, prefs != null ? prefs.getString("api_token", "") : "", onSuccess, onError);
    }

    /** Sends a POST request that serialises the body and sets the token header. */
    public void sendJson(String urlPath, JSONObject json, String token, JsonCallback onSuccess, IntCallback onError) {
        RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        // A retry resends the request with this same token.
        Retryable retry = new RetryCall(this, urlPath, json, token, onSuccess, onError);

        ApiRequest request = new ApiRequest(context, Request.Method.POST, buildUrl(baseUrl, urlPath, null),
                onSuccess, onError, retry);
        request.apiToken = token;
        // A null json sends no body.
        request.body = json != null ? json.toString() : null;
        queue.add(request);
    }

    /**
     * Perform a PUT request against the API.
     *
     * @param urlPath API path to send request to without a leading slash
     * @param json    request body
     * @param token   API token to send with
     */
    public void put(String urlPath, JSONObject json, String token, JsonCallback onSuccess, IntCallback onError) {
        RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        // The PUT retry is JsonSyncTask, which is built without the token.
        Retryable retry = new JsonSyncTask(this, urlPath, json, onSuccess, onError);

        ApiRequest request = new ApiRequest(context, Request.Method.PUT, buildUrl(baseUrl, urlPath, null),
                onSuccess, onError, retry);
        request.apiToken = token;
        request.body = json != null ? json.toString() : null;
        queue.add(request);
    }
}
