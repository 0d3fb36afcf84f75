/*
 * Click listener that sends the clicked view to the handler's onPrimaryClick; the handler is fixed
 * at construction.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleCategoriesClickListener implements View.OnClickListener {
   private final SingleActivity.ClickHandler target;

   public SingleCategoriesClickListener(SingleActivity.ClickHandler handler) {
      this.target = handler;
   }

   @Override
   public final void onClick(View view) {
      this.target.onPrimaryClick(view);
   }
}
