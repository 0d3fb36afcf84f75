/*
 * Binds credit rows (ContentValues with "id", "name", an optional "profile_path" and "character")
 * to RecyclerView items, choosing one of two holder kinds from a single viewType for the whole
 * adapter. Every position reports the same type, so onCreateViewHolder builds compact holders when
 * it is 0 and character holders otherwise. Both inflate the same layout and differ only in whether
 * the character line shows and in the count they pass on. Binding loads a circle-cropped photo
 * from the image base URL plus the profile path, or shows a placeholder, and attaches a click
 * listener that reports the credit through the fragment's listener.
 */
package app.movies.ui;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.widgets.media.CircleCropTransform;
import app.widgets.media.ImageLoader;

import it.obrivan.moviestowatch.R;

import java.util.List;

public class CreditsAdapter extends RecyclerView.Adapter<CreditsAdapter.CreditViewHolder> {
    public CreditsFragment fragment;
    public List<ContentValues> credits;
    public Context context;
    public String imageBaseUrl;
    public int viewType;
    /**
     * One transform instance is shared by the image loads of all holders.
     */
    public CircleCropTransform transform;

    public CreditsAdapter(CreditsFragment fragment, List<ContentValues> credits, Context context, int viewType) {
        this.fragment = fragment;
        this.credits = credits;
        this.context = context;
        this.viewType = viewType;
        this.imageBaseUrl = "https://image.tmdb.org/t/p/w185/";
        this.transform = new CircleCropTransform();
        // Stable ids depend on getItemId, so every row needs a numeric "id" column.
        this.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.credits != null ? this.credits.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return this.credits.get(position).getAsLong("id");
    }

    @Override
    public CreditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View creditView = LayoutInflater.from(parent.getContext()).inflate(R.layout.credits_item, parent, false);
        // The viewType parameter is not used; the field decides. Example: CreditsFragment passes
        // its categoryId, so 0 (director) gives compact holders and 1 (cast) gives character
        // holders.
        return (CreditViewHolder) (this.viewType == 0 ? new CompactCreditViewHolder(creditView, this) : new CharacterCreditViewHolder(creditView, this));
    }

    @Override
    public void onBindViewHolder(CreditViewHolder holder, int position) {
        holder.bind(this.credits.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same value for every position, so RecyclerView keeps a single pool of
        // holders.
        return this.viewType;
    }

    public static class CharacterCreditViewHolder extends CreditViewHolder {
        /**
         * Reaches CreditClickListener through visibleCount(): 5 here and 4 in the compact holder.
         */
        public int visibleCount = 5;

        public CharacterCreditViewHolder(View itemView, CreditsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        public int visibleCount() {
            return this.visibleCount;
        }

        @Override
        public void bind(ContentValues credit) {
            super.bind(credit);
            // Holders are recycled, so the empty-string case must hide the line and the other case
            // must show it again before setting the text.
            if (credit.getAsString("character").equals("")) {
                this.characterView.setVisibility(View.GONE);
            } else {
                this.characterView.setVisibility(View.VISIBLE);
                this.characterView.setText(credit.getAsString("character"));
            }

        }
    }

    public static class CompactCreditViewHolder extends CreditViewHolder {
        public int visibleCount = 4;

        public CompactCreditViewHolder(View itemView, CreditsAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        public int visibleCount() {
            return this.visibleCount;
        }

        @Override
        public void bind(ContentValues credit) {
            super.bind(credit);
            // Hidden on every bind, whatever the row's character value is.
            this.characterView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the shared views once per holder; subclasses decide what characterView shows and
     * supply visibleCount.
     */
    public abstract static class CreditViewHolder extends RecyclerView.ViewHolder {
        public final ImageView photoView;
        public final TextView actorView;
        public final TextView characterView;
        public final ImageView placeholderView;
        public final LinearLayout root;
        public CreditsAdapter adapter;

        public CreditViewHolder(View itemView, CreditsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            this.root = itemView.findViewById(R.id.credits_item_root);
            this.actorView = itemView.findViewById(R.id.actor);
            this.characterView = itemView.findViewById(R.id.character);
            this.photoView = itemView.findViewById(R.id.photo);
            this.placeholderView = itemView.findViewById(R.id.placeholder);
        }

        public void bind(ContentValues credit) {
            String key;
            this.actorView.setText(credit.getAsString("name"));
            // Both branches set the visibility of both views, so a recycled holder never keeps the
            // previous row's photo or placeholder state.
            if (credit.containsKey("profile_path")) {
                Context context = this.adapter.context;
                key = this.adapter.imageBaseUrl + credit.getAsString("profile_path");
                ImageLoader.loadUrlWithTransform(context, key, this.photoView, this.adapter.transform);
                this.placeholderView.setVisibility(View.GONE);
                this.photoView.setVisibility(View.VISIBLE);
            } else {
                this.photoView.setVisibility(View.GONE);
                this.placeholderView.setVisibility(View.VISIBLE);
            }

            // A new listener is built on each bind so it carries this row's id and name; its
            // fourth argument is visibleCount(), not the adapter's viewType.
            this.root.setOnClickListener(new CreditClickListener(this.adapter.fragment, credit.getAsString("id"), credit.getAsString("name"), this.visibleCount()));
        }

        public abstract int visibleCount();
    }

    /**
     * Holds the values captured at bind time and passes them unchanged to the fragment's
     * OnFragmentEventListener.
     */
    public static class CreditClickListener implements View.OnClickListener {
        public CreditsFragment fragment;
        public String id;
        public String name;
        public int viewType;

        public CreditClickListener(CreditsFragment fragment, String id, String name, int viewType) {
            this.fragment = fragment;
            this.id = id;
            this.name = name;
            this.viewType = viewType;
        }

        @Override
        public void onClick(View view) {
            // Reads the fragment's listener at click time; CreditsFragment.onDetach() sets it to null.
            this.fragment.listener.onCreditSelected(this.id, this.name, this.viewType);
        }
    }
}
