/*
 * Shows a JSON array of people as rows, each with a name and a circle-cropped photo, and sends a
 * row tap to another screen according to clickMode. The people field is set from outside and may
 * be null. Stable ids come from each person's id. Each holder keeps a reference to its adapter,
 * which gives bind the context, the image base URL and the shared crop transform.
 */
package app.movies.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.widgets.media.CircleCropTransform;
import app.widgets.media.ImageLoader;

import it.obrivan.moviestowatch.DirectorActivity;
import it.obrivan.moviestowatch.DiscoverActivity;
import it.obrivan.moviestowatch.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonViewHolder> {

   /**
    * 1 opens DiscoverActivity with the person's id and name plus sort 5; 2 opens DirectorActivity
    * with id and name; any other value, including the default 0, makes taps do nothing.
    */
   public int clickMode;
   public Context context;
   public JSONArray people;
   public CircleCropTransform circleCrop;
   public String imageBaseUrl;

   public class PersonClickListener implements View.OnClickListener {
      public String personId;
      public String personName;

      public PersonClickListener(String id, String name) {
         this.personId = id;
         this.personName = name;
      }

      @Override
      public void onClick(View view) {
         int i = clickMode;
         if (i == 1) {
            Intent intent = new Intent(context,
                    DiscoverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("sort", 5);
            bundle.putString("id", personId);
            bundle.putString("name", personName);
            intent.putExtras(bundle);
            context.startActivity(intent);
         } else if (i == 2) {
            Intent intent = new Intent(context,
                    DirectorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", personId);
            bundle.putString("name", personName);
            intent.putExtras(bundle);
            context.startActivity(intent);
         }
      }
   }

   public static class PersonViewHolder extends RecyclerView.ViewHolder {
      public PersonAdapter adapter;
      public final LinearLayout rootLayout;
      public final ImageView placeholderView;
      public final ImageView photoView;
      public final TextView nameView;

      public PersonViewHolder(View view, PersonAdapter adapter) {
         super(view);
         this.adapter = adapter;
         rootLayout = (LinearLayout) view.findViewById(R.id.credits_item_root);
         placeholderView = (ImageView) view.findViewById(R.id.placeholder);
         photoView = (ImageView) view.findViewById(R.id.photo);
         nameView = (TextView) view.findViewById(R.id.person);
      }

      public void bind(JSONObject json) throws JSONException {
         nameView.setText(json.getString("name"));
         // A JSON null profile_path shows the placeholder instead of the photo. Both visibilities
         // are set on each path so a recycled row does not show both.
         if (json.isNull("profile_path")) {
            placeholderView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
         } else {
            placeholderView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithTransform(
                    adapter.context,
                    adapter.imageBaseUrl + json.getString("profile_path"),
                    photoView, adapter.circleCrop);
         }
      }
   }

   public PersonAdapter(Context context) {
      this.context = context;
      // Profile images are requested at width 185; each profile_path is appended to this base as
      // it is.
      this.imageBaseUrl = "https://image.tmdb.org/t/p/w185/";
      // One transform instance is shared by every row.
      circleCrop = new CircleCropTransform();
      // With stable ids on, RecyclerView matches rows by getItemId, so that method must give each
      // person a distinct id.
      setHasStableIds(true);
   }

   @Override
   public int getItemCount() {
      // A null array counts as empty, so the adapter can be attached before any data arrives.
      return people != null ? people.length() : 0;
   }

   @Override
   public long getItemId(int i) {
      try {
         return people.getJSONObject(i).getLong("id");
      } catch (JSONException e) {
         // Every entry without a readable id reports 0, so such entries share one id.
         return 0;
      }
   }

   @Override
   public PersonViewHolder onCreateViewHolder(ViewGroup parent, int i) {
      View view = LayoutInflater.from(parent.getContext())
                         .inflate(R.layout.person_item, parent, false);
      return new PersonViewHolder(view, this);
   }

   @Override
   public void onBindViewHolder(PersonViewHolder viewHolder, int i) {
      // When any getter throws, the later steps are skipped, so a recycled holder keeps its
      // earlier click listener and may keep part of its old content.
      try {
         JSONObject personJson = people.getJSONObject(i);
         viewHolder.bind(personJson);
         PersonClickListener onClickListener = new PersonClickListener(personJson.getString("id"),
                 personJson.getString("name"));
         viewHolder.rootLayout.setOnClickListener(onClickListener);
      } catch (JSONException e) {
         // Malformed entries are skipped
      }
   }
}
