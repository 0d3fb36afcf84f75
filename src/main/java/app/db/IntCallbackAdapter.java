package app.db;

import app.backup.IntCallback;

/**
 * This class is an adapter which allows a {@link MovieUpdater} class
 * to subscribe to a {@link IntCallback} instance
 */
public final class IntCallbackAdapter implements IntCallback {

    /**
     * The delegate Updater class
     */
    private final MovieUpdater delegate;

    /**
     * Default and only constructor
     * @param del the delegate
     */
    public IntCallbackAdapter(MovieUpdater del) {
        delegate = del;
    }

    /**
     * Forwards each value unchanged to onTaskDone; the adapter keeps no state of its own.
     */
    @Override
    public void onValue(int value) {
        delegate.onTaskDone(value);
    }
}
