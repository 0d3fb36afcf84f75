package it.obrivan.moviestowatch;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import app.backup.EndlessScrollListener;
import app.backup.NavigationController;
import app.backup.NavigationRunnable;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.movies.sync.MovieApi;
import app.movies.ui.DiscoverActivityCallback;
import app.movies.ui.DiscoverResetFiltersListener;
import app.movies.ui.DiscoverDialogClickListener;
import app.movies.ui.DiscoverDialogClickListener2;
import app.movies.ui.DiscoverDialogListener;
import app.movies.ui.DiscoverAnyYearListener;
import app.movies.ui.DiscoverMultiChoiceListener;
import app.movies.ui.DiscoverPositionListener;
import app.movies.ui.DiscoverRefreshListener;
import app.movies.ui.DiscoverRefreshListener2;
import app.movies.ui.DiscoverRefreshListener3;
import app.movies.ui.DiscoverReloadListener;
import app.movies.ui.DiscoverResultListener;
import app.movies.ui.DiscoverRetryListener;
import app.movies.ui.DiscoverUpdateListener;
import app.movies.ui.MovieListAdapter2;

import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discover: TMDB's movies for a sort chosen in the drawer (1 popular, 2 most voted, 3 upcoming,
 * 6 now playing) or an actor's movies (sort 5, with the person's "id" and "name"), narrowed by
 * genres, a range of years and an order chosen in dialogs. A page of 20 comes at a time.
 */
public class DiscoverActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final int FIRST_YEAR = 1900;

    public SettingsStore settingsStore;
    public ThemeManager themeManager;
    public NavigationController navigationController;
    public MovieApi movieApi;
    public RecyclerView list;
    public MovieListAdapter2 adapter;
    public View spinner;
    public View warning;
    public TextView warningText;
    public int sort;
    public String personId;
    /**
     * The genres filter, at the positions of R.array.genres; pendingGenres holds the dialog's
     * checks until they are confirmed.
     */
    public boolean[] genres;
    public boolean[] pendingGenres;
    /**
     * The first and last release year; 0 leaves that end open.
     */
    public int[] years = new int[2];
    /**
     * The position in R.array.discover_order, or -1 for the sort's own order.
     */
    public int order = -1;
    /**
     * The last page asked for, and the number of pages the server has for these filters.
     */
    public int page;
    public int totalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsStore = new SettingsStore(this);
        themeManager = new ThemeManager(this, settingsStore);
        themeManager.applyNoActionBarTheme();
        setContentView(R.layout.activity_discover);
        Bundle extras = getIntent().getExtras();
        sort = extras.getInt("sort");
        personId = extras.getString("id");
        Toolbar toolbar = findViewById(R.id.toolbar);
        themeManager.applyNavTheme(toolbar);
        setSupportActionBar(toolbar);
        navigationController = new NavigationController(this, settingsStore, toolbar);
        int[] titles = {0, R.string.nav_popular, R.string.nav_most_voted, R.string.nav_upcoming, 0, 0, R.string.nav_now_playing};
        setTitle(sort == 5 ? extras.getString("name") : getString(titles[sort]));

        movieApi = new MovieApi(this);
        genres = new boolean[getResources().getStringArray(R.array.genres).length];
        spinner = findViewById(R.id.spinner);
        warning = findViewById(R.id.warning);
        warningText = findViewById(R.id.warning_text);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.fadeOut(warning, 200, 0, new DiscoverRetryListener(DiscoverActivity.this));
            }
        });
        list = findViewById(R.id.list);
        list.setHasFixedSize(true);
        // Upcoming movies show how far their release is, counted from today.
        adapter = new MovieListAdapter2(this, settingsStore, themeManager, date(0), sort);
        list.setAdapter(adapter);
        setLayout();
        refresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A movie opened from here may have been added or marked seen meanwhile.
        adapter.loadPreferences();
    }

    @Override
    protected void onDestroy() {
        movieApi.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!navigationController.closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }

    /**
     * A drawer choice runs once the drawer has closed; choosing this same sort scrolls back to the
     * top.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        new Handler().postDelayed(new NavigationRunnable(navigationController, item.getItemId(), sort), 250L);
        navigationController.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_discover, menu);
        AppUtils.setViewTypeIcon(menu.findItem(R.id.action_change_view), settingsStore);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_category:
                pendingGenres = genres.clone();
                new AlertDialog.Builder(this)
                        .setTitle(R.string.menu_discover_select_genre)
                        .setMultiChoiceItems(R.array.genres, genres.clone(), new DiscoverMultiChoiceListener(this))
                        .setPositiveButton(android.R.string.ok, new DiscoverDialogClickListener(this, pendingGenres))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
            case R.id.action_year:
                showYearPicker(0);
                return true;
            case R.id.action_sort:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.select_order)
                        .setSingleChoiceItems(R.array.discover_order, order, new DiscoverDialogListener(this))
                        .setNeutralButton(R.string.reset_filters, new DiscoverResetFiltersListener(this))
                        .show();
                return true;
            case R.id.action_change_view:
                AppUtils.fadeOut(list, 100, 0, new DiscoverUpdateListener(this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for the first (bound 0) or the last (bound 1) year. The last can't come before the
     * first, and once the first is chosen the last must be too.
     */
    public void showYearPicker(int bound) {
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 5;
        NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(bound == 0 ? FIRST_YEAR : years[0]);
        picker.setMaxValue(maxYear);
        picker.setValue(years[bound] != 0 ? years[bound] : (bound == 0 ? maxYear - 5 : maxYear));
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(bound == 0 ? R.string.year_from : R.string.year_to)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DiscoverDialogClickListener2(this, picker, bound))
                .setCancelable(bound == 0);
        if (bound == 0) {
            builder.setNeutralButton(R.string.any_year, new DiscoverAnyYearListener(this));
        }
        builder.show();
    }

    /**
     * A genre checked or unchecked in the genres dialog.
     */
    public void onMultiChoiceClick(DialogInterface dialog, int which, boolean isChecked) {
        pendingGenres[which] = isChecked;
    }

    /**
     * The genres dialog's OK: the list shows movies of all the checked genres.
     */
    public void onCheckedItemsDialogClick(boolean[] checked, DialogInterface dialog, int which) {
        genres = checked;
        AppUtils.fadeOut(list, 200, 0, new DiscoverRefreshListener(this));
    }

    /**
     * A year picker's OK: after the first year, the last is asked.
     */
    public void onDialogClick(NumberPicker picker, int bound, DialogInterface dialog, int which) {
        years[bound] = picker.getValue();
        if (bound == 0) {
            showYearPicker(1);
        } else {
            AppUtils.fadeOut(list, 200, 0, new DiscoverRefreshListener2(this));
        }
    }

    /**
     * An order picked in the order dialog, or the year dialog's "any year".
     */
    public void onDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which >= 0) {
            order = which;
            AppUtils.fadeOut(list, 200, 0, new DiscoverRefreshListener3(this));
        } else {
            years = new int[2];
            AppUtils.fadeOut(list, 200, 0, new DiscoverRefreshListener2(this));
        }
    }

    /**
     * The order dialog's reset: every filter goes.
     */
    public void onResetFilters(DialogInterface dialog, int which) {
        AppUtils.fadeOut(list, 200, 0, new DiscoverReloadListener(this));
    }

    /**
     * Back to the sort's own list, without filters.
     */
    public void reload() {
        genres = new boolean[genres.length];
        years = new int[2];
        order = -1;
        refresh();
    }

    /**
     * Asks for the first page for the filters as they now are.
     */
    public void refresh() {
        adapter.addMovies(null, false);
        list.setVisibility(View.VISIBLE);
        request(1);
    }

    /**
     * Asks again for the page that failed.
     */
    public void retry() {
        request(page);
    }

    /**
     * The next layout of the list (cards, tiles, small tiles, lines), as on the main screen.
     */
    public void update() {
        settingsStore.cycleViewType();
        setLayout();
        adapter.loadPreferences();
        AppUtils.fadeIn(list, new DiscoverActivityCallback(this));
    }

    /**
     * The list is back in its new layout: the menu's icon follows.
     */
    public void onDiscoverActionDone() {
        invalidateOptionsMenu();
    }

    /**
     * A layout manager and padding for the stored view type, and a scroll listener that asks for
     * the next page near the end of the list.
     */
    public void setLayout() {
        int viewType = settingsStore.prefs != null ? settingsStore.prefs.getInt("view_type", 0) : 0;
        RecyclerView.LayoutManager layoutManager = AppUtils.createRecyclerLayoutManager(this, viewType);
        list.setLayoutManager(layoutManager);
        AppUtils.applyPaddingForViewType(this, list, viewType);
        list.clearOnScrollListeners();
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int next, int totalItemsCount) {
                if (page < totalPages) {
                    request(page + 1);
                }
            }
        });
    }

    public void request(int page) {
        this.page = page;
        if (page == 1) {
            // An answer still on its way for the filters before would land in the new list.
            movieApi.cancelAll();
        }
        warning.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        movieApi.getMovie(MovieApi.baseUrl + "discover/movie", queryParams(), new DiscoverResultListener(this, page),
                new DiscoverPositionListener(this, page));
    }

    /**
     * The request for the current page: the sort's own criteria, then the dialogs' filters.
     */
    public Map<String, String> queryParams() {
        Map<String, String> params = filterParams(this, settingsStore, page, genres, years);
        params.put("sort_by", "popularity.desc");
        switch (sort) {
            case 2:
                params.put("sort_by", "vote_count.desc");
                break;
            case 3:
                params.put("release_date.gte", date(1));
                break;
            case 5:
                params.put("with_cast", personId);
                break;
            case 6:
                params.put("release_date.gte", date(-30));
                params.put("release_date.lte", date(0));
                break;
        }
        if (order >= 0) {
            params.put("sort_by", getResources().getStringArray(R.array.discover_order_values)[order]);
        }
        return params;
    }

    /**
     * What every discover request of this screen and of a director's movies carries: the key,
     * the language, the adult setting, the page, and the genres (all of the checked ones) and
     * years chosen in the dialogs.
     */
    public static Map<String, String> filterParams(Context context, SettingsStore settingsStore, int page, boolean[] genres, int[] years) {
        Locale locale = Locale.getDefault();
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_TMDB_API_KEY");
        params.put("language", locale.getLanguage() + "-" + locale.getCountry());
        params.put("include_adult", String.valueOf(settingsStore.prefs != null && settingsStore.prefs.getBoolean("include_adult", false)));
        params.put("page", String.valueOf(page));
        StringBuilder withGenres = new StringBuilder();
        int[] genreIds = context.getResources().getIntArray(R.array.genres_id);
        for (int i = 0; i < genres.length; i++) {
            if (genres[i]) {
                withGenres.append(withGenres.length() == 0 ? "" : ",").append(genreIds[i]);
            }
        }
        if (withGenres.length() > 0) {
            params.put("with_genres", withGenres.toString());
        }
        if (years[0] != 0) {
            params.put("primary_release_date.gte", years[0] + "-01-01");
        }
        if (years[1] != 0) {
            params.put("primary_release_date.lte", years[1] + "-12-31");
        }
        return params;
    }

    /**
     * Today moved by the given days, as yyyy-MM-dd.
     */
    public static String date(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * A page of results: the first replaces the list, the next ones are added to it.
     */
    public void onDiscoverResult(int requestType, JSONObject json) {
        spinner.setVisibility(View.GONE);
        JSONArray results = json.optJSONArray("results");
        totalPages = json.optInt("total_pages");
        adapter.addMovies(results, requestType > 1);
        if (requestType == 1 && adapter.getItemCount() == 0) {
            showWarning(R.string.discover_no_results, false);
        }
    }

    /**
     * A request failed, with the HTTP status or -1 when the server couldn't be reached.
     */
    public void onValueSelected(int position, int value) {
        spinner.setVisibility(View.GONE);
        showWarning(R.string.error_retry, true);
    }

    public void showWarning(int message, boolean retry) {
        warningText.setText(message);
        findViewById(R.id.retry).setVisibility(retry ? View.VISIBLE : View.GONE);
        warning.setVisibility(View.VISIBLE);
    }
}
