/*
 * Binds a list of movie rows to small cards, each showing a backdrop, title, rating and a library
 * status icon, and handles the card's two tap targets. loadConfig builds the image base URL and
 * loads a status map from MovieDatabase keyed by movie id. That map decides each card's icon and
 * rating colour. The toggle listener changes both the database and the same map, and the next bind
 * shows the change. A tap on the card opens SingleActivity after an ad. A tap on the status area
 * adds the movie, marks it seen, or asks for a retry.
 */
package app.movies.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.AdManager;
import app.backup.RatingManager;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.db.MoviesDbHelper;
import app.movies.sync.MovieJsonMapper;
import app.util.AppUtils;
import app.widgets.media.ImageLoader;

import com.google.android.material.snackbar.Snackbar;

import it.obrivan.moviestowatch.Cinemaniac;
import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.SingleActivity;
import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

import java.util.List;
import java.util.Map;

public class MinicardAdapter extends RecyclerView.Adapter<MinicardAdapter.MinicardViewHolder> {

   public Context context;
   public String imageBaseUrl;
   public ThemeManager themeManager;
   /**
    * Resolved from the theme in the constructor; it tints the progress spinner shown while a movie
    * is being added.
    */
   public int iconColor;
   public SettingsStore preferenceStore;
   /**
    * Default rating fill, set again for entries without a personal score so that a recycled card
    * loses an earlier amber fill.
    */
   public int starFillColor;
   public List<ContentValues> items;
   /**
    * Keyed by movie id. No key means not in the library; a key with a null value gets a retry
    * toast on tap; enabled true means seen. loadConfig replaces it, and the listeners change it in
    * place.
    */
   public Map<String, ToggleState> movieStates = new androidx.collection.ArrayMap<>();

   public static class MinicardViewHolder extends RecyclerView.ViewHolder {
      public final CardView card;
      public final ImageView backdrop;
      public final ImageView statusIcon;
      public final RelativeLayout plusSign;
      public final TextView title;
      public final SimpleRatingBar ratingBar;
      public final ProgressBar progressBar;

      public MinicardViewHolder(View view) {
         super(view);
         card = (CardView) view.findViewById(R.id.card);
         backdrop = (ImageView) view.findViewById(R.id.backdrop);
         statusIcon = (ImageView) view.findViewById(R.id.status_icon);
         plusSign = (RelativeLayout) view.findViewById(R.id.plus_sign);
         title = (TextView) view.findViewById(R.id.title);
         ratingBar = (SimpleRatingBar) view.findViewById(R.id.rating_bar);
         progressBar = (ProgressBar) view.findViewById(R.id.status_progress);
         // The spinner starts hidden and is shown only while the toggle listener loads a movie.
         progressBar.setVisibility(View.GONE);
      }
   }

   public MinicardAdapter(Context context, SettingsStore settings, ThemeManager themeManager,
           List<ContentValues> items) {
      this.context = context;
      this.preferenceStore = settings;
      this.themeManager = themeManager;
      this.items = items;
      // One TypedValue serves both lookups, so each data value is copied out before the next
      // resolveAttribute overwrites it.
      TypedValue color = new TypedValue();
      Resources.Theme theme = context.getTheme();
      theme.resolveAttribute(R.attr.starFillColor, color, true);
      starFillColor = color.data;
      theme.resolveAttribute(R.attr.iconColor, color, true);
      iconColor = color.data;
      // Runs last because it reads context and preferenceStore, and it already calls
      // notifyDataSetChanged.
      loadConfig();
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   @Override
   public long getItemId(int i) {
      return items.get(i).getAsInteger("id");
   }

   @Override
   public MinicardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View view = LayoutInflater.from(viewGroup.getContext())
                         .inflate(R.layout.minicard_image, viewGroup, false);
      return new MinicardViewHolder(view);
   }

   @Override
   public void onBindViewHolder(MinicardViewHolder viewHolder, int position) {
      ContentValues values = items.get(position);
      String movieId = values.getAsString("id");
      // Drops the first character, for example "/abc.jpg" becomes "abc.jpg", which follows the
      // slash-ended imageBaseUrl; a stored "null" string becomes "ull", which the checks below
      // treat as no backdrop.
      String backdropPath = values.getAsString("backdrop_path").substring(1);
      Map<String, ToggleState> states = movieStates;
      int i = starFillColor;
      TextView title = viewHolder.title;
      if (title != null) {
         title.setText(values.getAsString("title"));
      }
      SimpleRatingBar ratingBar = viewHolder.ratingBar;
      if (ratingBar != null) {
         // The vote average is halved before RatingManager.calibrate, for example 7.4 becomes 3.7.
         ratingBar.setRating((float) RatingManager.calibrate(
                 values.getAsDouble("vote_average").doubleValue() / 2.0D));
      }
      if (!backdropPath.equals("ull")) {
         ImageLoader.loadUrl(context, imageBaseUrl + backdropPath,
                 viewHolder.backdrop);
      } else {
         // Clearing the drawable keeps a recycled holder from showing another movie's backdrop.
         viewHolder.backdrop.setImageDrawable(null);
      }
      // An entry without a state shows the plus icon; a tap on it asks to retry.
      if (states.get(values.getAsString("id")) != null) {
         ToggleState state = states.get(values.getAsString("id"));
         // Enabled is the seen state, shown as a blue double tick; otherwise the movie is in the
         // library but unseen, shown as a green tick.
         if (state.enabled) {
            viewHolder.statusIcon.setImageResource(R.drawable.ic_done_all_blue_24dp);
         } else {
            viewHolder.statusIcon.setImageResource(R.drawable.ic_done_green_24dp);
         }
         if (state.hasScale) {
            // A stored personal score replaces the vote-based rating set above and is drawn in
            // amber.
            viewHolder.ratingBar.setRating(state.scale);
            viewHolder.ratingBar.setFillColor(androidx.core.content.ContextCompat.getColor(context, R.color.amber));
         } else {
            viewHolder.ratingBar.setFillColor(i);
         }
      } else {
         viewHolder.statusIcon.setImageResource(R.drawable.ic_add_24dp);
         viewHolder.ratingBar.setFillColor(i);
      }
      // Fresh listeners are made on every bind, so each one captures this position's id, path and
      // views.
      MinicardOpenListener openListener = new MinicardOpenListener(movieId,
              backdropPath);
      MinicardToggleListener toggleListener = new MinicardToggleListener(movieId,
              viewHolder.statusIcon, viewHolder.progressBar);
      FrameLayout card = viewHolder.card;
      if (card != null) {
         card.setOnClickListener(openListener);
      }
      RelativeLayout plusSign = viewHolder.plusSign;
      if (plusSign != null) {
         plusSign.setOnClickListener(toggleListener);
      }
   }

   /**
    * Builds the image base URL from cover_size, falling back to 780 when prefs is null, so 500
    * gives a base ending in w500/. It then reloads the statuses and rebinds every card.
    */
   public void loadConfig() {
      StringBuilder sb = new StringBuilder();
      sb.append("https://image.tmdb.org/t/p/w");
      SharedPreferences prefs = preferenceStore.prefs;
      int coverSize = prefs != null ? prefs.getInt("cover_size", 780) : 780;
      sb.append(coverSize);
      sb.append("/");
      imageBaseUrl = sb.toString();
      MovieDatabase database = new MovieDatabase(context);
      try {
         // A DatabaseException skips this assignment, so movieStates keeps its previous map, which
         // on the first call is the empty one from the field initializer.
         movieStates = database.getMovieStatuses();
      } catch (DatabaseException exception) {
         // If we couldn't load statuses, proceed with empty map
      } finally {
         database.close();
      }
      notifyDataSetChanged();
   }

   public class MinicardOpenListener implements View.OnClickListener {
      public String movieId;
      public String backdropPath;

      public MinicardOpenListener(String id, String back) {
         this.movieId = id;
         this.backdropPath = back;
      }

      @Override
      public void onClick(final View view) {
         // The activity is started only inside onAdClosed, so opening the detail screen depends on
         // Cinemaniac.showAd invoking it.
         AdManager.AdClosedListener callback = new AdManager.AdClosedListener() {
            @Override
            public void onAdClosed() {
               Intent activityIntent = new Intent(context, SingleActivity.class);
               Bundle arguments = new Bundle();
               arguments.putString("id", movieId);
               // An "ull" path means there is no backdrop, so the extra is left out.
               if (!backdropPath.equals("ull")) {
                  arguments.putString("backdrop", backdropPath);
               }
               activityIntent.putExtras(arguments);
               context.startActivity(activityIntent);
            }
         };
         Cinemaniac.showAd(callback);
      }
   }

   public class MinicardToggleListener implements View.OnClickListener {
      public String movieId;
      public ImageView statusIcon;
      public ProgressBar progressBar;

      public MinicardToggleListener(String id, ImageView icon, ProgressBar progress) {
         this.movieId = id;
         this.statusIcon = icon;
         this.progressBar = progress;
      }

      /**
       * Reads toggleSeen's result as the new seen flag. When it is false, the state is set to not
       * seen, or created that way, and the green tick is shown. When it is true or a
       * DatabaseException occurs, nothing changes locally.
       */
      public void unmarkSeen(View view) {
         MovieDatabase database = new MovieDatabase(context);
         try {
            if (!database.toggleSeen(movieId, preferenceStore)) {
               if (movieStates.containsKey(movieId)) {
                  ToggleState state = movieStates.get(movieId);
                  state.enabled = false;
               } else {
                  movieStates.put(movieId, new ToggleState(false));
               }
               if (statusIcon != null) {
                  statusIcon.setImageResource(R.drawable.ic_done_green_24dp);
               }
            }
         } catch (DatabaseException exception) {
         } finally {
            database.close();
         }
      }

      /**
       * Finishes the no-key path of onClick and undoes its icon-for-spinner swap in both outcomes.
       * On success the movie becomes an unseen library entry, and the undo snackbar goes through
       * ViewClickForwarder. On failure no state is stored, so the card still reads as absent and a
       * later tap loads the movie again.
       */
      public void onMovieAdded(boolean success) {
         progressBar.setVisibility(View.GONE);
         statusIcon.setVisibility(View.VISIBLE);
         if (success) {
            movieStates.put(movieId, new ToggleState(false));
            statusIcon.setImageResource(R.drawable.ic_done_green_24dp);
            // The adapter's context is cast to Activity to find the root view, so it must be an
            // Activity here.
            Snackbar snackbar = AppUtils.makeSnackbar(((Activity) context)
                                                              .findViewById(R.id.root), R.string.movie_added,
                    Snackbar.LENGTH_LONG, themeManager);
            snackbar.setAction(R.string.undo, new ViewClickForwarder(this));
            snackbar.show();
         } else {
            Toast.makeText(context, R.string.error_retry, Toast.LENGTH_SHORT).show();
         }
      }

      /**
       * Deletes the movie's rows by id_movie, then reports the change through AppUtils.updateDelta
       * with the id parsed as an int. A non-numeric id throws after the delete but before the
       * local state and icon are updated.
       */
      public void removeFromLibrary(View view) {
         Context ctx = context;
         MoviesDbHelper dbHelper = new MoviesDbHelper(ctx);
         String idMovie = movieId;
         SQLiteDatabase db = dbHelper.getWritableDatabase();
         db.delete("moviestowatch", "id_movie=?", new String[]{idMovie});
         db.close();
         AppUtils.updateDelta(ctx, 3, Integer.parseInt(idMovie));
         movieStates.remove(movieId);
         statusIcon.setImageResource(R.drawable.ic_add_24dp);
         dbHelper.close();
      }

      @Override
      public void onClick(View view) {
         // Four cases: a key with a null value gives a retry toast; an unseen entry is marked
         // seen; a seen entry is left alone; no key starts loading the movie so it can be added.
         if (movieStates.containsKey(movieId)) {
            ToggleState state = movieStates.get(movieId);
            if (state == null) {
               Toast.makeText(context, R.string.error_retry, Toast.LENGTH_SHORT).show();
            } else if (!state.enabled) {
               MovieDatabase database = new MovieDatabase(context);
               boolean success = false;
               try {
                  success = database.toggleSeen(movieId, preferenceStore);
               } catch (DatabaseException exception) {
               }
               // A DatabaseException leaves success false, so neither the map nor the icon
               // changes.
               database.close();
               if (success) {
                  // A new ToggleState replaces the old one instead of updating its fields.
                  movieStates.put(movieId, new ToggleState(true));
                  if (statusIcon != null) {
                     statusIcon.setImageResource(R.drawable.ic_done_all_blue_24dp);
                  }
                  Snackbar snackbar = AppUtils
                                              .makeSnackbar(((Activity) context)
                                                                    .findViewById(R.id.root), R.string.marked_as_seen,
                                                      Snackbar.LENGTH_LONG, themeManager);
                  snackbar.setAction(R.string.undo, new AltViewClickForwarder(this));
                  snackbar.show();
               }
            }
         } else {
            // The icon is swapped for a spinner tinted with iconColor; onMovieAdded swaps them
            // back.
            statusIcon.setVisibility(View.GONE);
            Drawable indDrawable = progressBar.getIndeterminateDrawable();
            indDrawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.VISIBLE);
            MovieJsonMapper movieLoader = new MovieJsonMapper(context);
            ToggleForwarder callback = new ToggleForwarder(this);
            movieLoader.loadMovie(movieId, callback);
         }
      }
   }
}
