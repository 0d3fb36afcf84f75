package app.movies.ui;

import it.obrivan.moviestowatch.MainActivity;

/**
 * This class binds to MainActivity and its method runStartTask().
 */
public final class MainStartRunnable implements Runnable {
    private final MainActivity activity;

    public MainStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Wraps runStartTask so it can be posted or scheduled as a Runnable.
        activity.runStartTask();
    }
}
