package it.obrivan.moviestowatch;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.backup.IntCallback;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.movies.sync.MovieApi;
import app.movies.ui.AddMovieCallback;
import app.movies.ui.AddMovieClickListener;
import app.movies.ui.AddMovieRunnable;
import app.movies.ui.AddMovieSelectionListener;
import app.movies.ui.SearchQuery;
import app.movies.ui.SearchResultsFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search and add: one search field over three tabs, movies (section 0) and people (sections 1 and
 * 2, whose rows open a person's movies as an actor or as a director). The open tab searches TMDB
 * for the text; its SearchResultsFragment shows the results and asks for the next pages.
 */
public class AddMovieActivity extends AppCompatActivity {

    /**
     * How long typing must pause before the search runs, in ms.
     */
    public static final int SEARCH_DELAY = 600;

    public SettingsStore settingsStore;
    public ThemeManager themeManager;
    /**
     * The search's parameters; MovieSearchScrollListener sets "page" for the pages after the first.
     */
    public Map<String, String> queryParams;
    public MovieApi movieApi;
    /**
     * 0 searches movies (the first tab), anything else people.
     */
    public int searchType;
    /**
     * The search requests' error listener.
     */
    public IntCallback requestTag;
    public String query = "";
    public ViewPager pager;
    public SectionsPagerAdapter pagerAdapter;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingSearch;

    /**
     * The tabs' fragments, by position, which is also their section number.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public final SearchResultsFragment[] fragments = new SearchResultsFragment[3];
        public final int[] titles = {R.string.movies, R.string.actors, R.string.directors};

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            SearchResultsFragment fragment = new SearchResultsFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a re-creation this is the fragment that the fragment manager kept.
            fragments[position] = (SearchResultsFragment) super.instantiateItem(container, position);
            return fragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsStore = new SettingsStore(this);
        themeManager = new ThemeManager(this, settingsStore);
        themeManager.applyColorTheme();
        setContentView(R.layout.activity_add_movie);
        movieApi = new MovieApi(this);
        requestTag = new AddMovieSelectionListener(this);
        Locale locale = Locale.getDefault();
        queryParams = new HashMap<>();
        queryParams.put("api_key", "YOUR_TMDB_API_KEY");
        queryParams.put("language", locale.getLanguage() + "-" + locale.getCountry());
        queryParams.put("include_adult", String.valueOf(settingsStore.prefs != null && settingsStore.prefs.getBoolean("include_adult", false)));

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.container);
        pager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                searchType = position == 0 ? 0 : 1;
                search(query);
            }
        });

        ((EditText) findViewById(R.id.search_field)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(pendingSearch);
                pendingSearch = new AddMovieRunnable(AddMovieActivity.this, new SearchQuery(s.toString()));
                handler.postDelayed(pendingSearch, SEARCH_DELAY);
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new AddMovieClickListener(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A movie opened from here may have been added or marked seen meanwhile.
        pagerAdapter.fragments[0].movieAdapter.loadPreferences();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(pendingSearch);
        movieApi.cancelAll();
        super.onDestroy();
    }

    /**
     * The search button searches at once for the text typed so far.
     */
    public void handleClick(View view) {
        if (view.getId() == R.id.search_button) {
            search(((EditText) findViewById(R.id.search_field)).getText().toString());
        }
    }

    /**
     * Typing has paused: searches for the text typed.
     */
    public void onTypingPaused(SearchQuery query) {
        search(query.query);
    }

    /**
     * Asks for the first page of results for the text in the open tab, dropping the requests still
     * under way. An empty text searches nothing.
     */
    public void search(String text) {
        handler.removeCallbacks(pendingSearch);
        query = text.trim();
        SearchResultsFragment fragment = pagerAdapter.fragments[pager.getCurrentItem()];
        if (query.isEmpty() || fragment == null || fragment.spinnerView == null) {
            return;
        }
        movieApi.cancelAll();
        queryParams.put("query", Uri.encode(query));
        queryParams.put("page", "1");
        // The old results go at once, so the list's scroll listener starts again from the first page.
        fragment.showMovies(new JSONArray());
        fragment.warningView.setVisibility(View.GONE);
        fragment.spinnerView.setVisibility(View.VISIBLE);
        movieApi.getMovie(MovieApi.baseUrl + "search/" + (searchType == 0 ? "movie" : "person"), queryParams,
                new AddMovieCallback(this, 0), requestTag);
    }

    /**
     * A page of results: requestCode 0 is a new search, 1 a next page.
     */
    public void onJsonResult(int requestCode, JSONObject json) {
        pagerAdapter.fragments[pager.getCurrentItem()].handleResults(json, query, requestCode);
    }

    /**
     * A search request failed, with the HTTP status or -1 when no answer came.
     */
    public void onValueSelected(int code) {
        pagerAdapter.fragments[pager.getCurrentItem()].showWarning(true, getString(R.string.error_retry), query);
    }
}
