/*
 * Lets DirectorActivity answer a dialog's button clicks through onResetFilters: each click goes to
 * the activity held since construction, which decides what the dialog and position mean.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DirectorActivity;

/**
 * Forwards the dialog and the clicked position to DirectorActivity.onResetFilters,
 * unchanged.
 */
public final class DirectorResetFiltersListener implements DialogInterface.OnClickListener {
   private final DirectorActivity activity;

   public DirectorResetFiltersListener(DirectorActivity directorActivity) {
      this.activity = directorActivity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      // No state is kept here, so every click is passed on.
      this.activity.onResetFilters(dialogInterface, i);
   }
}
