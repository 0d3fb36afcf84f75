/*
 * Click listener that forwards each view click unchanged to SingleActivity.onViewClick; the
 * activity is its only state.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleActivityClickD implements View.OnClickListener {
   private final SingleActivity activity;

   public SingleActivityClickD(SingleActivity singleMovieActivity) {
      this.activity = singleMovieActivity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.onViewClick(view);
   }
}
