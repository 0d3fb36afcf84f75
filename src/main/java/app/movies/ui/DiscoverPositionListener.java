/*
 * Turns an IntCallback into a two-argument call on DiscoverActivity.onValueSelected by prepending
 * the position captured at construction; the incoming value passes through unchanged.
 */
package app.movies.ui;

import app.backup.IntCallback;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverPositionListener implements IntCallback {
    private final DiscoverActivity activity;
    private final int position;

    public DiscoverPositionListener(DiscoverActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onValue(int value) {
        activity.onValueSelected(position, value);
    }
}
