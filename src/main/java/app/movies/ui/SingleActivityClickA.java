package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

/**
 * Sends every click on the view to the handler's primary click method.
 */
public final class SingleActivityClickA implements View.OnClickListener {
   private final SingleActivity.ClickHandler target;

   public SingleActivityClickA(SingleActivity.ClickHandler handler) {
      this.target = handler;
   }

   @Override
   public final void onClick(View view) {
      this.target.onPrimaryClick(view);
   }
}
