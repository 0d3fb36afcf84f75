package app.movies.ui;

import it.obrivan.moviestowatch.MainActivity;

/**
 * Retries a tab counter update on MainActivity once its tab views may exist.
 */
public final class CounterUpdateRunnable implements Runnable {
    private final MainActivity activity;
    private final int type;
    private final int count;

    public CounterUpdateRunnable(MainActivity activity, int type, int count) {
        this.activity = activity;
        this.type = type;
        this.count = count;
    }

    @Override
    public final void run() {
        activity.onCounterUpdate(type, count);
    }
}
