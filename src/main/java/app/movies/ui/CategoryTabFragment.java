/*
 * Shows the movies of one category in a RecyclerView tab, loaded from MovieDatabase and laid out
 * according to the saved "view_type" preference. onCreateView reads the category and tab position
 * from the arguments, builds the adapter and applies the stored layout. onResume reloads the
 * items, rebuilds the layout when the stored type differs from the last one applied, and registers
 * a local broadcast receiver, which onPause removes again. While the receiver is registered, a
 * "movie" broadcast triggers another reload, so the tab follows changes made elsewhere.
 */
package app.movies.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.SettingsStore;
import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.util.AppUtils;

import it.obrivan.moviestowatch.CategoriesActivity;
import it.obrivan.moviestowatch.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabFragment extends Fragment {
    /**
     * viewType is the layout type last applied by onResume; it is compared with the preference to
     * decide whether the layout has to be rebuilt.
     */
    public int categoryId, tabPosition, viewType;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public MovieAdapter adapter;
    public SettingsStore preferenceHelper;
    public View emptyView;
    // Reloads the list when the movies have been updated
    public BroadcastReceiver typeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String broadcastType = intent.getStringExtra("type");
            // Only the "movie" type reloads; any other type value is ignored.
            switch (broadcastType) {
                case "movie":
                    reloadItems();
                    break;
            }
        }
    };
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; per-tab
     * data comes from getArguments() instead.
     */
    public CategoryTabFragment() {
    }

    @Override
    public void onPause() {
        Context context = this.getContext();
        // When getContext() is null nothing is removed, yet super.onPause() still runs.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(typeReceiver);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.reloadItems();
        SettingsStore store = this.preferenceHelper;
        // Stays 0 when the store has no preferences object, which matches the default passed to
        // getInt.
        int storedViewType = 0;
        if (store.prefs != null) {
            storedViewType = store.prefs.getInt("view_type", 0);
        }

        // Example: if the preference changes from 0 to 1 while another screen is open, the next
        // resume sees 0 != 1, rebuilds the padding and layout manager, and stores 1 so later
        // resumes skip this block.
        if (viewType != storedViewType) {
            AppUtils.applyPaddingForViewType(this.getContext(), this.recyclerView, storedViewType);
            RecyclerView.LayoutManager manager = AppUtils.createRecyclerLayoutManager(this.getContext(), storedViewType);
            this.layoutManager = manager;
            this.recyclerView.setLayoutManager(manager);
            this.viewType = storedViewType;
        }

        Context context = getContext();
        if (context != null) {
            // Registered here and removed in onPause, so reloads only happen while the fragment is
            // resumed; the action string must match the one the sender broadcasts.
            LocalBroadcastManager.getInstance(context).registerReceiver(typeReceiver, new IntentFilter("cinemaniac_be_svc_upd"));
        }
    }

    /**
     * Loads this category's movies with a fresh MovieDatabase and hands them to the adapter, using
     * an empty list when the query throws DatabaseException. It then shows or hides the empty view
     * and has the adapter reload its preferences.
     */
    public final void reloadItems() {
        MovieDatabase database = new MovieDatabase(this.getContext());
        List<ContentValues> items;
        try {
            items = database.getMoviesByCategory(this.getActivity(), this.categoryId);
        } catch (DatabaseException e) {
            items = new ArrayList<>();
        }

        // Runs after the query in both outcomes, because the catch block does not rethrow.
        database.close();
        this.adapter.items = items;
        if (this.emptyView != null) {
            // getItemCount reflects the list just assigned, so an empty result, including the
            // fallback after an error, shows the empty view.
            if (this.adapter.getItemCount() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
        }

        this.adapter.loadPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle must hold "category_id" and "tab_position" before the view is
        // created.
        Bundle args = this.getArguments();
        this.categoryId = args.getInt("category_id");
        this.tabPosition = args.getInt("tab_position");
        View view = inflater.inflate(R.layout.fragment_tabbed, container, false);
        this.preferenceHelper = new SettingsStore(this.getContext());
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        // The cast requires the host activity to be a CategoriesActivity, whose themeManager is
        // passed to the adapter.
        this.adapter = new MovieAdapter(this.getContext(), this.preferenceHelper, ((CategoriesActivity) this.getActivity()).themeManager);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyView = view.findViewById(R.id.category_empty);
        SettingsStore store = this.preferenceHelper;
        int storedViewType = 0;
        if (store.prefs != null) {
            storedViewType = store.prefs.getInt("view_type", 0);
        }

        // viewType stays 0 here, so onResume() re-applies any nonzero saved type.
        AppUtils.applyPaddingForViewType(this.getContext(), this.recyclerView, storedViewType);
        this.layoutManager = AppUtils.createRecyclerLayoutManager(this.getContext(), storedViewType);
        this.recyclerView.setLayoutManager(this.layoutManager);
        return view;
    }
}
