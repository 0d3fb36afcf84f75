/*
 * Receives freshly parsed movie values, copies the held values into them with mergeValues, where
 * held values win on shared keys except id_movie, and forwards the result.
 */
package app.movies.sync;

import android.content.ContentValues;

public final class MergingValuesListener implements MovieJsonMapper.ValuesListener {
    private final ContentValues values;
    private final MovieJsonMapper.ValuesListener listener;

    public MergingValuesListener(ContentValues values, MovieJsonMapper.ValuesListener listener) {
        this.values = values;
        this.listener = listener;
    }

    @Override
    public void onValuesReady(ContentValues values) {
        MovieJsonMapper.mergeValues(this.values, this.listener, values);
    }
}
