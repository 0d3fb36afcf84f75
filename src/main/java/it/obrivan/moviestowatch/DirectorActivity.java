package it.obrivan.moviestowatch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.EndlessScrollListener;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.movies.sync.MovieApi;
import app.movies.ui.DirectorCheckedListener;
import app.movies.ui.DirectorDialogItemListener;
import app.movies.ui.DirectorDialogListener;
import app.movies.ui.DirectorResetFiltersListener;
import app.movies.ui.DirectorAnyYearListener;
import app.movies.ui.DirectorItemCallback;
import app.movies.ui.DirectorMultiChoiceListener;
import app.movies.ui.DirectorSelectionListener;
import app.movies.ui.MovieListAdapter2;

import app.util.AppUtils;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

/**
 * A director's movies (the person's "id" and "name"), newest first, narrowed by genres and a range
 * of years and sorted as chosen in dialogs. A page of 20 comes at a time.
 */
public class DirectorActivity extends AppCompatActivity {

    public SettingsStore settingsStore;
    public ThemeManager themeManager;
    public MovieApi movieApi;
    public RecyclerView list;
    public MovieListAdapter2 adapter;
    public View spinner;
    public View warning;
    public TextView warningText;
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
     * The position in R.array.discover_order, or -1 for the newest first.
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
        themeManager.applyColorTheme();
        setContentView(R.layout.activity_director);
        personId = getIntent().getStringExtra("id");
        setTitle(getIntent().getStringExtra("name"));

        movieApi = new MovieApi(this);
        genres = new boolean[getResources().getStringArray(R.array.genres).length];
        spinner = findViewById(R.id.spinner);
        warning = findViewById(R.id.warning);
        warningText = findViewById(R.id.warning_text);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load(page);
            }
        });
        list = findViewById(R.id.list);
        list.setHasFixedSize(true);
        // List type 4, a person's movies: the saved ones stay, with their state.
        adapter = new MovieListAdapter2(this, settingsStore, themeManager, 4);
        list.setAdapter(adapter);
        int viewType = settingsStore.prefs != null ? settingsStore.prefs.getInt("view_type", 0) : 0;
        RecyclerView.LayoutManager layoutManager = AppUtils.createRecyclerLayoutManager(this, viewType);
        list.setLayoutManager(layoutManager);
        AppUtils.applyPaddingForViewType(this, list, viewType);
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int next, int totalItemsCount) {
                if (page < totalPages) {
                    load(page + 1);
                }
            }
        });
        load(1);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_discover, menu);
        menu.removeItem(R.id.action_change_view);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_category:
                pendingGenres = genres.clone();
                new AlertDialog.Builder(this)
                        .setTitle(R.string.menu_discover_select_genre)
                        .setMultiChoiceItems(R.array.genres, genres.clone(), new DirectorMultiChoiceListener(this))
                        .setPositiveButton(android.R.string.ok, new DirectorCheckedListener(this, pendingGenres))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
            case R.id.action_year:
                showYearPicker(0);
                return true;
            case R.id.action_sort:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.select_order)
                        .setSingleChoiceItems(R.array.discover_order, order, new DirectorDialogListener(this))
                        .setNeutralButton(R.string.reset_filters, new DirectorResetFiltersListener(this))
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for the first (index 0) or the last (index 1) year. The last can't come before the
     * first, and once the first is chosen the last must be too.
     */
    public void showYearPicker(int index) {
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 5;
        NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(index == 0 ? DiscoverActivity.FIRST_YEAR : years[0]);
        picker.setMaxValue(maxYear);
        picker.setValue(years[index] != 0 ? years[index] : (index == 0 ? maxYear - 5 : maxYear));
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(index == 0 ? R.string.year_from : R.string.year_to)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DirectorDialogItemListener(this, picker, index))
                .setCancelable(index == 0);
        if (index == 0) {
            builder.setNeutralButton(R.string.any_year, new DirectorAnyYearListener(this));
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
    public void onCheckedItemsConfirmed(boolean[] checked, DialogInterface dialog, int which) {
        genres = checked;
        load(1);
    }

    /**
     * A year picker's OK: after the first year, the last is asked.
     */
    public void onDialogItemClick(NumberPicker picker, int index, DialogInterface dialog, int which) {
        years[index] = picker.getValue();
        if (index == 0) {
            showYearPicker(1);
        } else {
            load(1);
        }
    }

    /**
     * An order picked in the order dialog.
     */
    public void handleDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        order = which;
        load(1);
    }

    /**
     * The order dialog's reset: every filter goes.
     */
    public void onResetFilters(DialogInterface dialog, int which) {
        genres = new boolean[genres.length];
        years = new int[2];
        order = -1;
        load(1);
    }

    /**
     * The year dialog's "any year".
     */
    public void onDialogClick(DialogInterface dialog, int which) {
        years = new int[2];
        load(1);
    }

    /**
     * Asks for a page of the director's movies with the filters as they now are; the first page
     * empties the list.
     */
    public void load(int page) {
        this.page = page;
        if (page == 1) {
            // An answer still on its way for the filters before would land in the new list.
            movieApi.cancelAll();
            adapter.addMovies(null, false);
        }
        warning.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        Map<String, String> params = DiscoverActivity.filterParams(this, settingsStore, page, genres, years);
        params.put("with_crew", personId);
        params.put("sort_by", order >= 0 ? getResources().getStringArray(R.array.discover_order_values)[order] : "primary_release_date.desc");
        movieApi.getMovie(MovieApi.baseUrl + "discover/movie", params, new DirectorItemCallback(this, page),
                new DirectorSelectionListener(this, page));
    }

    /**
     * A page of the director's movies: the first replaces the list, the next ones are added to it.
     */
    public void onItemLoaded(int itemId, JSONObject json) {
        spinner.setVisibility(View.GONE);
        totalPages = json.optInt("total_pages");
        adapter.addMovies(json.optJSONArray("results"), itemId > 1);
        if (itemId == 1 && adapter.getItemCount() == 0) {
            warningText.setText(R.string.discover_no_results);
            findViewById(R.id.retry).setVisibility(View.GONE);
            warning.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A request failed, with the HTTP status or -1 when the server couldn't be reached.
     */
    public void onValueSelected(int index, int value) {
        spinner.setVisibility(View.GONE);
        warningText.setText(R.string.error_retry);
        findViewById(R.id.retry).setVisibility(View.VISIBLE);
        warning.setVisibility(View.VISIBLE);
    }
}
