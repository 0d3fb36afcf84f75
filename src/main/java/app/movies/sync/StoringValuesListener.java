/*
 * Last step of MovieJsonMapper.loadMovie: takes the parsed movie values and saves them with
 * storeMovie, which reports success or failure to the held BooleanCallback.
 */
package app.movies.sync;

import android.content.ContentValues;

import app.backup.BooleanCallback;

public final class StoringValuesListener implements MovieJsonMapper.ValuesListener {
    private final MovieJsonMapper mapper;
    private final BooleanCallback callback;

    public StoringValuesListener(MovieJsonMapper mapper, BooleanCallback callback) {
        this.mapper = mapper;
        this.callback = callback;
    }

    @Override
    public final void onValuesReady(ContentValues values) {
        this.mapper.storeMovie(this.callback, values);
    }
}
