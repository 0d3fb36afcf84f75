package app.db;

/**
 * A {@link Runnable} which calls {@link MovieUpdater#updateAll()}
 */
public final class CompleteRunnable implements Runnable {

    /**
     * The delegate Updater class
     */
    private final MovieUpdater delegate;

    /**
     * Default and only constructor
     * @param del the delegate
     */
    public CompleteRunnable(MovieUpdater del) {
        delegate = del;
    }

    /**
     * Every run triggers a full updateAll on the delegate; nothing is kept between runs.
     */
    @Override
    public void run() {
        delegate.updateAll();
    }
}
