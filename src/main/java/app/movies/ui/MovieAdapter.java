/*
 * Feeds a RecyclerView of movies stored as ContentValues rows, and picks one of five layouts from
 * the "view_type" preference and each row's backdrop. getItemViewType picks a code,
 * onCreateViewHolder maps it to a holder subclass, and onBindViewHolder has the holder fill its
 * views and then attaches click listeners. Holders read shared adapter state, the image base URL
 * and the theme text colors, so the constructor and loadPreferences must set these before any
 * binding. Marking a movie seen writes to MovieDatabase, updates the row in place and offers an
 * undo through a snackbar.
 */
package app.movies.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.GlideProgressListener;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.widgets.media.GradientDrawableCache;
import app.widgets.media.ImageLoader;
import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.util.AppUtils;

import com.google.android.material.snackbar.Snackbar;

import it.obrivan.moviestowatch.Cinemaniac;
import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.utils.layout.SediciNoniImageView;
import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

import java.util.List;

/**
 * items has no default value and must be assigned before the RecyclerView asks for counts or ids.
 */
public class MovieAdapter extends RecyclerView.Adapter {

    // view holder types (used as adapter view types)
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_SMALL = 2;
    /**
     * Default layout code, used when prefs is null or holds no view_type entry.
     */
    private static final int VIEW_TYPE_IMAGE = 0;
    private static final int VIEW_TYPE_OVERVIEW = 3;

    public SettingsStore preferences;
    public Context context;
    public ThemeManager themeManager;
    public List<ContentValues> items;
    /**
     * Layout code shared by all rows, read from the view_type preference; any value outside 0 to 3
     * ends in the plain card branch of onCreateViewHolder.
     */
    public int viewType;
    /**
     * Prefix for backdrop paths; the default cover_size of 780 gives a w780 path segment, and
     * holders append the row's backdrop value to it.
     */
    public String imageBaseUrl;
    /**
     * These colors are resolved once from the context theme in the constructor, so a theme change
     * is only picked up by a new adapter.
     */
    public int primaryTextColor;
    public int secondaryTextColor;
    public int disabledTextColor;

    public MovieAdapter(Context context, SettingsStore preferences, ThemeManager themeManager) {
        this.context = context;
        this.preferences = preferences;
        this.themeManager = themeManager;

        // Runs before the colors are resolved; its notifyDataSetChanged reaches no observer here,
        // because none can register before construction ends.
        loadPreferences();

        // Stable ids come from each row's _id through getItemId, which lets RecyclerView match
        // views to rows across notifyDataSetChanged.
        setHasStableIds(true);

        // One TypedValue is reused for all three lookups, so each data value is copied out before
        // the next resolveAttribute overwrites it.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        this.primaryTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        this.secondaryTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.disabledTextColor, typedValue, true);
        this.disabledTextColor = typedValue.data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row must carry a unique _id, because stable ids are enabled.
        return items.get(position).getAsLong("_id");
    }

    /** Gets the item type; image cards without a backdrop fall back to the plain card (-1). */
    @Override
    public int getItemViewType(int position) {
        // Only image mode checks the backdrop; tile modes keep their code and deal with an empty
        // backdrop in BackdropViewHolder.bind. Every row needs a backdrop string, with empty
        // meaning none.
        if (viewType == VIEW_TYPE_IMAGE && items.get(position).getAsString("backdrop").equals("")) {
            return -1;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The parameter viewType hides the field: it is the per-row code from getItemViewType, so
        // -1 reaches the default branch.
        switch (viewType) {
            case VIEW_TYPE_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_image, parent, false);
                return new ImageCardViewHolder(view, this);
            case VIEW_TYPE_OVERVIEW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nocard_plus, parent, false);
                return new OverviewViewHolder(view, this);
            case VIEW_TYPE_NORMAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_vertical_normal, parent, false);
                // Both tile layouts share BackdropViewHolder; the code is passed so its
                // constructor can choose the scrim gradient.
                return new BackdropViewHolder(view, this, viewType);
            case VIEW_TYPE_SMALL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_vertical_small, parent, false);
                return new BackdropViewHolder(view, this, viewType);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_plain, parent, false);
                return new CardViewHolder(view, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder created above extends MovieViewHolder, so the cast holds.
        MovieViewHolder holder = (MovieViewHolder) viewHolder;
        ContentValues item = items.get(position);
        holder.bind(item, context, position);

        // New listeners are built on each bind so they capture the row at this position; a
        // recycled view never keeps an earlier row's listener.
        MovieClickListener movieClickListener = new MovieClickListener(item.getAsString("id_movie"));
        // Image cards and tiles draw the icon over a picture, so the listener uses the shadowed
        // icons there, the same choice bind makes.
        SeenClickListener seenClickListener = new SeenClickListener(item, holder.statusIcon,
            holder instanceof ImageCardViewHolder || holder instanceof BackdropViewHolder);

        // Layouts without a card view take the click on their item container instead.
        if (holder.card != null)
            holder.card.setOnClickListener(movieClickListener);
        else
            holder.container.setOnClickListener(movieClickListener);

        // not every layout has a plus sign
        if (holder.plusSign != null)
            holder.plusSign.setOnClickListener(seenClickListener);
    }

    public void loadPreferences() {
        // When the preferences could not be read, prefs is null and the image layout is used.
        this.viewType = this.preferences.prefs != null ? this.preferences.prefs.getInt("view_type", MovieAdapter.VIEW_TYPE_IMAGE) : MovieAdapter.VIEW_TYPE_IMAGE;

        imageBaseUrl = "https://image.tmdb.org/t/p/w" + (preferences.prefs != null ? preferences.prefs.getInt("cover_size", 780) : 780) + "/";

        // Rebinds every row so a changed layout or cover size takes effect; getItemViewType then
        // returns the new code and fresh holders are created.
        notifyDataSetChanged();
    }

    /**
     * Base holder that looks up all shared views once; a view missing from a given layout stays
     * null, which is why card, plusSign, scrim and yearView are tested before use.
     */
    public abstract static class MovieViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView yearView;
        public final SimpleRatingBar ratingBar;
        public final View card;
        public final RelativeLayout plusSign;
        public final MovieAdapter adapter;
        public final ViewGroup container;
        public final ImageView statusIcon;

        public MovieViewHolder(View itemView, MovieAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            card = itemView.findViewById(R.id.card);
            container = (ViewGroup) itemView.findViewById(R.id.item);
            titleView = (TextView) itemView.findViewById(R.id.title);
            yearView = (TextView) itemView.findViewById(R.id.year);
            ratingBar = (SimpleRatingBar) itemView.findViewById(R.id.rating_bar);
            plusSign = (RelativeLayout) itemView.findViewById(R.id.plus_sign);
            statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);

            // The status spinner is hidden when the holder is created; nothing in this adapter
            // shows it again.
            ProgressBar statusProgress = (ProgressBar) itemView.findViewById(R.id.status_progress);
            if (statusProgress != null)
                statusProgress.setVisibility(View.GONE);
        }

        /**
         * Configures the title, status icon and rating bar of the view.
         *
         * @param item     the ContentValues of the item
         * @param context  the context to fetch string/drawable from
         * @param position position in the card list
         */
        public void bind(ContentValues item, Context context, int position) {
            titleView.setText(item.getAsString("title"));

            // Rows must hold seen as 1 or 0; 1 shows the double-check icon, anything else the
            // single check, with shadowed variants for picture-backed holders.
            if (item.getAsInteger("seen") == 1) {
                if (this instanceof ImageCardViewHolder || this instanceof BackdropViewHolder)
                    statusIcon.setImageResource(R.drawable.ic_done_all_shadowed_24dp);
                else
                    statusIcon.setImageResource(R.drawable.ic_done_all_blue_24dp);
            } else {
                if (this instanceof ImageCardViewHolder || this instanceof BackdropViewHolder)
                    statusIcon.setImageResource(R.drawable.ic_done_shadowed);
                else
                    statusIcon.setImageResource(R.drawable.ic_done_green_24dp);
            }

            // overviewViewHolder does not have a rating bar
            if (!(this instanceof OverviewViewHolder)) {
                // Rows without a rating key hide the bar. The value is halved, so a rating of 7.0
                // shows as 3.5 on the bar.
                if (item.containsKey("rating")) {
                    ratingBar.setRating(item.getAsFloat("rating") / 2);
                    ratingBar.setVisibility(View.VISIBLE);
                } else {
                    ratingBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only built for rows with a non-empty backdrop, since getItemViewType sends empty ones to the
     * plain card, so bind loads the image without checking.
     */
    public static class ImageCardViewHolder extends MovieViewHolder {
        public final SediciNoniImageView backdropView;
        public final GlideProgressListener progressSpinner;

        public ImageCardViewHolder(View itemView, MovieAdapter adapter) {
            super(itemView, adapter);
            backdropView = (SediciNoniImageView) itemView.findViewById(R.id.backdrop);
            // The spinner wrapper is handed to ImageLoader together with the image view on every
            // bind.
            this.progressSpinner = new GlideProgressListener((ProgressBar) itemView.findViewById(R.id.movie_spinner));

            if (yearView != null)
                yearView.setVisibility(View.GONE);

            View scrim = itemView.findViewById(R.id.scrim);
            // The gradient calls here and in BackdropViewHolder share the first argument and
            // differ in the second: 12 for image cards, 8 for normal tiles and 6 for small ones.
            if (scrim != null)
                scrim.setBackground(GradientDrawableCache.createGradient(-1442840576, 12, 80));
        }

        @Override
        public void bind(ContentValues item, Context context, int position) {
            super.bind(item, context, position);
            yearView.setVisibility(View.GONE);

            // The spinner is shown before every load, since a recycled holder may have had it
            // hidden.
            progressSpinner.showProgress();

            // The URL is imageBaseUrl followed by the raw backdrop value of the row.
            ImageLoader.loadUrlWithPlaceholder(context, adapter.imageBaseUrl + item.getAsString("backdrop"),
                this.progressSpinner, backdropView);
        }
    }


    /**
     * Holder for both tile sizes; unlike image cards, it can receive rows whose backdrop is empty.
     */
    public static class BackdropViewHolder extends MovieViewHolder {
        public final ImageView backdropView;
        public final GlideProgressListener progressSpinner;

        public BackdropViewHolder(View itemView, MovieAdapter adapter, int viewType) {
            super(itemView, adapter);
            backdropView = (ImageView) itemView.findViewById(R.id.backdrop);
            this.progressSpinner = new GlideProgressListener((ProgressBar) itemView.findViewById(R.id.movie_spinner));

            if (yearView != null)
                yearView.setVisibility(View.GONE);

            View scrim = itemView.findViewById(R.id.scrim);
            if (scrim != null) {
                if (viewType == VIEW_TYPE_NORMAL)
                    scrim.setBackground(GradientDrawableCache.createGradient(-1442840576, 8, 80));
                else
                    scrim.setBackground(GradientDrawableCache.createGradient(-1442840576, 6, 80));
            }
        }

        @Override
        public void bind(ContentValues item, Context context, final int position) {
            super.bind(item, context, position);

            if (yearView != null)
                yearView.setVisibility(View.GONE);

            progressSpinner.showProgress();

            if (!item.getAsString("backdrop").equals("")) {
                ImageLoader.loadUrlWithPlaceholder(context, adapter.imageBaseUrl + item.getAsString("backdrop"),
                        this.progressSpinner, backdropView);
            } else {
                // Clearing the drawable stops a recycled tile from showing the previous row's
                // backdrop, and the spinner is hidden because no load will follow.
                backdropView.setImageDrawable(null);
                progressSpinner.hideProgress();
            }
        }
    }

    /**
     * Holder for the nocard_plus layout, which has no rating bar; a given overview uses the
     * secondary color.
     */
    public static class OverviewViewHolder extends MovieViewHolder {
        public final TextView overviewView;

        public OverviewViewHolder(View itemView, MovieAdapter adapter) {
            super(itemView, adapter);
            overviewView = (TextView) itemView.findViewById(R.id.overview);
        }

        @Override
        public void bind(ContentValues item, Context context, int position) {
            super.bind(item, context, position);

            final String OVERVIEW = item.getAsString("overview");
            // Rows must carry an overview string; an empty one shows the no_overview_given text in
            // the disabled color.
            if (OVERVIEW.equals("")) {
                overviewView.setText(R.string.no_overview_given);
                overviewView.setTextColor(adapter.disabledTextColor);
            } else {
                overviewView.setText(OVERVIEW);
                overviewView.setTextColor(adapter.secondaryTextColor);
            }
        }
    }

    /**
     * Plain card used for code -1 and for any unknown layout code; it shows year and overview.
     */
    public static class CardViewHolder extends MovieViewHolder {
        public final TextView overviewView;

        public CardViewHolder(View itemView, MovieAdapter adapter) {
            super(itemView, adapter);
            overviewView = (TextView) itemView.findViewById(R.id.overview);
        }

        @Override
        public void bind(ContentValues item, Context context, int position) {
            super.bind(item, context, position);

            // A year of 0 means none and hides the view; otherwise it is set visible again,
            // because the holder may be recycled from a row without a year.
            if (item.getAsInteger("year") == 0) {
                yearView.setVisibility(View.GONE);
            } else {
                yearView.setText(item.getAsString("year"));
                yearView.setVisibility(View.VISIBLE);
            }

            final String OVERVIEW = item.getAsString("overview");
            if (OVERVIEW.equals("")) {
                overviewView.setText(R.string.no_overview_given);
                overviewView.setTextColor(adapter.disabledTextColor);
            } else {
                overviewView.setText(OVERVIEW);
                overviewView.setTextColor(adapter.primaryTextColor);
            }
        }
    }

    /** Listens for clicks on a movie and hands the movie id to the app. */
    public class MovieClickListener implements View.OnClickListener {
        public String movieId;

        public MovieClickListener(String movieId) {
            this.movieId = movieId;
        }

        @Override
        public void onClick(View v) {
            // The click goes to Cinemaniac.showAd with an AdClosedListener2 that holds this
            // adapter and the movie id.
            Cinemaniac.showAd(new AdClosedListener2(MovieAdapter.this, movieId));
        }
    }

    /**
     * Marks an unseen movie as seen from the plus sign; movie is the same ContentValues object as
     * in items, so changes made here show on later binds.
     */
    public class SeenClickListener implements View.OnClickListener {
        public MovieDatabase seenApi;
        public ContentValues movie;
        public ImageView image;
        /**
         * True for picture-backed holders, which selects the shadowed icon set.
         */
        public boolean shadowed;

        public SeenClickListener(ContentValues movie, ImageView image, boolean shadowed) {
            this.movie = movie;
            this.image = image;
            this.shadowed = shadowed;
        }

        @Override
        public void onClick(View v) {
            final String movieId = movie.getAsString("id_movie");

            // Only unseen rows react; a click on a seen row does nothing, and the way back to
            // unseen is the snackbar's undo.
            if (movie.getAsInteger("seen") == 0) {
                seenApi = new MovieDatabase(context);
                boolean isSeen;

                try {
                    // toggleSeen returns the new state; a DatabaseException counts as not seen, so
                    // the row and icon stay unchanged.
                    isSeen = seenApi.toggleSeen(movieId,
                        preferences);
                } catch (DatabaseException e) {
                    isSeen = false;
                }

                // Each click opens its own database and closes it here, before any UI work.
                seenApi.close();

                if (isSeen) {
                    // Updating the shared row keeps later binds and the next click in step with
                    // the database.
                    movie.put("seen", 1);
                    if (image != null) {
                        if (shadowed)
                            image.setImageResource(R.drawable.ic_done_all_shadowed_24dp);
                        else
                            image.setImageResource(R.drawable.ic_done_all_blue_24dp);
                    }

                    // The context must be an Activity whose layout has R.id.root, or this cast and
                    // lookup fail.
                    Snackbar snackbar = AppUtils.makeSnackbar(((Activity) context).findViewById(R.id.root), R.string.marked_as_seen,
                            Snackbar.LENGTH_LONG, themeManager);

                    snackbar.setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The undo opens a fresh database, since the one above is already
                            // closed, and stores it in the seenApi field.
                            seenApi = new MovieDatabase(context);
                            try {
                                // A false result means the second toggle left the movie unseen, so
                                // the row and icon revert; on true or an exception they stay
                                // marked as seen.
                                if (!seenApi.toggleSeen(movieId,
                                        preferences)) {
                                    movie.put("seen", 0);
                                    if (image != null) {
                                        if (shadowed)
                                            image.setImageResource(R.drawable.ic_done_shadowed);
                                        else
                                            image.setImageResource(R.drawable.ic_done_green_24dp);
                                    }
                                }
                            } catch (DatabaseException e) {
                                // ignored
                            } finally {
                                seenApi.close();
                            }
                        }
                    });

                    snackbar.show();
                }
            }
        }
    }
}
