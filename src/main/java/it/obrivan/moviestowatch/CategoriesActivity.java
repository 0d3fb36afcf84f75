/*
 * Shows one tab per category row read from the database, and returns to the tab the user was on
 * whenever the rows are read again. The pager listener records that tab in scrollPosition, and
 * reloadCategories reads the rows, rebuilds every page and selects that tab again. The options
 * menu opens a name dialog, whose text is copied into newCategoryName, or the ordering dialog.
 */
package it.obrivan.moviestowatch;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.db.MovieDatabase;
import app.movies.ui.AddCategoryDialogListener;
import app.movies.ui.CategoryTabFragment;
import app.widgets.media.CategoryDragController;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's categories, one tab each listing its movies. The menu adds a category
 * (AddCategoryDialogListener) and orders them (CategoryDragController).
 */
public class CategoriesActivity extends AppCompatActivity {

    public SettingsStore preferences;
    /** The screen's theme, which its snackbars and its movie lists follow. */
    public ThemeManager themeManager;
    /** The rows of the categories table (id, position, name) in their order, one tab each. */
    public List<ContentValues> categories = new ArrayList<>();
    /** What the new category's name field holds. */
    public String newCategoryName = "";
    /** The tab shown; a position past the last tab shows the last one. */
    public int scrollPosition;
    public ViewPager pager;
    public CategoriesPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new SettingsStore(this);
        themeManager = new ThemeManager(this, preferences);
        // Runs before setContentView so the layout is inflated with the chosen theme.
        themeManager.applyColorTheme();
        setContentView(R.layout.activity_categories);
        pagerAdapter = new CategoriesPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.container);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept so that a later reload can go back to the tab the user was viewing.
                scrollPosition = position;
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        // Until this first load, categories is empty and the pager has no pages.
        reloadCategories();
    }

    /** Reads the categories again, rebuilds the tabs and shows the tab at scrollPosition. */
    public void reloadCategories() {
        // A database is opened for each load and closed as soon as the rows are read.
        MovieDatabase database = new MovieDatabase(this);
        categories = database.getCategories();
        database.close();
        // Because getItemPosition answers POSITION_NONE, this drops every page and builds the
        // pages again from the new list.
        pagerAdapter.notifyDataSetChanged();
        // ViewPager clamps the index: if the fifth of five categories was shown and one is
        // deleted, setCurrentItem(4) shows index 3.
        pager.setCurrentItem(scrollPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_category:
                // Cleared so an earlier dialog's text is not taken when the field is left empty.
                newCategoryName = "";
                EditText nameField = new EditText(this);
                nameField.setHint(R.string.categories_name);
                // Keeps newCategoryName equal to the field's text, because the OK listener is
                // handed only this activity.
                nameField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        newCategoryName = s.toString();
                    }
                });
                new AlertDialog.Builder(this)
                        .setTitle(R.string.categories_new)
                        .setView(nameField)
                        .setPositiveButton(R.string.ok, new AddCategoryDialogListener(this))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
            case R.id.action_order_categories:
                // The constructor builds and shows the ordering dialog by itself.
                new CategoryDragController(this);
                return true;
        }
        // Items not handled here go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /** One CategoryTabFragment a category, kept by the category's id so the order can change. */
    public class CategoriesPagerAdapter extends FragmentPagerAdapter {

        public CategoriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager holds no fragment for this position's item id.
            Fragment fragment = new CategoryTabFragment();
            Bundle args = new Bundle();
            args.putInt("category_id", categories.get(position).getAsInteger("id"));
            // Records the position at the time the fragment is made; a later reorder does not
            // update it.
            args.putInt("tab_position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each fragment with this id, so after a reorder a category
            // finds its existing fragment again.
            return categories.get(position).getAsLong("id");
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as moved, so each notifyDataSetChanged detaches and reattaches all
            // fragments, matched by their id.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getAsString("name");
        }
    }
}
