/*
 * Shows one tab of the movie list, either the to-watch tab (section 1) or the watched tab (section
 * 2), filtered by genre. onAttach stores the context. onCreateView reads the section, restores
 * seen, genre and scroll state, and builds the adapter. onResume reloads the movies from the
 * database and replaces the layout manager when the stored view type has changed. reloadMovies
 * also chooses between the first-launch hint, the empty view and the list, and reports the count
 * to the main activity.
 */
package app.movies.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.backup.SettingsStore;
import app.util.AppUtils;

import it.obrivan.moviestowatch.MainActivity;
import it.obrivan.moviestowatch.R;

import java.util.ArrayList;
import java.util.List;

public class MovieListFragment extends Fragment {
    /**
     * Read from the fragment arguments; only 1 and 2 set seen and a first-launch view.
     */
    public int sectionNumber;
    /**
     * Starts at -1, so the first check in onResume applies any stored view type other than -1.
     */
    public int currentViewType = -1;
    /**
     * Genre filter passed to the database query; it starts empty and may be restored from saved
     * state.
     */
    public String genre = "";
    public boolean seen;
    public Context context;
    /**
     * Set only when the host is MainActivity; when null, reloadMovies skips the counter update.
     */
    public MainActivity activity;
    public SettingsStore prefs;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public MovieListAdapter adapter;
    /**
     * Scroll state carried from saved state or from the previous layout manager into the next one.
     */
    public Parcelable layoutState;
    public View emptyView;
    /**
     * Stays null for sections other than 1 and 2, and reloadMovies then skips the visibility
     * switching.
     */
    public View firstLaunchView;

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the view-type check; reloadMovies also calls adapter.loadPreferences, so the
        // adapter picks up the new type itself.
        reloadMovies();
        int newViewType = 0;
        SharedPreferences sharedPrefs = prefs.prefs;
        if (sharedPrefs != null)
            newViewType = sharedPrefs.getInt("view_type", 0);
        if (currentViewType != newViewType) {
            setViewType(newViewType);
        }
    }

    public void reloadMovies() {
        List<ContentValues> movies;
        // A database is opened for each reload and closed right after the read; a
        // DatabaseException gives an empty list, so the tab shows as empty.
        MovieDatabase db = new MovieDatabase(context);
        try {
            movies = db.getMoviesByGenre(context, seen, genre);
        } catch (DatabaseException e) {
            movies = new ArrayList<>();
        }
        db.close();
        adapter.movies = movies;
        // The welcome flag for each tab (welc_cards_y or welc_cards_n) defaults to true, so an
        // empty tab shows the first-launch view until the flag becomes false. With no shared
        // preferences, that view always shows.
        if (firstLaunchView != null) {
            if (adapter.getItemCount() == 0) {
                String key = seen ? "welc_cards_y" : "welc_cards_n";
                SharedPreferences sharedPrefs = prefs.prefs;
                if (sharedPrefs == null || sharedPrefs.getBoolean(key, true)) {
                    firstLaunchView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    firstLaunchView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                firstLaunchView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        }
        // Also notifies the adapter, which makes it display the list assigned above.
        adapter.loadPreferences();
        if (activity != null) {
            activity.updateCounter(sectionNumber, adapter.getItemCount());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Reads the tab number from the arguments that were set when the fragment was created.
        sectionNumber = args.getInt("section_number");
        View rootView = inflater.inflate(R.layout.fragment_tabbed, container, false);

        FragmentActivity act = getActivity();
        if(act instanceof MainActivity) {
            activity = (MainActivity) act;
        }
        // Uses the context stored by onAttach, which the fragment lifecycle calls before
        // onCreateView.
        prefs = new SettingsStore(context);

        // Each saved value is type-checked before it is read, so an entry of the wrong type is
        // ignored.
        if (savedInstanceState != null) {
             if (savedInstanceState.containsKey("seen") &&
                     savedInstanceState.get("seen") instanceof Boolean)
                 seen = savedInstanceState.getBoolean("seen");
             if (savedInstanceState.containsKey("genre") &&
                     savedInstanceState.get("genre") instanceof String)
                 genre = savedInstanceState.getString("genre");
            if (savedInstanceState.containsKey("lmState") &&
                    savedInstanceState.get("lmState") instanceof Parcelable &&
                    savedInstanceState.getParcelable("lmState") != null)
                layoutState = savedInstanceState.getParcelable("lmState");
        }

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new MovieListAdapter(context, prefs);
        recyclerView.setAdapter(adapter);

        emptyView = rootView.findViewById(R.id.tabbed_empty);
        // Runs after the restore, so for sections 1 and 2 it overrides any restored seen value.
        switch (sectionNumber) {
            case 1: // "to watch" tab
                seen = false;
                firstLaunchView = rootView.findViewById(R.id.first_launch_towatch);
                break;
            case 2: // "watched" tab
                seen = true;
                firstLaunchView = rootView.findViewById(R.id.first_launch_watched);
                break;
        }

        // On the watched tab the plus sign steps through the tip sequence; on the to-watch tab the
        // hints open the drawer or switch to the second tab.
        if (seen) {
            View plusSign = rootView.findViewById(R.id.plus_sign);
            ImageView statusIcon = rootView.findViewById(R.id.status_icon);
            ImageView arrow = rootView.findViewById(R.id.arrow);
            TextView giveItATry = rootView.findViewById(R.id.give_it_a_try);
            if (plusSign != null && statusIcon != null && giveItATry != null)
                plusSign.setOnClickListener(new TipClickListener(this, giveItATry, arrow, statusIcon));
        } else {
            rootView.findViewById(R.id.open_drawer)
                    .setOnClickListener(new DrawerOpenClickListener(this));
            rootView.findViewById(R.id.swipe_to_right)
                    .setOnClickListener(new SwipeHintClickListener(this));
        }
        return rootView;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    /**
     * Saves the current scroll state and swaps padding and layout manager for the new type. It
     * then applies the saved state to the new manager, so a layout switch keeps the position in
     * the list.
     */
    public void setViewType(int viewType) {
        if (layoutManager != null)
            layoutState = layoutManager.onSaveInstanceState();
        AppUtils.applyPaddingForViewType(context, recyclerView, viewType);
        layoutManager = AppUtils.createRecyclerLayoutManager(context, viewType);
        recyclerView.setLayoutManager(layoutManager);
        if (layoutState != null)
            layoutManager.onRestoreInstanceState(layoutState);

        // Recorded so onResume rebuilds the layout only when the stored type differs.
        currentViewType = viewType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("seen", seen);
        outState.putString("genre", genre);
        // Scroll state is saved only when a layout manager exists and returns a non-null state.
        if (layoutManager != null && layoutManager.onSaveInstanceState() != null)
            outState.putParcelable("lmState", layoutManager.onSaveInstanceState());
    }
}
