/*
 * When an ad closes, opens SingleActivity for the stored movie id, using the adapter's context to
 * build and start the Intent; the id is passed as the string extra "id".
 */
package app.movies.ui;

import android.content.Intent;
import android.os.Bundle;

import app.backup.AdManager;

import it.obrivan.moviestowatch.SingleActivity;

public class AdClosedListener2 implements AdManager.AdClosedListener {
    public final String movieId;
    public final MovieAdapter host;

    public AdClosedListener2(MovieAdapter adapter, String id) {
        this.host = adapter;
        this.movieId = id;
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(this.host.context, SingleActivity.class);
        Bundle b = new Bundle();
        b.putString("id", this.movieId);
        intent.putExtras(b);
        this.host.context.startActivity(intent);
    }
}
