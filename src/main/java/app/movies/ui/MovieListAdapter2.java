/*
 * Backs a RecyclerView of movie rows held as ContentValues. It picks one of four holder layouts
 * from the view_type preference and binds the title, year, overview, backdrop and a status icon.
 * The watchedMovies map is loaded from MovieDatabase in loadPreferences and keyed by movie id.
 * Every holder's bind reads it, and the per-row WatchlistToggleListener changes it as a movie is
 * added or marked seen, so icons follow on the next bind. addMovies parses JSON results through
 * MovieTask.parseMovie into the movies list and notifies the view. Tapping a row opens
 * SingleActivity from an ad-closed callback, and for list type 3 a ReleaseDateLoader formats each
 * row's date off the UI thread.
 */
package app.movies.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.util.AppUtils;

import it.obrivan.moviestowatch.Cinemaniac;
import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.SingleActivity;
import it.obrivan.moviestowatch.utils.layout.SediciNoniImageView;
import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

import app.backup.GlideProgressListener;
import app.backup.ValueFormatException;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.db.MoviesDbHelper;
import app.movies.sync.MovieJsonMapper;
import app.movies.sync.MovieTask;
import app.widgets.media.GradientDrawableCache;
import app.widgets.media.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListAdapter2 extends RecyclerView.Adapter {

    public Context context;
    /**
     * Status per movie id string. An id with no key shows the add sign. For a present key, enabled
     * chooses the done-all icon over the single done icon, and hasScale with scale drives the
     * rating bar. Shared by bind, the addMovies filter and the toggle listeners.
     */
    public Map<String, ToggleState> watchedMovies = new androidx.collection.ArrayMap<>();
    /**
     * Rows in display order, read by position in getItemId, getItemViewType and onBindViewHolder;
     * each row needs an "id" entry.
     */
    public List<ContentValues> movies;
    public String imageBaseUrl;
    /**
     * Copied from the view_type preference; getItemViewType returns it for every row, bar the type
     * 0 exception.
     */
    public int viewType;
    /**
     * Reference date that ReleaseDateLoader passes to AppUtils.formatRelativeDate when fullDate is
     * off.
     */
    public String today;
    public boolean fullDate;
    public ThemeManager themeManager;
    public SettingsStore sessionData;
    /**
     * Set for list types 1, 2, 3 and 6; only then can addMovies leave out movies already in
     * watchedMovies.
     */
    public boolean showSaved;
    /**
     * Type 3 makes onBindViewHolder start a ReleaseDateLoader for each bound row.
     */
    public int listType;
    public int primaryTextColor;
    public int secondaryTextColor;
    public int disabledTextColor;

    /**
     * Looks up the views a row layout may carry. findViewById gives null for any a layout lacks,
     * which is why statusProgress, cardView and plusSign are null-checked before use.
     */
    public static abstract class MovieViewHolder extends RecyclerView.ViewHolder {

        /**
         * Lets the static holder subclasses reach adapter state such as imageBaseUrl and the
         * resolved text colors.
         */
        public MovieListAdapter2 adapter;

        public final View cardView;
        public final ViewGroup itemView;
        public final RelativeLayout plusSign;
        public final TextView titleView;
        public final TextView yearView;
        public final SimpleRatingBar ratingBar;
        public final ImageView statusIcon;
        public final ProgressBar statusProgress;

        public MovieViewHolder(View view, MovieListAdapter2 movieListAdapter) {
            super(view);
            this.adapter = movieListAdapter;
            cardView = view.findViewById(R.id.card);
            itemView = view.findViewById(R.id.item);
            plusSign = view.findViewById(R.id.plus_sign);
            titleView = view.findViewById(R.id.title);
            yearView = view.findViewById(R.id.year);
            ratingBar = view.findViewById(R.id.rating_bar);
            statusIcon = view.findViewById(R.id.status_icon);
            statusProgress = view.findViewById(R.id.status_progress);

        }

        /**
         * Fills the parts every layout shares, and subclasses call it before binding their own
         * views. It hides the progress bar and sets the title, then picks the status icon from the
         * map entry for the row's id. Image card and tile holders get the shadowed variant of each
         * icon. Only a present entry can show the rating bar, filled from scale when hasScale is
         * set.
         */
        public void bind(ContentValues movie, Context context, Map<String, ToggleState> map, int position) throws JSONException {
            ProgressBar progressBar = this.statusProgress;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            String title = movie.getAsString("title");

            titleView.setText(title);

            if (map.containsKey(movie.getAsString("id"))) {
                ToggleState toggleState = map.get(movie.getAsString("id"));

                if (toggleState.enabled) {
                    if ((this instanceof ImageCardViewHolder) || (this instanceof TileViewHolder)) {

                        statusIcon.setImageResource(R.drawable.ic_done_all_shadowed_24dp);

                    } else {

                        statusIcon.setImageResource(R.drawable.ic_done_all_blue_24dp);

                    }
                } else {
                    if ((this instanceof ImageCardViewHolder) || (this instanceof TileViewHolder)) {

                        statusIcon.setImageResource(R.drawable.ic_done_shadowed);

                    } else {

                        statusIcon.setImageResource(R.drawable.ic_done_green_24dp);
                    }
                }

                // NoCardPlusViewHolder skips every rating bar step, so it stops once the icon is
                // chosen.
                if (this instanceof NoCardPlusViewHolder) {
                    return;
                }

                if (toggleState.hasScale) {

                    ratingBar.setRating(toggleState.scale);
                    ratingBar.setVisibility(View.VISIBLE);

                } else {

                    ratingBar.setVisibility(View.GONE);
                }

                return;

            }

            // A row with no entry hides any rating bar a recycled holder still shows from its
            // previous movie.
            if (!(this instanceof NoCardPlusViewHolder)) {
                ratingBar.setVisibility(View.GONE);
            }

            if ((this instanceof ImageCardViewHolder) || (this instanceof TileViewHolder)) {

                statusIcon.setImageResource(R.drawable.ic_add_sign_shadowed);

            } else {

                statusIcon.setImageResource(R.drawable.ic_add_24dp);
            }
        }
    }

    /**
     * Holder for view type 0, inflated from card_image. It hides the year and lays a gradient
     * scrim over the backdrop. On bind it loads the backdrop through ImageLoader, with the spinner
     * put into progress first.
     */
    public static class ImageCardViewHolder extends MovieViewHolder {
        public final SediciNoniImageView backdropView;
        public final GlideProgressListener spinner;

        public ImageCardViewHolder(View view, MovieListAdapter2 movieListAdapter) {
            super(view, movieListAdapter);
            backdropView = view.findViewById(R.id.backdrop);
            spinner = new GlideProgressListener(view.findViewById(R.id.movie_spinner));
            if (yearView != null) {
                yearView.setVisibility(View.GONE);
            }
            View scrim = view.findViewById(R.id.scrim);
            if (scrim != null) {
                // The scrim gradient is set once per holder here rather than on each bind.
                scrim.setBackground(GradientDrawableCache.createGradient(-1442840576, 12, 80));
            }
        }

        @Override
        public void bind(ContentValues contentValues, Context context, Map<String, ToggleState> map, int position) throws JSONException {
            super.bind(contentValues, context, map, position);

            spinner.showProgress();

            // No check for "backdrop" is needed: getItemViewType sends type 0 rows without one to the plain
            // card, so this holder only sees rows that have it.
            ImageLoader.loadUrlWithPlaceholder(context, adapter.imageBaseUrl + contentValues.getAsString("backdrop"), spinner, backdropView);
        }
    }


    /**
     * Opens SingleActivity for one movie, but only inside the onAdClosed callback given to
     * Cinemaniac.showAd. The extras carry the id and the backdrop value as passed in.
     * onBindViewHolder passes the raw "backdrop" entry, or "" when it is missing, not a full image
     * URL.
     */
    public class MovieDetailsClickListener implements View.OnClickListener {

        public String movieId;
        public String backdropUrl;

        public MovieDetailsClickListener(String movieId, String backdropUrl) {
            this.movieId = movieId;
            this.backdropUrl = backdropUrl;
        }

        @Override
        public void onClick(View view) {
            Cinemaniac.showAd(new app.backup.AdManager.AdClosedListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(context, SingleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", movieId);
                    bundle.putString("backdrop", backdropUrl);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Handler for a row's plusSign tap, created anew on every bind. It reads and writes the
     * adapter's watchedMovies so the map and the row's icon stay in step. posterView is the row's
     * statusIcon and progressBar its statusProgress. darkTheme selects the shadowed icon variants.
     */
    public class WatchlistToggleListener implements View.OnClickListener {

        public String movieId;
        public ImageView posterView;
        public ProgressBar progressBar;
        public boolean darkTheme;

        public WatchlistToggleListener(String movieId, ImageView posterView, ProgressBar progressBar, boolean darkTheme) {
            this.movieId = movieId;
            this.posterView = posterView;
            this.progressBar = progressBar;
            this.darkTheme = darkTheme;
        }

        /**
         * Undo of an add. It deletes the "moviestowatch" row, calls AppUtils.updateDelta, drops the id from the map
         * and restores the add icon. movieId must be numeric for Integer.parseInt.
         */
        public void removeFromWatchlist(View view) {
            Context context = MovieListAdapter2.this.context;
            SQLiteOpenHelper helper = new MoviesDbHelper(context);
            String movieId = this.movieId;
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("moviestowatch", "id_movie=?", new String[]{movieId});
            db.close();
            AppUtils.updateDelta(context, 3, Integer.parseInt(movieId));
            // With the key gone, the next tap on this row takes the add path in onClick again.
            watchedMovies.remove(this.movieId);
            posterView.setImageResource(darkTheme ? R.drawable.ic_add_sign_shadowed : R.drawable.ic_add_24dp);
            helper.close();
        }

        /**
         * Calls toggleSeen a second time to reverse a mark-as-seen. When that call returns false,
         * the entry is set to not enabled, or created that way, and the single done icon returns.
         * A true result or a DatabaseException leaves the map and icon as they were, and the
         * database is closed either way.
         */
        public void undoMarkSeen(View view) {
            MovieDatabase db = new MovieDatabase(context);
            try {
                if (!db.toggleSeen(movieId, sessionData)) {
                    if (watchedMovies.containsKey(movieId)) {
                        watchedMovies.get(movieId).enabled = false;
                    } else {
                        watchedMovies.put(movieId, new ToggleState(false));
                    }
                    if (posterView != null) {
                        posterView.setImageResource(darkTheme ? R.drawable.ic_done_shadowed : R.drawable.ic_done_green_24dp);
                    }
                }
            } catch (DatabaseException ex) {
            } finally {
                db.close();
            }
        }

        /**
         * Ends the add started in onClick: the spinner hides and the icon returns either way. On
         * success the id gets a not-enabled entry, so the row shows the single done icon and its
         * next tap goes down the toggleSeen path. The undo snackbar is anchored to R.id.root,
         * which needs context to be an Activity. On failure only a retry toast shows and the map
         * is untouched.
         */
        public void onAddResult(boolean added) {
            progressBar.setVisibility(View.GONE);
            posterView.setVisibility(View.VISIBLE);
            if (added) {
                watchedMovies.put(movieId, new ToggleState(false));
                if (darkTheme) {
                    posterView.setImageResource(R.drawable.ic_done_shadowed);
                } else {
                    posterView.setImageResource(R.drawable.ic_done_green_24dp);
                }
                Snackbar snackbar = AppUtils.makeSnackbar(((Activity) context).findViewById(R.id.root), R.string.movie_added, Snackbar.LENGTH_LONG, themeManager);
                snackbar.setAction(R.string.undo, new ClickDelegate(this));
                snackbar.show();
            } else {
                Toast.makeText(context, R.string.error_retry, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * An id whose key maps to null only shows a retry toast. A not-enabled entry is toggled in
         * the database, and when toggleSeen returns true it becomes enabled, with the done-all
         * icon and an undo snackbar. An already enabled entry does nothing. An id missing from the
         * map starts an add instead.
         */
        @Override
        public void onClick(View view) {
            if (watchedMovies.containsKey(movieId)) {
                ToggleState state = watchedMovies.get(movieId);
                if (state == null) {
                    Toast.makeText(context, R.string.error_retry, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!state.enabled) {
                    MovieDatabase db = new MovieDatabase(context);
                    // A DatabaseException leaves toggle false, so the row stays as it was with no
                    // message shown.
                    boolean toggle = false;
                    try {
                        toggle = db.toggleSeen(movieId, sessionData);
                    } catch (DatabaseException ex) {
                    }
                    db.close();
                    if (toggle) {
                        watchedMovies.put(movieId, new ToggleState(true));
                        if (posterView != null) {
                            posterView.setImageResource(
                                    darkTheme ? R.drawable.ic_done_all_shadowed_24dp : R.drawable.ic_done_all_blue_24dp);
                        }
                        Snackbar snackbar = AppUtils.makeSnackbar(((Activity) context).findViewById(R.id.root), R.string.marked_as_seen, Snackbar.LENGTH_LONG, themeManager);
                        snackbar.setAction(R.string.undo, new ClickForwarder(this));
                        snackbar.show();
                    }
                }
            } else {
                // The icon is swapped for a tinted indeterminate spinner, white on the dark
                // holders; onAddResult is where they are swapped back.
                posterView.setVisibility(View.GONE);
                if (darkTheme) {
                    progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                } else {
                    progressBar.getIndeterminateDrawable().setColorFilter(-1996488704, PorterDuff.Mode.MULTIPLY);
                }
                progressBar.setVisibility(View.VISIBLE);
                new MovieJsonMapper(context).loadMovie(movieId, new WatchlistAddResultListener(this));
            }
        }
    }

    /**
     * Fills the year view off the UI thread, from AppUtils.formatDateString when fullDate is set, otherwise from
     * AppUtils.formatRelativeDate with today. A ValueFormatException or a null result leaves the view as it was.
     */
    public class ReleaseDateLoader extends AsyncTask<String, Void, String> {

        public TextView yearView;
        public boolean fullDate;

        public ReleaseDateLoader(TextView yearView, boolean fullDate) {
            this.yearView = yearView;
            // The view's latest loader: a row bound again drops the dates of its earlier movies.
            if (yearView != null) yearView.setTag(this);
            this.fullDate = fullDate;
        }

        @Override
        protected String doInBackground(String[] strings) {
            try {
                if (fullDate) {
                    return AppUtils.formatDateString(strings[0]);
                } else {
                    return AppUtils.formatRelativeDate(context, today, strings[0]);
                }
            } catch (ValueFormatException ex) {
                // A null result makes onPostExecute leave the year view alone.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && yearView != null && yearView.getTag() == this) {
                yearView.setVisibility(View.VISIBLE);
                yearView.setText(result);
            }
        }
    }

    /**
     * Holder for view types 1 and 2, inflated from the normal and small vertical tile layouts.
     * Like the image card, it hides the year and overlays a scrim, whose gradient depends on the
     * viewType passed in.
     */
    public static class TileViewHolder extends MovieViewHolder {

        public final ImageView backdropView;
        /**
         * Full URL of the last backdrop loaded; a row without a backdrop does not reset it.
         */
        public String backdropUrl = "";

        public final GlideProgressListener spinner;

        public TileViewHolder(View view, MovieListAdapter2 movieListAdapter, int viewType) {

            super(view, movieListAdapter);

            backdropView = view.findViewById(R.id.backdrop);

            spinner = new GlideProgressListener(view.findViewById(R.id.movie_spinner));

            if (yearView != null) {
                yearView.setVisibility(View.GONE);
            }

            View scrim = view.findViewById(R.id.scrim);

            if (scrim != null) {
                if (viewType == 1) {
                    scrim.setBackground(GradientDrawableCache.createGradient(-1442840576, 8, 80));
                } else {
                    scrim.setBackground(GradientDrawableCache.createGradient(-1442840576, 6, 80));
                }
            }
        }

        @Override
        public void bind(ContentValues contentValues, Context context, Map<String, ToggleState> map, int position) throws JSONException {

            super.bind(contentValues, context, map, position);

            spinner.showProgress();

            // Tiles can get rows without a backdrop, since getItemViewType reroutes only type 0. Clearing
            // the image keeps a recycled tile from showing the previous picture.
            if (contentValues.containsKey("backdrop")) {

                // TODO what if backdrop is ""?

                backdropUrl = adapter.imageBaseUrl + contentValues.getAsString("backdrop");

                ImageLoader.loadUrlWithPlaceholder(context, backdropUrl, spinner, backdropView);

            } else {

                backdropView.setImageDrawable(null);

                // Nothing is loaded for this row, so the progress shown above is hidden here.
                spinner.hideProgress();
            }
        }
    }

    /**
     * Default holder for every view type outside 0–3, including -1 from getItemViewType.
     */
    public static class CardPlainViewHolder extends MovieViewHolder {

        public final TextView overviewView;

        public CardPlainViewHolder(View view, MovieListAdapter2 movieListAdapter) {
            super(view, movieListAdapter);
            overviewView = view.findViewById(R.id.overview);
        }

        @Override
        public void bind(ContentValues contentValues, Context context, Map<String, ToggleState> map, int position) throws JSONException {
            super.bind(contentValues, context, map, position);

            // The year is the first four characters of release_date, so a value beginning 2010
            // shows 2010. A row without the key hides the year view.
            if (contentValues.containsKey("release_date")) {

                yearView.setText(
                        contentValues.getAsString("release_date").substring(0, 4));
                yearView.setVisibility(View.VISIBLE);

            } else {
                yearView.setVisibility(View.GONE);
            }

            // An empty overview shows the no_overview_given text in the disabled color. Setting
            // both text and color on every bind replaces whatever a recycled row left.
            String overview = contentValues.getAsString("overview");
            if (overview.equals("")) {

                overviewView.setText(R.string.no_overview_given);
                overviewView.setTextColor(adapter.disabledTextColor);

            } else {

                overviewView.setText(overview);
                overviewView.setTextColor(adapter.primaryTextColor);
            }
        }
    }

    /**
     * Holder for view type 3, inflated from nocard_plus. The base bind skips its rating bar, and
     * the overview, when the layout has one, uses the secondary color.
     */
    public static class NoCardPlusViewHolder extends MovieViewHolder {

        public final TextView overviewView;

        public NoCardPlusViewHolder(View view, MovieListAdapter2 movieListAdapter) {
            super(view, movieListAdapter);
            overviewView = view.findViewById(R.id.overview);
        }

        @Override
        public void bind(ContentValues contentValues, Context context, Map<String, ToggleState> map, int position) throws JSONException {
            super.bind(contentValues, context, map, position);
            if (overviewView != null) {
                String overview = contentValues.getAsString("overview");
                if (overview.equals("")) {
                    overviewView.setText(R.string.no_overview_given);
                    overviewView.setTextColor(adapter.disabledTextColor);
                } else {
                    overviewView.setText(overview);
                    overviewView.setTextColor(adapter.secondaryTextColor);
                }
            }
        }
    }

    /**
     * Stores the collaborators and sets showSaved for list types 1, 2, 3 and 6. loadPreferences
     * then reads the view type, image size and watchedMovies. The three text colors are resolved
     * once from the context theme, so binds reuse them without lookups.
     */
    public MovieListAdapter2(Context context, SettingsStore sessionData, ThemeManager themeManager, int listType) {
        this.context = context;
        this.sessionData = sessionData;
        this.themeManager = themeManager;
        movies = new ArrayList();
        this.listType = listType;

        boolean mobile = listType == 1 || listType == 2 || listType == 3 || listType == 6;

        showSaved = mobile;

        loadPreferences();

        // Stable ids come from getItemId. They are set here because RecyclerView rejects the
        // change once the adapter has observers, which happens after it is attached.
        setHasStableIds(true);

        // One TypedValue is reused, so each color is copied out of data right after its
        // resolveAttribute call.
        TypedValue val = new TypedValue();
        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(R.attr.primaryTextColor, val, true);
        primaryTextColor = val.data;

        theme.resolveAttribute(R.attr.secondaryTextColor, val, true);
        secondaryTextColor = val.data;

        theme.resolveAttribute(R.attr.disabledTextColor, val, true);
        disabledTextColor = val.data;
    }

    public MovieListAdapter2(Context context, SettingsStore sessionData, ThemeManager themeManager, String today, int listType) {
        this(context, sessionData, themeManager, listType);
        // Used by list type 3, whose ReleaseDateLoader passes today to AppUtils.formatRelativeDate.
        this.today = today;
    }

    /**
     * fullDate switches ReleaseDateLoader from formatRelativeDate to formatDateString.
     */
    public MovieListAdapter2(Context context, SettingsStore sessionData, ThemeManager themeManager, String today, int listType, boolean fullDate) {
        this(context, sessionData, themeManager, listType);
        this.today = today;
        this.fullDate = fullDate;
    }


    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * The row's numeric id is its stable id, so ids must be unique within the list and readable by
     * getAsLong.
     */
    @Override
    public long getItemId(int i) {
        return movies.get(i).getAsLong("id");
    }

    /**
     * View type 0 gets the image card, 1 and 2 the normal and small tiles, and 3 nocard_plus; any
     * other value falls to the plain card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                return new ImageCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_image, parent, false), this);
            case 1:
                return new TileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_vertical_normal, parent, false), this, viewType);
            case 2:
                return new TileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_vertical_small, parent, false), this, viewType);
            case 3:
                return new NoCardPlusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nocard_plus, parent, false), this);
            default:
                return new CardPlainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_plain, parent, false), this);
        }

    }

    /**
     * Binds the row first, then for list type 3 starts a ReleaseDateLoader. It then wires new
     * listeners: details on cardView, or on the item view when the layout has no card, and the
     * watchlist toggle on plusSign when present. darkTheme follows the holder type, matching the
     * shadowed icons bind chose. A JSONException from bind skips the rest of the method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MovieViewHolder movieViewHolder = (MovieViewHolder) viewHolder;
        try {

            ContentValues contentValues = movies.get(position);

            String movieId = contentValues.getAsString("id");

            // Raw backdrop value, not prefixed with imageBaseUrl; stays "" when the row has none.
            String backdropUrl = "";

            if (contentValues.containsKey("backdrop")) {
                backdropUrl = contentValues.getAsString("backdrop");
            }

            movieViewHolder.bind(contentValues, context, watchedMovies, position);

            if (listType == 3) {
                // THREAD_POOL_EXECUTOR lets the date loads of several rows run in parallel instead
                // of queuing on AsyncTask's serial default executor.
                new ReleaseDateLoader(movieViewHolder.yearView, fullDate).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, contentValues.getAsString("release_date"));
            }

            View.OnClickListener detailsListener = new MovieDetailsClickListener(movieId, backdropUrl);

            boolean darkTheme = movieViewHolder instanceof ImageCardViewHolder || movieViewHolder instanceof TileViewHolder;

            WatchlistToggleListener watchlistListener = new WatchlistToggleListener(movieId, movieViewHolder.statusIcon, movieViewHolder.statusProgress, darkTheme);

            View cardView = movieViewHolder.cardView;

            if (cardView != null) {
                cardView.setOnClickListener(detailsListener);
            } else {
                movieViewHolder.itemView.setOnClickListener(detailsListener);
            }

            if (movieViewHolder.plusSign != null) {
                movieViewHolder.plusSign.setOnClickListener(watchlistListener);
            }

        } catch (JSONException ex) {
        }
    }

    /**
     * Adds the movies of the array to the list, replacing the current ones unless {@code ordered} is set.
     * Movies already saved are left out for some list types unless the user chose to show them.
     *
     * @return true if the array is null, or if at least one movie was added from a non-empty array
     */
    public boolean addMovies(JSONArray results, boolean ordered) {

        // Taken before any clear, so with ordered set the new rows start at the old end. Without
        // ordered, the positions go unused because notifyDataSetChanged covers the change.
        int listInsertPosition = movies.size();

        if (!ordered) {
            movies.clear();
        }

        // With ordered false the list has already been cleared, so a null array leaves it empty.
        if (results == null) {
            notifyDataSetChanged();
            return true;
        }

        ArrayList<Integer> positions = new ArrayList();

        boolean containsData = false;

        try {

            // Saved movies are hidden only when showSaved is set and show_saved_movies is off, or
            // prefs is null. Example: with 5 rows, ordered set and 3 results, one of whose ids is
            // in watchedMovies, two rows are added at 5 and 6 and true is returned. If all three
            // were saved, nothing is added and false is returned.
            boolean hideSavedMovies = showSaved && !(sessionData.prefs != null && sessionData.prefs.getBoolean("show_saved_movies", false));

            if (hideSavedMovies) {

                for (int i = 0; i < results.length(); i++) {

                    JSONObject movieObject = results.getJSONObject(i);

                    // The id is read as a string, matching the map's keys.
                    if (!watchedMovies.containsKey(movieObject.getString("id"))) {

                        movies.add(MovieTask.parseMovie(movieObject, sessionData));

                        positions.add(listInsertPosition);

                        listInsertPosition++;

                        containsData = true;
                    }
                }

            } else {

                for (int index = 0; index < results.length(); index++) {

                    movies.add(MovieTask.parseMovie(results.getJSONObject(index), sessionData));

                    positions.add(listInsertPosition);

                    listInsertPosition++;

                    containsData = true;
                }

            }

        } catch (JSONException ex) {
        }

        // Ordered appends announce each new row on its own, e.g. notifyItemRangeInserted(5, 1)
        // then (6, 1). A JSONException partway keeps and announces the rows parsed before it.
        if (ordered) {
            for (int listPosition : positions) {
                notifyItemRangeInserted(listPosition, 1);
            }
        } else {
            notifyDataSetChanged();
        }

        if (!containsData || results.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Every row gets the view_type preference, except that under type 0 a row lacking "backdrop"
     * gets -1, which onCreateViewHolder sends to the plain card. With rows A (backdrop) and B
     * (none), type 0 yields 0 for A and -1 for B.
     */
    @Override
    public int getItemViewType(int pos) {

        int viewType = this.viewType;

        if (viewType == 0 && !movies.get(pos).containsKey("backdrop")) {
            viewType = -1;
        }

        return viewType;
    }

    /**
     * Reads view_type (default 0) and cover_size (default 780), using the defaults when prefs is
     * null. imageBaseUrl ends in w plus that size and a slash, so a backdrop value is appended
     * directly. watchedMovies is replaced by the database statuses, or kept as it was on a
     * DatabaseException, and then every row is rebound.
     */
    public void loadPreferences() {
        viewType = sessionData.prefs != null ? sessionData.prefs.getInt("view_type", 0) : 0;

        imageBaseUrl = "https://image.tmdb.org/t/p/w" + (sessionData.prefs != null ? sessionData.prefs.getInt("cover_size", 780) : 780) + "/";

        MovieDatabase db = new MovieDatabase(context);
        try {
            watchedMovies = db.getMovieStatuses();
        } catch (DatabaseException ex) {
        }
        db.close();

        notifyDataSetChanged();
    }
}
