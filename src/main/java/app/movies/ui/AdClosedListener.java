/*
 * Opens the detail screen for one movie once an ad is closed. It puts the movie id captured at
 * construction into the "id" extra and starts SingleActivity from the adapter's context.
 */
package app.movies.ui;

import android.content.Intent;
import android.os.Bundle;

import app.backup.AdManager;

import it.obrivan.moviestowatch.SingleActivity;

public class AdClosedListener implements AdManager.AdClosedListener {
    public final MovieListAdapter adapter;
    public final String movieId;

    public AdClosedListener(MovieListAdapter adapter, String movieId) {
        this.adapter = adapter;
        this.movieId = movieId;
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(adapter.context, SingleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", movieId);
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
    }
}
