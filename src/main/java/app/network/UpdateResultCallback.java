/*
 * Connects the movie mapper's values callback back to OfflineSyncQueue. When fetched movie values
 * arrive, applyMovieUpdate saves them and finishes the pending row this object was built for. The
 * object carries the original row, the settings store, the tag callback and the progress and
 * result callbacks, so the counters and the row deletion refer to the right entry.
 */
package app.network;

import android.content.ContentValues;

import app.backup.BooleanCallback;
import app.backup.IntPairCallback;
import app.backup.SettingsStore;
import app.backup.StringCallback;
import app.movies.sync.MovieJsonMapper;

public final class UpdateResultCallback implements MovieJsonMapper.ValuesListener {
    private final OfflineSyncQueue queue;
    private final SettingsStore movieRef;
    private final StringCallback categoryRef;
    private final ContentValues values;
    private final IntPairCallback listener;
    private final BooleanCallback callback;

    public UpdateResultCallback(OfflineSyncQueue queue, SettingsStore movieRef, StringCallback categoryRef, ContentValues values, IntPairCallback listener, BooleanCallback callback) {
        this.queue = queue;
        this.movieRef = movieRef;
        this.categoryRef = categoryRef;
        this.values = values;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void onValuesReady(ContentValues v) {
        // v holds the values to save, and this.values identifies the be_updates row.
        this.queue.applyMovieUpdate(this.movieRef, this.categoryRef, this.values, this.listener, this.callback, v);
    }
}
