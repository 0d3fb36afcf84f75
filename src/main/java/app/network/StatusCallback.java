package app.network;

import android.content.ContentValues;

import app.backup.BooleanCallback;
import app.backup.IntCallback;
import app.backup.IntPairCallback;

/**
 * Receives the status of a failed movie fetch for one queued update and hands it, with that
 * update's row, to OfflineSyncQueue.handleStatus.
 */
public final class StatusCallback implements IntCallback {
    private final OfflineSyncQueue queue;
    private final ContentValues values;
    private final IntPairCallback progressCallback;
    private final BooleanCallback resultCallback;

    public StatusCallback(OfflineSyncQueue queue, ContentValues values, IntPairCallback progressCallback, BooleanCallback resultCallback) {
        this.queue = queue;
        this.values = values;
        this.progressCallback = progressCallback;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onValue(int statusCode) {
        this.queue.handleStatus(this.values, this.progressCallback, this.resultCallback, statusCode);
    }
}
