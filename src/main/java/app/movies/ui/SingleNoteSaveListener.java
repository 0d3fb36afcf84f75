/*
 * Click listener that sends the clicked view to the handler's onTertiaryClick; the handler is
 * fixed at construction.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleNoteSaveListener implements View.OnClickListener {
   private final SingleActivity.ClickHandler target;

   public SingleNoteSaveListener(SingleActivity.ClickHandler handler) {
      this.target = handler;
   }

   @Override
   public final void onClick(View view) {
      this.target.onTertiaryClick(view);
   }
}
