/*
 * Handles a click on the add-category dialog. An empty name only shows a snackbar; otherwise a row
 * with a new id, the name and the last position is inserted into the categories table, and the
 * activity reloads its list. The name and the current category list are read from the activity at
 * click time, so newCategoryName must be set before the click. The button index is not checked, so
 * every button that uses this listener takes the same path.
 */
package app.movies.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.snackbar.Snackbar;

import app.db.MoviesDbHelper;
import app.util.AppUtils;

import it.obrivan.moviestowatch.CategoriesActivity;
import it.obrivan.moviestowatch.R;

public class AddCategoryDialogListener implements DialogInterface.OnClickListener {
    public final CategoriesActivity activity;


    public AddCategoryDialogListener(CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.newCategoryName.equals("")) {
            AppUtils.makeSnackbar(this.activity.findViewById(R.id.root), R.string.categories_title_not_empty, Snackbar.LENGTH_LONG, this.activity.themeManager).show();
        } else {
            MoviesDbHelper dbHelper = new MoviesDbHelper(this.activity);
            // The new category goes last: its position is the number of categories already loaded,
            // so 4 loaded gives position 4.
            int pos = this.activity.categories.size();
            String name = this.activity.newCategoryName;
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // the new category gets the highest id plus one
            Cursor c = db.query("categories", new String[]{"id"}, null, null, null, null, "id DESC");
            // An empty table returns no row, so the first category gets id 1.
            int id = 1;
            if (c.getCount() != 0) {
                c.moveToFirst();
                id = c.getInt(0) + 1;
            }
            c.close();

            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("name", name);
            values.put("position", pos);
            db.insert("categories", null, values);
            db.close();

            AppUtils.updateDelta(this.activity, 7, 0);
            dbHelper.close();
            this.activity.scrollPosition = this.activity.categories.size() + 2;
            this.activity.reloadCategories();
        }
    }
}
