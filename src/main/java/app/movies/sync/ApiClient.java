/*
 * Sends an HTTP GET, DELETE or POST request with URL-encoded parameters and returns the response,
 * either as raw text from requestBody or parsed into a JSONObject by requestJson, which wraps it.
 * Parameters go in the query string for GET and DELETE and in the request body for POST. Network
 * failures become a MovieDataException, some carrying a numeric code. Some are also reported to
 * Firebase Crashlytics, and an interrupted or timed-out read yields whatever text arrived before
 * it.
 */
package app.movies.sync;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json client.
 */
public class ApiClient {

    /**
     * Method to request a command on the API to get or post data
     * @param url The API url
     * @param method The method to use (POST, GET, DELETE)
     * @param parameters The parameters to add to the url
     * @throws MovieDataException Handles Http problems et cetera
     * @return The result as a JSONObject, or null if it could not be parsed
     */
    public static JSONObject requestJson(final String url, String method, Map<String, String> parameters) throws MovieDataException{
        // Stays null when the body is not valid JSON, for example the empty text returned after a
        // read timeout, so callers must check for null.
        JSONObject result = null;
        try {
            final StringBuilder content = requestBody(url, method, parameters);
            result = new JSONObject(content.toString());
        }catch (JSONException e){
            e.toString();
        }
        return result;
    }

    /*
      Get the result body
     * @param url The API url
     * @param method The method to use (POST, GET, DELETE)
     * @param parameters The parameters to add to the url
     * @throws MovieDataException Handles Http problems et cetera
     * @return StringBuilder The result body
     */
    public static StringBuilder requestBody(final String url, String method, Map<String, String> parameters) throws MovieDataException {
        // Any method other than GET, DELETE or POST is rejected before a connection is opened; the
        // check is case-sensitive, so "get" fails.
        boolean get = false;
        boolean delete = false;
        if(method.equals("GET")) {
            get = true;
        } else if(method.equals("DELETE")) {
            delete = true;
        } else if(!method.equals("POST")) {
            throw new MovieDataException("No valid method requested");
        }

        // Pairs are joined as key=value separated by '&', and only values are URL-encoded, so a
        // value "en US" becomes "en+US"; pair order follows the map's iteration.
        boolean first = true;

        StringBuilder content = new StringBuilder();
        StringBuilder parms = new StringBuilder();

        for(String i: parameters.keySet()) {
            try {
                if (!first) {
                    parms.append("&");
                }
                parms.append(i).append("=").append(URLEncoder.encode(parameters.get(i), "UTF-8"));
            }catch(UnsupportedEncodingException e) {
                // UTF-8 is always supported
            }
            first = false;
        }

        try {
            String url_u = url;

            // POST leaves the URL untouched; the '?' is added only when there is at least one
            // parameter.
            if(get || delete) {
                if(parms.length() != 0) {
                    url_u += "?"+parms.toString();
                }
            }

            URL url_n = new URL(url_u);

            HttpURLConnection urlConnection = (HttpURLConnection) url_n.openConnection();
            try {
                // Builds a TLS 1.2 context with the platform's default key and trust managers; it
                // is applied below only when the connection is HTTPS.
                SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
                sslcontext.init(null, null, new SecureRandom());
                sslcontext.createSSLEngine();

                // Output must be enabled before connect() for the POST body to be written.
                urlConnection.setDoOutput(!get && !delete);
                urlConnection.setRequestMethod(method); //GET, DELETE or POST
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8");

                // Only POST gets a 10 second read timeout, while the 15 second connect limit
                // applies to every method.
                if (!get && !delete) {
                    urlConnection.setReadTimeout(10000 /* milliseconds */);
                }

                urlConnection.setConnectTimeout(15000 /* milliseconds */);

                if (urlConnection instanceof HttpsURLConnection) ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslcontext.getSocketFactory());

                urlConnection.connect();

                if(!get && !delete) {
                    // URLEncoder output is plain ASCII, so writeBytes, which keeps only the low
                    // byte of each char, sends the encoded text unchanged.
                    DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                    wr.writeBytes(parms.toString());
                    wr.flush();
                    wr.close();
                }

                InputStream response = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(response));

                String line;
                // readLine drops line breaks, so a multi-line body is joined into one line.
                while ((line = r.readLine()) != null) {
                    content.append(line);
                }

                r.close();
                response.close();
            } catch (NoSuchAlgorithmException ex) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (KeyManagementException ex) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
            }catch (IOException ex) {
                if(ex instanceof UnknownHostException){
                    throw new MovieDataException("UnknownHostException "+ex.getMessage(), -1);
                }else if(ex instanceof FileNotFoundException){
                    // HttpURLConnection raises FileNotFoundException for error responses such as
                    // 404; code 34 is used when the message, normally the URL, starts with "http",
                    // otherwise 1.
                    int code = 1;
                    if(ex.getMessage().startsWith("http")){
                        code = 34;
                    }
                    throw new MovieDataException("FileNotFoundException "+ex.getMessage(), code);
                }else if(ex instanceof InterruptedIOException) {
                    // An interrupted or timed-out read returns the text collected so far instead
                    // of failing.
                    return content;
                }else if(!(ex instanceof ConnectException)) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
                }
                throw new MovieDataException("Connection Exception: "+ex.getMessage());
            } finally{
                // Runs on every path, including the early return and the throws above.
                urlConnection.disconnect();
            }

        } catch (IOException ex) {
        }
        return content;
    }

}
