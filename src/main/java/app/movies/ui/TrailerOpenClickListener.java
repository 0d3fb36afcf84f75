package app.movies.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.obrivan.moviestowatch.TrailerActivity;

public class TrailerOpenClickListener implements View.OnClickListener {

    public final Activity hostActivity;
    public final ContentValues trailer;

    public TrailerOpenClickListener(TrailerListAdapter.TrailerViewHolder trailerViewHolder, Activity activity, ContentValues trailer) {
        hostActivity = activity;
        this.trailer = trailer;
    }

    @Override
    public void onClick(View view) {
        // Builds a fresh Bundle on each click that holds only the trailer "key". If trailer has no
        // key, getAsString yields null and that null is passed on.
        Intent intent = new Intent(hostActivity, TrailerActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("key", trailer.getAsString("key"));
        intent.putExtras(mBundle);
        hostActivity.startActivity(intent);
    }
}
