/*
 * Shows one tab of search results: section 0 lists movies through MovieListAdapter2, and sections
 * 1 and 2 list people through PersonAdapter. onCreateView rebuilds the views each time the view is
 * created but reuses the adapters and the scroll listener, so results that are already loaded are
 * kept. handleResults receives a reply: page 0 hands a fresh result set to showMovies or shows a
 * warning, and page 1 appends to the list. showMovies and showWarning depend on the views and
 * adapters that onCreateView sets up.
 */
package app.movies.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.util.AppUtils;

import it.obrivan.moviestowatch.AddMovieActivity;
import it.obrivan.moviestowatch.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsFragment extends Fragment {
    public MovieListAdapter2 movieAdapter;
    public PersonAdapter discoverAdapter;
    public int sectionNumber;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public LinearLayout spinnerView;
    public TextView warningView;
    public RecyclerView.OnScrollListener scrollListener;
    public SettingsStore settingsStore;
    public ThemeManager themeManager;
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, which builds the layout manager, padding and adapters from it;
        // the framework calls onAttach before onCreateView.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the key is missing, Bundle.getInt returns 0, which selects the movie section.
        this.sectionNumber = getArguments().getInt("section_number");

        View rootView = inflater.inflate(R.layout.fragment_add_movie, container, false);
        // With no activity, settingsStore and themeManager keep whatever they held before.
        final AddMovieActivity activity = (AddMovieActivity) getActivity();
        if (activity != null) {
            this.settingsStore = activity.settingsStore;
            this.themeManager = activity.themeManager;
        }
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.spinnerView = rootView.findViewById(R.id.spinner);
        this.warningView = rootView.findViewById(R.id.warning);
        // Both start hidden; later, handleResults and showWarning decide whether they are shown.
        this.spinnerView.setVisibility(View.GONE);
        this.warningView.setVisibility(View.GONE);

        if (this.recyclerView != null) {
            this.recyclerView.setHasFixedSize(true);
        }
        // the first section uses the saved view type, the others always use type 3
        int viewMode = 0;
        // Without prefs, the mode stays 0.
        if (settingsStore.prefs != null) {
            viewMode = settingsStore.prefs.getInt("view_type", 0);
        }
        if (this.sectionNumber != 0) {
            viewMode = 3;
        }
        this.layoutManager = AppUtils.createRecyclerLayoutManager(this.context, viewMode);
        // Created only on the first view creation and reused afterwards, so its page count
        // survives; it reads the layout manager of the current view.
        if (this.scrollListener == null) {
            this.scrollListener = new MovieSearchScrollListener(this, this.layoutManager);
        }
        ((MovieSearchScrollListener) this.scrollListener).layoutManager = this.layoutManager;
        if (this.recyclerView != null) {
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.recyclerView.removeOnScrollListener(null);
            this.recyclerView.addOnScrollListener(this.scrollListener);
        }

        // Padding uses the same mode as the layout manager, so sections 1 and 2 always get mode 3.
        AppUtils.applyPaddingForViewType(this.context, this.recyclerView, viewMode);

        if (this.sectionNumber == 0) {
            // Reusing the adapter keeps the movies already loaded when the view is rebuilt.
            if (this.movieAdapter == null) {
                this.movieAdapter = new MovieListAdapter2(this.context, this.settingsStore, this.themeManager, 0);
            }
            this.recyclerView.setAdapter(this.movieAdapter);

        } else if (this.sectionNumber == 1 || this.sectionNumber == 2) {
            // Sections 1 and 2 share the PersonAdapter type; any other section number gets no
            // adapter.
            if (this.discoverAdapter == null) {
                this.discoverAdapter = new PersonAdapter(this.context);
            }
            this.recyclerView.setAdapter(this.discoverAdapter);
        }

        return rootView;
    }

    /**
     * Movies go to addMovies with false (page 1 passes true). For people, the array replaces the
     * adapter's list, clickMode is set to the section number (1 or 2), and the whole list is
     * redrawn. Any other section is ignored.
     */
    public final void showMovies(JSONArray results) {
        if (this.sectionNumber == 0) {
            this.movieAdapter.addMovies(results, false);
        } else if (this.sectionNumber == 1 || this.sectionNumber == 2) {
            // The adapter now holds this same array, so page-1 appends in handleResults add to it.
            this.discoverAdapter.people = results;
            this.discoverAdapter.clickMode = this.sectionNumber;
            this.discoverAdapter.notifyDataSetChanged();
        }
    }

    public void handleResults(JSONObject root, String query, int page) {
        // Hidden before the null check, so a reply with no data still removes the loading spinner.
        if (this.spinnerView != null) {
            this.spinnerView.setVisibility(View.GONE);
        }
        // A null reply leaves the list and the warning as they were.
        if (root == null) return;
        try {
            if (root.has("results")) {
                JSONArray results = root.getJSONArray("results");
                if (page == 0) {
                    // An empty page 0 shows the no-results warning for the query; a non-empty one
                    // hides any earlier warning and shows the results.
                    if (results.length() == 0) {
                        this.showWarning(false, null, query);
                    } else {
                        this.warningView.setVisibility(View.GONE);
                        this.showMovies(results);
                    }
                } else if (page == 1) {
                    // An empty page 1 changes nothing, and page values other than 0 and 1 are
                    // ignored.
                    if (results.length() != 0) {
                        if (this.sectionNumber == 0) {
                            this.movieAdapter.addMovies(results, true);
                        } else if (this.sectionNumber == 1 || this.sectionNumber == 2) {
                            try {
                                // The loop stops at the first item that fails; the redraw below
                                // still runs.
                                for (int i = 0; i < results.length(); i++) {
                                    this.discoverAdapter.people.put(results.get(i));
                                }
                            } catch (JSONException e) {
                                // keep the items appended so far
                            }
                            this.discoverAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // A reply with no results key is treated like an empty one.
                this.showWarning(false, null, query);
            }
        } catch (JSONException e) {
            // A parse failure shows the error text only for page 0; a failed page 1 leaves the
            // list unchanged.
            if (page == 0) {
                this.showWarning(true, this.getResources().getText(R.string.error_json).toString(), query);
            }
        }
    }

    /**
     * First passes an empty array to showMovies, which for people sections replaces their list
     * with it. Then shows the warning: the given message when byError is true, otherwise the
     * no_result_for string formatted with the query.
     */
    public void showWarning(boolean byError, String message, String query) {
        this.showMovies(new JSONArray());
        this.spinnerView.setVisibility(View.GONE);
        this.warningView.setVisibility(View.VISIBLE);
        if (byError) {
            this.warningView.setText(message);
        } else {
            this.warningView.setText(String.format(this.getString(R.string.no_result_for), query));
        }
    }

}
