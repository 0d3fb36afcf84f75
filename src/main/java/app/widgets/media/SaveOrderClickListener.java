/*
 * Dialog button handler that stores the adapter's current category order in the database, then
 * reloads the categories screen and shows a confirmation snackbar.
 */
package app.widgets.media;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.MoviesDbHelper;

import app.util.AppUtils;

import it.obrivan.moviestowatch.CategoriesActivity;
import it.obrivan.moviestowatch.R;

import java.util.List;

public class SaveOrderClickListener implements DialogInterface.OnClickListener
{

    public final CategoryDragController categories;
    public final Context context;

    public SaveOrderClickListener(CategoryDragController categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The context must be a CategoriesActivity; it is cast below for the reload, the root view
        // and the theme manager.
        Context ctx = context;
        SQLiteOpenHelper dbHelper = new MoviesDbHelper(ctx);
        List<ContentValues> items = categories.adapter.items;
        // All updates go through one writable connection. A row whose id matches nothing is simply
        // left unchanged, with no error.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Each row's list index becomes its position, so the first row gets 0. The whole
        // ContentValues, now including position, is written back to the row with the same id.
        for (int i = 0; i < items.size(); i++) {
            ContentValues values = items.get(i);
            values.put("position", i);
            db.update("categories", values, "id = ?",
                    new String[]{values.getAsString("id")});
        }
        db.close();
        AppUtils.updateDelta(ctx, 7, 0);
        dbHelper.close();
        ((CategoriesActivity) context).reloadCategories();
        AppUtils.makeSnackbar(
                ((CategoriesActivity) context).findViewById(R.id.root),
                R.string.categories_updated, -1,
                ((CategoriesActivity) context)
                        .themeManager)
                .show();
    }
}
