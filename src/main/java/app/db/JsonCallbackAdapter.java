package app.db;

import app.backup.JsonCallback;

import org.json.JSONObject;

/**
 * This class is an adapter which allows a {@link MovieUpdater} class
 * to subscribe to a {@link JsonCallback} instance
 */
public final class JsonCallbackAdapter implements JsonCallback {

    /**
     * The delegate Updater class
     */
    private final MovieUpdater delegate;

    /**
     * Default and only constructor
     * @param del the delegate
     */
    public JsonCallbackAdapter(MovieUpdater del) {
        delegate = del;
    }

    /**
     * Each received object goes straight to saveMovie; no filtering or conversion happens here.
     */
    @Override
    public void accept(JSONObject movie) {
        delegate.saveMovie(movie);
    }
}
