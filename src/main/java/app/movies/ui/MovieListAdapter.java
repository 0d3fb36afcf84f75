/*
 * Fills a RecyclerView with movie rows held as ContentValues maps and chooses one of several
 * layouts from the stored view type. The owning fragment sets the movies list and calls
 * loadPreferences, which rereads view_type and cover_size, rebuilds the image URL prefix and
 * refreshes every row. onCreateViewHolder picks a layout and holder for each type. Each holder's
 * bind sets the shared title and rating first and then its own fields. onBindViewHolder then
 * attaches a click listener that carries the row's id_movie string.
 */
package app.movies.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.GlideProgressListener;
import app.backup.SettingsStore;
import app.widgets.media.GradientDrawableCache;
import app.widgets.media.ImageLoader;

import it.obrivan.moviestowatch.Cinemaniac;
import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.utils.layout.SediciNoniImageView;
import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

import java.util.List;

public class MovieListAdapter extends RecyclerView.Adapter {
    /**
     * Passed to each holder's bind, where image holders use it to load backdrops.
     */
    public Context context;
    /**
     * Its prefs field may be null, in which case loadPreferences falls back to defaults.
     */
    public SettingsStore prefs;
    /**
     * Null counts as zero rows in getItemCount; the other methods index it only at positions below
     * that count.
     */
    public List<ContentValues> movies;
    /**
     * The three colors are resolved from the theme once at construction: cards use the primary
     * color for overviews, plain rows the secondary color, and the missing-overview placeholder
     * the disabled color.
     */
    public int primaryTextColor;
    public int secondaryTextColor;
    public int disabledTextColor;
    /**
     * 0 is the image card, 1 and 2 are the normal and small vertical tiles, 3 is the plain row,
     * and any other value falls to the plain card.
     */
    public int viewType;
    /**
     * TMDB image prefix ending in w followed by cover_size and a slash; each backdrop path is
     * appended to it.
     */
    public String imageBaseUrl;

    public MovieListAdapter(Context c, SettingsStore p) {
        context = c;
        prefs = p;
        // Sets viewType and imageBaseUrl before any holder can be created.
        loadPreferences();
        // Stable ids let RecyclerView keep views matched to movies across notifyDataSetChanged;
        // getItemId supplies them from the _id column.
        setHasStableIds(true);

        // The TypedValue is reused for all three lookups, so each result is copied out right after
        // its resolveAttribute call, before the next call overwrites it.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = c.getTheme();

        theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        primaryTextColor = typedValue.data;
        theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        secondaryTextColor = typedValue.data;
        theme.resolveAttribute(R.attr.disabledTextColor, typedValue, true);
        disabledTextColor = typedValue.data;
    }

    /**
     * Looks up the views shared by the row layouts; a layout without one of them leaves that field
     * null, as onBindViewHolder expects for cardView.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public final MovieListAdapter adapter;
        public final View cardView;
        public final ViewGroup itemContainer;
        public final TextView titleView;
        public final TextView yearView;
        public final SimpleRatingBar ratingBar;

        public BaseViewHolder(View v, MovieListAdapter a) {
            super(v);
            adapter = a;
            cardView = v.findViewById(R.id.card);
            itemContainer = v.findViewById(R.id.item);
            titleView = v.findViewById(R.id.title);
            yearView = v.findViewById(R.id.year);
            ratingBar = v.findViewById(R.id.rating_bar);
            // The plus sign is hidden in every row layout that contains one.
            RelativeLayout plusSign = v.findViewById(R.id.plus_sign);
            if (plusSign != null)
                plusSign.setVisibility(View.GONE);
        }

        /**
         * Subclasses call this first. It scales the rating by half for the bar, so 7.4 shows as
         * 3.7, and it hides the bar when there is no rating key.
         */
        public void bind(ContentValues movie, Context context, int position) {
            titleView.setText(movie.getAsString("title"));
            // Plain rows never touch ratingBar.
            if (!(this instanceof PlainViewHolder)) {
                if (movie.containsKey("rating")) {
                    ratingBar.setRating(movie.getAsFloat("rating") / 2);
                    ratingBar.setVisibility(View.VISIBLE);
                } else {
                    ratingBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Text-only list row: title, year and overview, with the overview in the secondary color.
     */
    public static class PlainViewHolder extends BaseViewHolder {
        public final TextView overviewView;

        public PlainViewHolder(View v, MovieListAdapter a) {
            super(v, a);
            overviewView = v.findViewById(R.id.overview);
        }

        @Override
        public void bind(ContentValues movie, Context context, int position) {
            super.bind(movie, context, position);
            // A year of 0 hides the year view instead of showing 0.
            if (movie.getAsInteger("year") == 0) {
                yearView.setVisibility(View.GONE);
            } else {
                yearView.setText(movie.getAsString("year"));
                yearView.setVisibility(View.VISIBLE);
            }
            String tmpOverview = movie.getAsString("overview");
            // The text color is set in both branches because holders are recycled, and a row would
            // otherwise keep the color its previous movie needed.
            if (tmpOverview.equals("")) {
                overviewView.setText(R.string.no_overview_given);
                overviewView.setTextColor(adapter.disabledTextColor);
            } else {
                overviewView.setText(tmpOverview);
                overviewView.setTextColor(adapter.secondaryTextColor);
            }
        }
    }

    /**
     * Same fields as the plain row, but the rating bar is shown and the overview uses the primary
     * color.
     */
    public static class CardViewHolder extends BaseViewHolder {
        public final TextView overviewView;

        public CardViewHolder(View v, MovieListAdapter a) {
            super(v, a);
            overviewView = v.findViewById(R.id.overview);
        }

        @Override
        public void bind(ContentValues movie, Context context, int position) {
            super.bind(movie, context, position);
            if (movie.getAsInteger("year") == 0) {
                yearView.setVisibility(View.GONE);
            } else {
                yearView.setText(movie.getAsString("year"));
                yearView.setVisibility(View.VISIBLE);
            }
            String tmpOverview = movie.getAsString("overview");
            if (tmpOverview.equals("")) {
                overviewView.setText(R.string.no_overview_given);
                overviewView.setTextColor(adapter.disabledTextColor);
            } else {
                overviewView.setText(tmpOverview);
                overviewView.setTextColor(adapter.primaryTextColor);
            }
        }
    }

    /**
     * Backdrop tile for view types 1 and 2; the year is hidden for good and the scrim gradient is
     * built once per holder.
     */
    public static class TileViewHolder extends BaseViewHolder {
        public final ImageView backdropView;
        public final GlideProgressListener spinner;

        public TileViewHolder(View v, MovieListAdapter a, int viewType) {
            super(v, a);
            backdropView = v.findViewById(R.id.backdrop);
            spinner = new GlideProgressListener(v.findViewById(R.id.movie_spinner));
            if (yearView != null)
                yearView.setVisibility(View.GONE);
            View scrim = v.findViewById(R.id.scrim);
            if (scrim != null) {
                // Normal (1) and small (2) tiles get different gradient arguments; the color and
                // the last argument are the same.
                if (viewType == 1)
                    scrim.setBackground(GradientDrawableCache.createGradient(0xaa000000, 8, 80));
                else
                    scrim.setBackground(GradientDrawableCache.createGradient(0xaa000000, 6, 80));
            }
        }

        @Override
        public void bind(ContentValues movie, Context context, int position) {
            super.bind(movie, context, position);
            // The spinner is shown on every bind because a recycled holder may have hidden it for
            // an earlier movie; the loader gets it as its progress listener.
            spinner.showProgress();
            // With no backdrop path the old image is cleared, so a recycled tile does not keep
            // another movie's picture, and the spinner is hidden again.
            if (!movie.getAsString("backdrop").equals("")) {
                String imageUrl = adapter.imageBaseUrl + movie.getAsString("backdrop");
                ImageLoader.loadUrlWithPlaceholder(context, imageUrl, spinner, backdropView);
            } else {
                backdropView.setImageDrawable(null);
                spinner.hideProgress();
            }
        }
    }

    /**
     * Card with a large backdrop, used only for type 0 rows that have a backdrop.
     */
    public static class ImageCardViewHolder extends BaseViewHolder {
        public final SediciNoniImageView backdropView;
        public final GlideProgressListener spinner;

        public ImageCardViewHolder(View v, MovieListAdapter a) {
            super(v, a);
            backdropView = v.findViewById(R.id.backdrop);
            spinner = new GlideProgressListener(v.findViewById(R.id.movie_spinner));
            if (yearView != null)
                yearView.setVisibility(View.GONE);
            View scrim = v.findViewById(R.id.scrim);
            if (scrim != null) {
                scrim.setBackground(GradientDrawableCache.createGradient(0xaa000000, 12, 80));
            }
        }

        @Override
        public void bind(ContentValues movie, Context context, int position) {
            super.bind(movie, context, position);
            spinner.showProgress();
            // No empty-backdrop check is needed here, because getItemViewType sends type 0 rows
            // with an empty backdrop to the plain card.
            ImageLoader.loadUrlWithPlaceholder(context,
                    adapter.imageBaseUrl + movie.getAsString("backdrop"), spinner, backdropView);
        }
    }

    @Override
    public int getItemCount() {
        // With no list set yet, the adapter reports zero rows.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the movie's _id column as the stable id, so every row must carry it.
        return movies.get(position).getAsLong("_id");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder vh;
        View v;
        // The case numbers must match the viewType values that getItemViewType returns.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_image,
                        parent, false);
                vh = new ImageCardViewHolder(v, this);
                break;
            case 1:
            case 2:
                // Types 1 and 2 share one holder class and differ only in layout size; the holder
                // also receives the type to choose its scrim.
                if(viewType == 2)
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_vertical_small,
                            parent, false);
                else
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_vertical_normal,
                            parent, false);
                vh = new TileViewHolder(v, this, viewType);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nocard_simple,
                        parent, false);
                vh = new PlainViewHolder(v, this);
                break;
            // Handles the -1 that getItemViewType returns for image cards without a backdrop, as
            // well as any unknown stored type.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_plain,
                        parent, false);
                vh = new CardViewHolder(v, this);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        ContentValues movie = movies.get(position);
        holder.bind(movie, context, position);
        // A new listener on each bind captures this row's id_movie, so a recycled view never acts
        // on the movie it showed before.
        MovieClickListener listener = new MovieClickListener(movie.getAsString("id_movie"));
        // Layouts that have a card use it as the click target; the others use the whole item
        // container.
        if (holder.cardView != null) {
            // if we have a card view, use that as click target
            holder.cardView.setOnClickListener(listener);
        } else {
            // otherwise, use full item view
            holder.itemContainer.setOnClickListener(listener);
        }
    }

    /**
     * Shows an ad and hands an AdClosedListener, carrying this adapter and the movie id, the work
     * that follows the click.
     */
    public class MovieClickListener implements View.OnClickListener {
        public String movieId;

        public MovieClickListener(String id) {
            movieId = id;
        }

        @Override
        public void onClick(View v) {
            Cinemaniac.showAd(new AdClosedListener(MovieListAdapter.this, movieId));
        }
    }

    /**
     * Example: with viewType 0, a movie whose backdrop equals "" gets -1 and is inflated as
     * card_plain by the default branch; every other stored type is returned as is.
     */
    @Override
    public int getItemViewType(int position) {
        // image cards without a backdrop fall back to the plain card layout
        if (viewType == 0) {
            ContentValues movie = movies.get(position);
            if (movie.getAsString("backdrop").equals("")) {
                return -1;
            }
        }

        return viewType;
    }

    /**
     * With no shared preferences, the view type defaults to 0 and the cover size to 780. A
     * cover_size of 342 gives a prefix ending in w342/. The notify call rebinds existing rows with
     * the new type and prefix.
     */
    public void loadPreferences() {
        viewType = prefs.prefs == null ? 0 : prefs.prefs.getInt("view_type", 0);
        int coverSize = prefs.prefs == null ? 780 : prefs.prefs.getInt("cover_size", 780);
        imageBaseUrl = "https://image.tmdb.org/t/p/w" + coverSize + "/";

        notifyDataSetChanged();
    }
}
