/*
 * Dialog button handler that reloads the categories screen only when the drag controller reports a
 * change.
 */
package app.widgets.media;

import android.content.Context;
import android.content.DialogInterface;

import it.obrivan.moviestowatch.CategoriesActivity;

public class RefreshClickListener implements DialogInterface.OnClickListener
{

    public final CategoryDragController categories;
    public final Context context;

    public RefreshClickListener(CategoryDragController categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The context must be a CategoriesActivity when changed is true, or the cast fails. An
        // unchanged list skips the reload.
        if(categories.changed)
            ((CategoriesActivity) context).reloadCategories();
    }
}
