/*
 * Captures the arguments for one OfflineSyncQueue.enqueueUpdates call at construction and replays
 * them unchanged when run, so the call can execute off the caller's thread.
 */
package app.network;

import app.backup.BooleanCallback;
import app.backup.IntPairCallback;
import app.backup.StringCallback;

import org.json.JSONObject;

/**
 * The thread body of OfflineSyncQueue.runInBackground: stores the fetched updates, then applies
 * every pending one.
 */
public final class EnqueueRunnable implements Runnable {
    private final OfflineSyncQueue queue;
    private final JSONObject json;
    private final IntPairCallback progressCallback;
    private final BooleanCallback resultCallback;
    private final StringCallback categoriesCallback;

    public EnqueueRunnable(OfflineSyncQueue queue, JSONObject json, IntPairCallback progressCallback, BooleanCallback resultCallback, StringCallback categoriesCallback) {
        this.queue = queue;
        this.json = json;
        this.progressCallback = progressCallback;
        this.resultCallback = resultCallback;
        this.categoriesCallback = categoriesCallback;
    }

    @Override
    public final void run() {
        // The four inputs are forwarded in constructor order, and nothing is checked or copied
        // here, so a null argument reaches enqueueUpdates as null.
        this.queue.enqueueUpdates(this.json, this.progressCallback, this.resultCallback, this.categoriesCallback);
    }
}
