/*
 * Executor task for one movie row of type 1 or 2. run passes the row, together with the mapper,
 * MovieApi, settings store and callbacks captured when the row was submitted, to
 * OfflineSyncQueue.processUpdate.
 */
package app.network;

import android.content.ContentValues;

import app.backup.BooleanCallback;
import app.backup.IntPairCallback;
import app.backup.SettingsStore;
import app.backup.StringCallback;
import app.movies.sync.MovieApi;
import app.movies.sync.MovieJsonMapper;

public final class UpdateRunnable implements Runnable {
    private final OfflineSyncQueue queue;
    private final ContentValues values;
    /**
     * movieCallback holds the MovieJsonMapper and movieListener holds the MovieApi. processUpdate
     * takes them in that order, mapper first.
     */
    private final MovieJsonMapper movieCallback;
    private final MovieApi movieListener;
    private final SettingsStore movieRef;
    private final StringCallback categoryRef;
    private final IntPairCallback listener;
    private final BooleanCallback callback;

    public UpdateRunnable(OfflineSyncQueue queue, ContentValues values, MovieJsonMapper movieCallback, MovieApi movieListener, SettingsStore movieRef, StringCallback categoryRef, IntPairCallback listener, BooleanCallback callback) {
        this.queue = queue;
        this.values = values;
        this.movieCallback = movieCallback;
        this.movieListener = movieListener;
        this.movieRef = movieRef;
        this.categoryRef = categoryRef;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Runs on the queue's single executor thread, so the 100 ms pause and the request start
        // happen there, one row at a time.
        this.queue.processUpdate(this.values, this.movieCallback, this.movieListener, this.movieRef, this.categoryRef, this.listener, this.callback);
    }
}
