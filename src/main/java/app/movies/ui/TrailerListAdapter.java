/*
 * Shows a list of trailers, each row a thumbnail inflated from trailer_item. The adapter keeps the
 * list reference it was given. Binding loads a video thumbnail built from the trailer's key
 * through ImageLoader and puts a TrailerOpenClickListener on the whole row.
 */
package app.movies.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.utils.layout.SediciNoniImageView;

import app.widgets.media.ImageLoader;

import java.util.List;

public class TrailerListAdapter extends RecyclerView.Adapter {

    public static class TrailerViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public SediciNoniImageView thumbnail;

        public TrailerViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

    public Activity activity;
    public List<ContentValues> trailers;

    public TrailerListAdapter(Activity activity, List<ContentValues> trailers) {
        this.activity = activity;
        this.trailers = trailers;
    }

    @Override
    public int getItemCount() {

        List<ContentValues> trailers = this.trailers;

        // A null list reports zero rows, so onBindViewHolder never reads it.
        return trailers != null ? trailers.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrailerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trailer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TrailerViewHolder holder = (TrailerViewHolder) viewHolder;
        Activity activity = this.activity;
        ContentValues trailer = this.trailers.get(i);

        // The URL joins a fixed thumbnail prefix, the trailer's "key" and a fixed image name; a
        // missing key inserts the text null.
        StringBuilder url = new StringBuilder("https://img.youtube.com/vi/");
        url.append(trailer.getAsString("key"));
        url.append("/hqdefault.jpg");
        ImageLoader.loadUrl(activity, url.toString(), holder.thumbnail);

        // A new listener per bind holds this holder, the activity and this row's values.
        holder.itemView.setOnClickListener(new TrailerOpenClickListener(holder, activity, trailer));
    }
}
